package com.jallara.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pages laid side by side, one view-width apart, and scrolled so that the current one shows. A
 * swipe past the touch slop turns one page.
 */
public abstract class SmartScreenScroller extends ViewGroup {
	private final int mTouchSlop;
	private int mCurrentScreen;
	private float mDownX;
	private ScreenIndicator mIndicator;

	public SmartScreenScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Makes a new page for setScreenCount.
	 */
	protected abstract View onCreateScreen();

	/**
	 * Adds pages from onCreateScreen(), or removes them from the end, until there are count.
	 */
	public void setScreenCount(int count) {
		// Pages go from the end first, so the first count pages keep their views.
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
		}
		while (getChildCount() < count) {
			addView(onCreateScreen());
		}
		if (mIndicator != null) {
			mIndicator.setPageCount(count);
		}
		// The current page is clamped to the new count and scrolled to.
		setCurrentScreen(mCurrentScreen);
	}

	public void setCurrentScreen(int screen) {
		// With no pages, min gives -1 and max lifts it to 0.
		mCurrentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		scrollToScreen(this, mCurrentScreen, mIndicator);
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/**
	 * The indicator follows the page count and the current page from now on.
	 */
	public void setScreenIndicator(ScreenIndicator indicator) {
		// indicator must not be null.
		mIndicator = indicator;
		indicator.setPageCount(getChildCount());
		indicator.setPageIndex(mCurrentScreen);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			setCurrentScreen(screenAfterSwipe(mCurrentScreen, mDownX, ev.getX(), mTouchSlop));
			break;
		}
		// Taking the down is what brings the up of the same gesture here.
		return true;
	}

	/**
	 * A finger that went down at downX and lifted at upX turns one page: the next one for a move
	 * to the left beyond the slop, the previous one for a move to the right.
	 */
	static int screenAfterSwipe(int current, float downX, float upX, int touchSlop) {
		float delta = upX - downX;
		// A move of exactly the slop is still a tap. With a slop of 16, down at 300 and up at 250
		// give -50, which is the next page.
		if (Math.abs(delta) <= touchSlop) {
			return current;
		}
		// The result may be -1 or past the last page; callers clamp it through setCurrentScreen.
		return delta < 0 ? current + 1 : current - 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureScreens(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutScreens(this);
		// The scroll is set again after each layout, since the width, and with it the page offset,
		// may have changed.
		scrollToScreen(this, mCurrentScreen, mIndicator);
	}

	/**
	 * Scrolls the group so that its page screen shows, and marks that page on the indicator.
	 */
	static void scrollToScreen(ViewGroup group, int screen, ScreenIndicator indicator) {
		// Page 2 of a 480-pixel-wide group scrolls to x = 960.
		group.scrollTo(screen * group.getWidth(), 0);
		if (indicator != null) {
			indicator.setPageIndex(screen);
		}
	}

	/**
	 * Measures every page of the group at the group's own measured size.
	 */
	static void measureScreens(ViewGroup group) {
		int width = MeasureSpec.makeMeasureSpec(group.getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(group.getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < group.getChildCount(); i++) {
			group.getChildAt(i).measure(width, height);
		}
	}

	/**
	 * Lays page i of the group at i group-widths from its left edge.
	 */
	static void layoutScreens(ViewGroup group) {
		int width = group.getMeasuredWidth();
		for (int i = 0; i < group.getChildCount(); i++) {
			// With a width of 480, page 2 spans 960 to 1440.
			group.getChildAt(i).layout(i * width, 0, (i + 1) * width, group.getMeasuredHeight());
		}
	}
}
