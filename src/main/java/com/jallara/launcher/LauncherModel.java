/*
 * Builds the Launcher's items from the favorites table and the installed launchable activities,
 * and writes new or removed items back. initialize stores the Launcher that startLoader binds to;
 * until then startLoader does nothing. Each load reads every row, keeps those of known types whose
 * app, if any, is installed, sorts them by container, adds a fresh drawer entry for every
 * launchable activity and hands both lists to bindItems. onReceive clears the icon cache and loads
 * again.
 */
package com.jallara.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.jallara.launcher.settings.LauncherSettings.Favorites;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Reads the favorites table and the launchable apps and binds them to the Launcher. The
 * app-db-changed and external-applications broadcasts make it load again.
 */
public class LauncherModel extends BroadcastReceiver {
	private final IconCache mIconCache;
	private Launcher mLauncher;

	LauncherModel(LauncherApplication app, IconCache iconCache) {
		mIconCache = iconCache;
	}

	void initialize(Launcher launcher) {
		mLauncher = launcher;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Apps that came back with external storage may show other icons.
		mIconCache.flush();
		startLoader(context, false);
	}

	/**
	 * Loads on the calling thread. Desktop items go to the workspace; the launchable apps and the
	 * folders whose container is the drawer go to the drawer. A favorite whose app is not
	 * installed is skipped. isLaunching puts the drawer back on its first page.
	 */
	public void startLoader(Context context, boolean isLaunching) {
		// Read once into a local, so the whole load binds to the same Launcher.
		Launcher launcher = mLauncher;
		if (launcher == null) {
			return;
		}
		PackageManager pm = context.getPackageManager();
		ArrayList<IconItemInfo> desktopItems = new ArrayList<IconItemInfo>();
		ArrayList<IconItemInfo> drawerItems = new ArrayList<IconItemInfo>();

		// The cursor is closed in the finally block even when reading a row throws.
		Cursor c = context.getContentResolver().query(Favorites.CONTENT_URI, null, null, null, null);
		try {
			while (c.moveToNext()) {
				IconItemInfo item;
				int itemType = c.getInt(c.getColumnIndexOrThrow(Favorites.ITEM_TYPE));
				switch (itemType) {
				case Favorites.ITEM_TYPE_APPLICATION:
					Intent intent;
					try {
						intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow(Favorites.INTENT)), 0);
					} catch (URISyntaxException e) {
						// A row whose intent string does not parse is skipped.
						continue;
					}
					// The app of this favorite is not installed, so the row is left out of this
					// load but not deleted.
					if (pm.resolveActivity(intent, 0) == null) {
						continue;
					}
					ShortcutInfo shortcut = new ShortcutInfo();
					shortcut.intent = intent;
					item = shortcut;
					break;
				case Favorites.ITEM_TYPE_USER_FOLDER:
					item = new FolderInfo();
					break;
				case Favorites.ITEM_TYPE_APPWIDGET:
					item = new LauncherAppWidgetInfo(c.getInt(c.getColumnIndexOrThrow(Favorites.APPWIDGET_ID)));
					break;
				// Rows of any other item type are skipped.
				default:
					continue;
				}
				// The shared columns are read the same way for every kept type; the container
				// decides the list.
				item.id = c.getLong(c.getColumnIndexOrThrow(Favorites._ID));
				item.itemType = itemType;
				item.container = c.getLong(c.getColumnIndexOrThrow(Favorites.CONTAINER));
				item.screen = c.getInt(c.getColumnIndexOrThrow(Favorites.SCREEN));
				item.cellX = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLX));
				item.cellY = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLY));
				item.spanX = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANX));
				item.spanY = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANY));
				item.title = c.getString(c.getColumnIndexOrThrow(Favorites.TITLE));
				(item.container == Favorites.CONTAINER_DRAWER ? drawerItems : desktopItems).add(item);
			}
		} finally {
			c.close();
		}

		// The drawer's apps are built anew on each load, so they have no row and keep id -1.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo info : pm.queryIntentActivities(mainIntent, 0)) {
			ActivityInfo activity = info.activityInfo;
			ShortcutInfo app = new ShortcutInfo();
			app.intent = new Intent(mainIntent);
			app.intent.setComponent(new ComponentName(activity.packageName, activity.name));
			// Starting from the home screen needs a new task; an app already running is brought to
			// front instead of stacking a second copy.
			app.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			app.container = Favorites.CONTAINER_DRAWER;
			drawerItems.add(app);
		}
		// Binds on the calling thread, which is the one that started the load.
		launcher.bindItems(desktopItems, drawerItems, isLaunching);
	}

	/**
	 * Saves a new item and gives it the id of its row.
	 */
	void addItemToDatabase(Context context, IconItemInfo item) {
		ContentValues values = new ContentValues();
		values.put(Favorites.ITEM_TYPE, item.itemType);
		values.put(Favorites.CONTAINER, item.container);
		values.put(Favorites.SCREEN, item.screen);
		values.put(Favorites.CELLX, item.cellX);
		values.put(Favorites.CELLY, item.cellY);
		values.put(Favorites.SPANX, item.spanX);
		values.put(Favorites.SPANY, item.spanY);
		if (item instanceof ShortcutInfo) {
			values.put(Favorites.INTENT, ((ShortcutInfo) item).intent.toUri(0));
		} else if (item instanceof LauncherAppWidgetInfo) {
			values.put(Favorites.APPWIDGET_ID, ((LauncherAppWidgetInfo) item).appWidgetId);
		}
		// The new row's id is the last segment of the URI that the insert returns.
		item.id = ContentUris.parseId(context.getContentResolver().insert(Favorites.CONTENT_URI, values));
	}

	public void deleteItemFromDatabase(Context context, IconItemInfo item) {
		context.getContentResolver().delete(Favorites.getContentUri(item.id), null, null);
	}
}
