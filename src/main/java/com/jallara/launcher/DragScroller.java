/*
 * Declares two callbacks, one for scrolling left and one for scrolling right.
 */
package com.jallara.launcher;

public interface DragScroller {
    public void scrollLeft();
    public void scrollRight();
}
