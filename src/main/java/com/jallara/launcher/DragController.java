package com.jallara.launcher;

/**
 * Handed to a DragSource through setDragController. Dragging of items is not implemented in this
 * launcher, so the controller carries no state.
 */
public class DragController {
}
