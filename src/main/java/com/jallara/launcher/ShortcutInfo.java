package com.jallara.launcher;

import android.content.Intent;
import android.graphics.Bitmap;

import com.jallara.launcher.settings.LauncherSettings.Favorites;

/**
 * An item that starts an app. Without an icon or title of its own, it shows the app's.
 */
class ShortcutInfo extends IconItemInfo {
	Intent intent;

	/**
	 * A new item counts as an app until told otherwise.
	 */
	ShortcutInfo() {
		itemType = Favorites.ITEM_TYPE_APPLICATION;
	}

	@Override
	public Bitmap getIcon(IconCache iconCache) {
		// An icon set on the item wins; otherwise the cache looks up the intent's app.
		return mIcon != null ? mIcon : iconCache.getIcon(intent);
	}

	@Override
	public CharSequence getTitle(IconCache iconCache) {
		return title != null ? title : iconCache.getTitle(intent);
	}
}
