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
		// Integer division: a 1082 px wide page gives 270 px cells. The 2 px left over at the
		// right stay unused.
		int cellWidth = getMeasuredWidth() / CELL_COUNT_X;
		int cellHeight = getMeasuredHeight() / CELL_COUNT_Y;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child must carry CellLayout.LayoutParams, or this cast throws.
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.measure(MeasureSpec.makeMeasureSpec(lp.cellHSpan * cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.cellVSpan * cellHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The sizes come from the new bounds, and the offsets start at 0 because child positions
		// are relative to this view.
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
	 * The cells that the children cover, by column and row.
	 */
	private boolean[][] findOccupiedCells() {
		boolean[][] occupied = new boolean[CELL_COUNT_X][CELL_COUNT_Y];
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			// Spans past the grid edge are clipped to 4, so an item with cellX 3 and span 2 marks
			// only column 3.
			for (int x = lp.cellX; x < Math.min(lp.cellX + lp.cellHSpan, CELL_COUNT_X); x++) {
				for (int y = lp.cellY; y < Math.min(lp.cellY + lp.cellVSpan, CELL_COUNT_Y); y++) {
					occupied[x][y] = true;
				}
			}
		}
		return occupied;
	}

	int countVacantCells() {
		int count = 0;
		for (boolean[] column : findOccupiedCells()) {
			for (boolean cell : column) {
				count += cell ? 0 : 1;
			}
		}
		return count;
	}

	/**
	 * The top-left cell of the first free area of spanX x spanY cells, row by row, or null when
	 * none is free.
	 */
	int[] findVacantCell(int spanX, int spanY) {
		boolean[][] occupied = findOccupiedCells();
		// Rows are the outer loop, so the first match is the topmost one and, within that row, the
		// leftmost.
		for (int y = 0; y + spanY <= CELL_COUNT_Y; y++) {
			for (int x = 0; x + spanX <= CELL_COUNT_X; x++) {
				if (isVacant(occupied, x, y, spanX, spanY)) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}

	private static boolean isVacant(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY) {
		for (int x = cellX; x < cellX + spanX; x++) {
			for (int y = cellY; y < cellY + spanY; y++) {
				if (occupied[x][y]) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The cells, across and down, that an area of the given pixel size needs on this page.
	 */
	int[] getSpanForSize(int width, int height) {
		// max(1) avoids a division by zero while the page still has no size.
		int cellWidth = Math.max(1, getWidth() / CELL_COUNT_X);
		int cellHeight = Math.max(1, getHeight() / CELL_COUNT_Y);
		// Ceiling division clamped to 1..4. With 270 px cells, 300 px needs 2 cells, 0 px needs 1
		// and 2000 px needs 4.
		return new int[] { Math.min(CELL_COUNT_X, Math.max(1, (width + cellWidth - 1) / cellWidth)),
				Math.min(CELL_COUNT_Y, Math.max(1, (height + cellHeight - 1) / cellHeight)) };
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
