/*
 * Hosts an app widget and decides whether touches reach the widget or stop at this view. Touches
 * pass through only while the workspace is in desk-vis show mode and not in edit mode; every other
 * state intercepts them. In the pass-through case ACTION_DOWN schedules a long-press check after
 * the system long-press timeout, and up or cancel removes it. The check runnable counts its
 * pending posts and fires performLongClick only when exactly one is outstanding.
 */
package com.jallara.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class LauncherAppWidgetHostView extends AppWidgetHostView {

    private final LayoutInflater mInflater;
    private final Workspace mWorkspace;

    private boolean mHasPerformedLongPress;

    private CheckForLongPress mPendingCheckForLongPress;

    public LauncherAppWidgetHostView(Context context) {
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must be the Launcher activity, as the cast requires.
        mWorkspace = ((Launcher) context).getWorkspace();
    }

    @Override
    protected View getErrorView() {
        return mInflater.inflate(R.layout.appwidget_error, this, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mWorkspace.isDeskVisShowMode()
                && !mWorkspace.isScreenMode(Workspace.SCREEN_EDIT_MODE)) {
            // Right after a long press has fired, the next event clears the flag and is
            // intercepted by the return true below rather than passed to the widget.
            if (mHasPerformedLongPress) {
                mHasPerformedLongPress = false;
            } else {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        postCheckForLongClick();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        mHasPerformedLongPress = false;
                        if (mPendingCheckForLongPress != null) {
                            removeCallbacks(mPendingCheckForLongPress);
                            // Lowers the pending count to match the removed post, keeping it
                            // balanced with rememberWindowAttachCount.
                            mPendingCheckForLongPress.reduceCheckCount();
                        }
                        break;
                    }
                }
                return false;
            }
        }
        return true;
    }

    private void postCheckForLongClick() {
        mHasPerformedLongPress = false;

        // One runnable is reused, and each post raises its counter.
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new CheckForLongPress();
        }
        mPendingCheckForLongPress.rememberWindowAttachCount();
        postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        mHasPerformedLongPress = false;
        if (mPendingCheckForLongPress != null) {
            removeCallbacks(mPendingCheckForLongPress);
            mPendingCheckForLongPress.reduceCheckCount();
        }
    }

    class CheckForLongPress implements Runnable {

        private int mOriginalWindowAttachCount;
        private int mRememberedCheckCount = 0;

        public void run() {
            // Fires only if still attached and focused, the window attach count is unchanged since
            // posting, no long press has fired and one post is pending. With two downs and no up,
            // the first run sees 2 and only decrements, leaving the second run to fire.
            if (((getParent() != null) && hasWindowFocus()
                    && (mOriginalWindowAttachCount == getWindowAttachCount()) && !mHasPerformedLongPress)
                    && (mRememberedCheckCount == 1) && performLongClick()) {
                mHasPerformedLongPress = true;
            }
            // The counter drops after every run, whether or not it fired.
            reduceCheckCount();
        }

        public void rememberWindowAttachCount() {
            mOriginalWindowAttachCount = getWindowAttachCount();
            mRememberedCheckCount++;
        }

        public void reduceCheckCount() {
            mRememberedCheckCount--;
            // Clamped at zero, so cancels with nothing pending cannot push it negative.
            mRememberedCheckCount = Math.max(mRememberedCheckCount, 0);
        }
    }
}
