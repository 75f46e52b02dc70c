/*
 * A desktop item that carries the widget id the widget host and the favorites row use.
 */
package com.jallara.launcher;

import com.jallara.launcher.settings.LauncherSettings.Favorites;

/**
 * A widget on the desktop.
 */
class LauncherAppWidgetInfo extends IconItemInfo {
	final int appWidgetId;

	LauncherAppWidgetInfo(int appWidgetId) {
		this.appWidgetId = appWidgetId;
		itemType = Favorites.ITEM_TYPE_APPWIDGET;
	}
}
