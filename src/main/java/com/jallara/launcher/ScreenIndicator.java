/*
 * Draws a centred row of square page dots, one per page, with the current page in pressed state,
 * only while the desk indicator preference is on. Each dot's side equals the view height. Both
 * onLayout and setPageCount compute the left start so the row sits centred. The view also slides
 * between normal and edit top margins with 300 ms translate animations, and their listener sets
 * visibility from the same preference at start and end.
 */
package com.jallara.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.jallara.launcher.settings.Preferences;

public class ScreenIndicator extends View {

    static final String TAG = "ScreenIndicator";

    private static final boolean DEBUG = false;
    private static final int SCREEN_NORMAL_MODE = 1;
    private static final int SCREEN_EDIT_MODE = 2;

    /**
     * Gap added after each dot, in pixels, with no density scaling.
     */
    private static final int PADDING = 10;
    private static final int WIDTH = 10;

    private Drawable mIndicator = null;
    private Rect mIndicatorRect = new Rect();
    private float mDrawX = 0.0f;
    /**
     * Starts at WIDTH until the first layout sets it to the view height.
     */
    private int mItemWidth = WIDTH;
    private int mNormalModeTopMargin;
    private int mEditModeTopMargin;
    private TranslateAnimation mEditModeAnimation;
    private TranslateAnimation mNormalModeAnimation;
    private int mCurrentPage;
    private int mPageCount;

    public int mScreenMode;

    public ScreenIndicator(Context context) {
        this(context, null);
    }

    public ScreenIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScreenIndicator);
        // The fallbacks 23 and 101 are pixel values used when the attributes are absent.
        mNormalModeTopMargin = a.getDimensionPixelSize(R.styleable.ScreenIndicator_NormalModeMargin, 23);
        mEditModeTopMargin = a.getDimensionPixelSize(R.styleable.ScreenIndicator_EditModeMargin, 101);
        a.recycle();
        init();
    }

    private final void init() {
        // With the defaults, delta is 101 - 23 = 78, so edit mode moves 78 px down and normal mode
        // moves 78 px back up.
        int delta = mEditModeTopMargin - mNormalModeTopMargin;
        IndicatorAnimationListener indicatorAnimationListener = new IndicatorAnimationListener(this);
        mEditModeAnimation = new TranslateAnimation(0, 0, 0, delta);
        mEditModeAnimation.setDuration(300);
        // setFillAfter keeps the view drawn at the end offset, since a translate animation does
        // not move the layout.
        mEditModeAnimation.setFillAfter(true);
        mEditModeAnimation.setAnimationListener(indicatorAnimationListener);

        mNormalModeAnimation = new TranslateAnimation(0, 0, delta, 0);
        mNormalModeAnimation.setDuration(300);
        mNormalModeAnimation.setFillAfter(true);
        mNormalModeAnimation.setAnimationListener(indicatorAnimationListener);
    }

    public void setPageCount(int pageSize) {

        mPageCount = pageSize;
        // Before layout the width is 0 and the start is negative; onLayout recomputes it. Width
        // 480, dot 20, 5 pages gives 240 - 30*5/2 = 165.
        mDrawX = getWidth() / 2.0f - ((float) mItemWidth + PADDING) * mPageCount / 2.0f;
        invalidate();
    }

    public int getPageSize() {
        return mPageCount;
    }

    public void setPageIndex(int idx) {
        mCurrentPage = idx;
        invalidate();
    }

    public int getPageIndex() {
        return mCurrentPage;
    }

    public void startAnimationWithMode(int screenMode) {

        switch (screenMode) {
            case SCREEN_NORMAL_MODE:
                // reset lets the reused animation restart from its beginning; mode values other
                // than these two are ignored.
                mNormalModeAnimation.reset();
                startAnimation(mNormalModeAnimation);
                break;

            case SCREEN_EDIT_MODE:
                mEditModeAnimation.reset();
                startAnimation(mEditModeAnimation);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Square rect whose side is the view height b - t.
        mIndicatorRect.set(0, 0, b - t, b - t);
        mItemWidth = mIndicatorRect.width();
        // Same centring as setPageCount, using the laid-out width r - l.
        mDrawX = (r - l) / 2.0f - ((float) mItemWidth + PADDING) * mPageCount / 2.0f;
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With the preference off, nothing is drawn at all, not even super.onDraw.
        if (Preferences.getInstance().getDeskIndicatorVisible()) {
            super.onDraw(canvas);

            if (mIndicator != null && !mIndicatorRect.isEmpty()) {
                Rect rc = mIndicatorRect;
                float x = mDrawX;
                float y = 0.0f;
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel.
                int py = (int) (y + 0.5f);
                for (int i = 0; i < mPageCount; i++) {

                    int px = (int) (x + 0.5f);
                    rc.offsetTo(px, py);

                    if (mCurrentPage != i) {
                        // mutate keeps these state changes from reaching other users of the same
                        // drawable resource.
                        mIndicator.mutate().setState(EMPTY_STATE_SET);
                    } else {
                        mIndicator.mutate().setState(PRESSED_ENABLED_STATE_SET);
                    }

                    mIndicator.mutate().setBounds(rc);
                    mIndicator.mutate().draw(canvas);

                    // Steps by dot width plus gap, the same unit the centring formula uses.
                    x += mItemWidth + PADDING;
                }
            }
        }
    }

    /**
     * Nothing is invalidated here, so the new drawable appears on the next redraw.
     */
    public void setItemDrawable(int id) {
        mIndicator = getResources().getDrawable(id);
    }

    public void setItemDrawable(Drawable drawable) {
        mIndicator = drawable;
    }

    class IndicatorAnimationListener implements Animation.AnimationListener {
        public ScreenIndicator indicator;

        public IndicatorAnimationListener(ScreenIndicator indicator) {
            this.indicator = indicator;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Visibility is applied again at both start and end so the preference wins whichever
            // mode animation runs.
            if (Preferences.getInstance().getDeskIndicatorVisible()) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (Preferences.getInstance().getDeskIndicatorVisible()) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.INVISIBLE);
            }

        }

    }
}
