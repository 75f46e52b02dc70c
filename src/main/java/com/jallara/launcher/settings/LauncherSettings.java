/*
 * Holds the names and codes that LauncherProvider and its callers share: the provider authority,
 * the favorites table and its columns, container and item type codes, and a helper that builds the
 * uri of a single row.
 */
package com.jallara.launcher.settings;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Names of the launcher's favorites table, kept by LauncherProvider.
 */
public class LauncherSettings {
	public static final String AUTHORITY = "com.jallara.launcher.settings";

	/**
	 * BaseColumns supplies _ID, the table's primary key column.
	 */
	public static final class Favorites implements BaseColumns {
		public static final String TABLE = "favorites";
		/**
		 * Has one path segment, which LauncherProvider.change reads as a uri without an id.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

		public static final String TITLE = "title";
		/** The item's intent, as Intent.toUri(0) writes it. */
		public static final String INTENT = "intent";
		public static final String CONTAINER = "container";
		public static final String SCREEN = "screen";
		public static final String CELLX = "cellX";
		public static final String CELLY = "cellY";
		public static final String SPANX = "spanX";
		public static final String SPANY = "spanY";
		public static final String ITEM_TYPE = "itemType";
		/**
		 * Holds -1 unless set, per the table's default.
		 */
		public static final String APPWIDGET_ID = "appWidgetId";

		/**
		 * The provider seeds its default items with CONTAINER_DESKTOP.
		 */
		public static final long CONTAINER_DESKTOP = -100;
		public static final long CONTAINER_DRAWER = -200;

		/** The same codes as JallaraDatabase's desk items. */
		public static final int ITEM_TYPE_APPLICATION = 0;
		public static final int ITEM_TYPE_APPWIDGET = 1;
		public static final int ITEM_TYPE_USER_FOLDER = 4;

		/**
		 * Adds the id as a second path segment; 7 gives .../favorites/7.
		 */
		public static Uri getContentUri(long id) {
			return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
		}
	}
}
