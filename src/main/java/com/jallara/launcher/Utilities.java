package com.jallara.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

final class Utilities {
	/**
	 * Draws the drawable into a square bitmap of the system's launcher icon size.
	 */
	static Bitmap createIconBitmap(Drawable icon, Context context) {
		int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		// ARGB_8888 keeps transparent edges.
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// This changes the drawable's own bounds, which stay at size x size after the call.
		icon.setBounds(0, 0, size, size);
		icon.draw(new Canvas(bitmap));
		return bitmap;
	}
}
