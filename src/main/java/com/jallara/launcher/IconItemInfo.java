package com.jallara.launcher;

import android.graphics.Bitmap;
import android.view.View;

import com.jallara.launcher.settings.LauncherSettings.Favorites;

/**
 * An item with an icon and a title, on the desktop or in the drawer. The fields mirror the
 * columns of the favorites table; id is -1 for an item that has no row there.
 */
public class IconItemInfo {
	long id = -1;
	int itemType;
	long container = Favorites.CONTAINER_DESKTOP;
	int screen;
	int cellX;
	int cellY;
	int spanX = 1;
	int spanY = 1;
	CharSequence title;
	Bitmap mIcon;

	public Bitmap getIcon(IconCache iconCache) {
		// Ignores the cache and returns mIcon, which is null until something sets it.
		return mIcon;
	}

	public CharSequence getTitle(IconCache iconCache) {
		return title;
	}

	/**
	 * Remove (id -1) takes the item off the desktop and out of the database.
	 */
	public void executeAction(EditAction action, View view, Launcher parent) {
		// Any other action id does nothing here.
		if (action.getId() == EditAction.ACTION_REMOVE) {
			parent.removeDesktopItem(this);
			parent.getModel().deleteItemFromDatabase(parent, this);
		}
	}
}
