package com.jallara.launcher;

import android.view.View;

/**
 * Interface defining an object that can originate a drag.
 */
public interface DragSource {
    /**
     * This method is called to notify the source that the drag has been
     * dropped on the target
     */
    void onDropCompleted(View target, boolean success);

    /**
     * Hands the source the DragController it works with.
     */
    void setDragController(DragController dragController);
}
