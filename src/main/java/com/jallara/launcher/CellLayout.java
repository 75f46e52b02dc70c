package com.jallara.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A desktop page: a grid of cells, each child covering the cells its LayoutParams name.
 */
public class CellLayout extends ViewGroup {
	static final int CELL_COUNT_X = 4;
	static final int CELL_COUNT_Y = 4;

	public static class LayoutParams extends ViewGroup.LayoutParams {
		final int cellX;
		final int cellY;
		final int cellHSpan;
		final int cellVSpan;

		public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.cellHSpan = cellHSpan;
			this.cellVSpan = cellVSpan;
		}
	}

	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int cellWidth = getMeasuredWidth() / CELL_COUNT_X;
		int cellHeight = getMeasuredHeight() / CELL_COUNT_Y;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.measure(MeasureSpec.makeMeasureSpec(lp.cellHSpan * cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.cellVSpan * cellHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cellWidth = (r - l) / CELL_COUNT_X;
		int cellHeight = (b - t) / CELL_COUNT_Y;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int x = lp.cellX * cellWidth;
			int y = lp.cellY * cellHeight;
			child.layout(x, y, x + lp.cellHSpan * cellWidth, y + lp.cellVSpan * cellHeight);
		}
	}

	/**
	 * Draws the frame over this page's bounds in its parent, on the parent's canvas. A theme that
	 * gives no frame draws nothing.
	 */
	public void drawFrame(Canvas canvas, Drawable frame) {
		if (frame != null) {
			frame.setBounds(getLeft(), getTop(), getRight(), getBottom());
			frame.draw(canvas);
		}
	}
}
