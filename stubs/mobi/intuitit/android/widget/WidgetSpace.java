/*
 * Stand-in for mobi.intuitit.android.widget.WidgetSpace, the base view of an outside launcher
 * widget library that no package registry serves. It holds only what this project needs: the
 * (Context, AttributeSet, int) constructor of a ViewGroup, which lays each child over its whole
 * area. Paging the screens is left to the subclasses.
 */
package mobi.intuitit.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class WidgetSpace extends ViewGroup {
	public WidgetSpace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}
}
