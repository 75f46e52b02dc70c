package com.jallara.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * App icons by component, drawn once at the launcher's icon size. flush() forgets them after a
 * theme or package change.
 */
public class IconCache {
	private final LauncherApplication mContext;
	private final HashMap<ComponentName, Bitmap> mIcons = new HashMap<ComponentName, Bitmap>();

	public IconCache(LauncherApplication context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * The theme's icon for the app when the theme has one, else the app's own.
	 */
	public synchronized Bitmap getIcon(Intent intent) {
		ComponentName component = intent.getComponent();
		// Keyed by component alone. Intents that differ only in action or flags share one bitmap.
		Bitmap icon = mIcons.get(component);
		if (icon == null) {
			Drawable drawable = mContext.getThemeAppIcon(component);
			if (drawable == null) {
				PackageManager pm = mContext.getPackageManager();
				ResolveInfo info = pm.resolveActivity(intent, 0);
				// An intent that resolves to no activity gets the system default icon. That icon
				// is cached too, until flush.
				drawable = info != null ? info.loadIcon(pm) : pm.getDefaultActivityIcon();
			}
			icon = Utilities.createIconBitmap(drawable, mContext);
			// An intent without a component is cached under the null key, and every such intent
			// then shares that icon.
			mIcons.put(component, icon);
		}
		return icon;
	}

	public CharSequence getTitle(Intent intent) {
		PackageManager pm = mContext.getPackageManager();
		ResolveInfo info = pm.resolveActivity(intent, 0);
		// An intent that resolves to nothing gives an empty title, never null.
		return info != null ? info.loadLabel(pm) : "";
	}

	public synchronized void flush() {
		mIcons.clear();
	}
}
