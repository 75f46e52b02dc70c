package com.jallara.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The desktop: CellLayout pages side by side, turned by a swipe. While zoomed for the edit mode it
 * draws its pages at getZoomValue().
 */
public class Workspace extends SmartWorkspace {
	private final int mTouchSlop;
	private int mCurrentScreen;
	private float mDownX;
	private boolean mSwiping;
	private boolean mDeskVisShowMode = true;
	private ScreenIndicator mIndicator;

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Whether the desktop items show.
	 */
	public boolean isDeskVisShowMode() {
		return mDeskVisShowMode;
	}

	public void setDeskVisShowMode(boolean show) {
		mDeskVisShowMode = show;
		for (int i = 0; i < getChildCount(); i++) {
			// Every page must be a CellLayout.
			CellLayout page = (CellLayout) getChildAt(i);
			for (int j = 0; j < page.getChildCount(); j++) {
				// INVISIBLE rather than GONE, so the hidden items keep their cells.
				page.getChildAt(j).setVisibility(show ? VISIBLE : INVISIBLE);
			}
		}
	}

	/**
	 * Puts an item's view at its cells on the page screen, shown or hidden as the desk mode says.
	 */
	void addInScreen(View child, int screen, int cellX, int cellY, int spanX, int spanY) {
		// screen must name an existing page.
		child.setVisibility(mDeskVisShowMode ? VISIBLE : INVISIBLE);
		((CellLayout) getChildAt(screen)).addView(child, new CellLayout.LayoutParams(cellX, cellY, spanX, spanY));
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	public void setCurrentScreen(int screen) {
		mCurrentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		SmartScreenScroller.scrollToScreen(this, mCurrentScreen, mIndicator);
	}

	/**
	 * The indicator shows the page count and the current page, and moves with the screen mode.
	 */
	public void setScreenIndicator(ScreenIndicator indicator) {
		mIndicator = indicator;
		indicator.setPageCount(getChildCount());
		indicator.setPageIndex(mCurrentScreen);
	}

	@Override
	protected void onChangingScreenMode(int currentMode, int newMode, boolean bAnimate) {
		super.onChangingScreenMode(currentMode, newMode, bAnimate);
		if (mIndicator != null) {
			mIndicator.startAnimationWithMode(newMode);
		}
	}

	/**
	 * Takes the touch from the items once the finger has moved past the slop, so it swipes.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down also reaches the item, which may take the gesture so that onTouchEvent
			// never sees a down. That is why mDownX is set here too.
			mDownX = ev.getX();
			mSwiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once past the slop, the gesture stays a swipe until the next down. The item then
			// gets a cancel, and the rest goes to onTouchEvent.
			mSwiping |= Math.abs(ev.getX() - mDownX) > mTouchSlop;
			break;
		}
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// The swipe may step outside the pages; setCurrentScreen clamps it.
			setCurrentScreen(SmartScreenScroller.screenAfterSwipe(mCurrentScreen, mDownX, ev.getX(), mTouchSlop));
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		SmartScreenScroller.measureScreens(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		SmartScreenScroller.layoutScreens(this);
		SmartScreenScroller.scrollToScreen(this, mCurrentScreen, mIndicator);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Saving and restoring to the count keeps the zoom out of any later drawing.
		int saveCount = canvas.save();
		if (hasZoomed()) {
			float zoom = getZoomValue();
			// The canvas is already shifted by the scroll, so the pivot is the middle of the page
			// in view. Page 2 at width 480 pivots at x = 1200.
			canvas.scale(zoom, zoom, getScrollX() + getWidth() / 2f, getHeight() / 2f);
		}
		super.dispatchDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
