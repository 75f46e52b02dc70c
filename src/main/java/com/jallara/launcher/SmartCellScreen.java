/*
 * Lays its child views out in a grid of equal cells whose column count is arrangement[0] and row
 * count is arrangement[1], read from Launcher.CellArrangementValue at the index the drawer
 * preference holds. Measure and layout both divide the group's size by those counts, and the tag
 * written on each touch down lets whoever handles the event learn which child was pressed.
 */
package com.jallara.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jallara.launcher.settings.Preferences;

/**
 * A drawer page: icon views in the grid of the drawer's cell arrangement, row by row. On a touch
 * down its tag becomes a new CellInfo naming the icon under the finger, or no icon.
 */
public class SmartCellScreen extends ViewGroup {
	public static final class CellInfo {
		/**
		 * Null when the touch lands on no child.
		 */
		public View cell;
	}

	public SmartCellScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void clear() {
		removeAllViews();
		setTag(null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			CellInfo cellInfo = new CellInfo();
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			// Right and bottom edges are excluded. The loop does not stop at a hit, so the last
			// matching child wins.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					cellInfo.cell = child;
				}
			}
			setTag(cellInfo);
		}
		// The tag is set before the children see the down event.
		return super.dispatchTouchEvent(ev);
	}

	private int[] getArrangement() {
		// The preference is read on every measure and layout, so a new arrangement takes effect at
		// the next layout pass.
		return Launcher.CellArrangementValue[Preferences.getInstance().getDrawerCellArrangementType()];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int[] arrangement = getArrangement();
		// With a measured width of 480 and 4 columns, each child is measured at exactly 120.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() / arrangement[0], MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() / arrangement[1], MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int[] arrangement = getArrangement();
		int cellWidth = (r - l) / arrangement[0];
		int cellHeight = (b - t) / arrangement[1];
		for (int i = 0; i < getChildCount(); i++) {
			// Child i goes to column i % columns and row i / columns: with 4 columns, child 5 sits
			// in column 1 of row 1.
			int x = i % arrangement[0] * cellWidth;
			int y = i / arrangement[0] * cellHeight;
			getChildAt(i).layout(x, y, x + cellWidth, y + cellHeight);
		}
	}
}
