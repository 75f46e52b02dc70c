package com.jallara.launcher.appdb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jallara.launcher.IconCache;

/**
 * Keeps the launcher's app list current: when a package is added, changed or removed, it drops
 * the cached icons and sends the app-db-changed broadcast that makes the model reload.
 */
public class AppDB extends BroadcastReceiver {
	public static final String ACTION_APP_DB_CHANGED = "com.jallara.launcher.app_db_changed";

	private final IconCache mIconCache;

	public AppDB(Context context, IconCache iconCache) {
		mIconCache = iconCache;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mIconCache.flush();
		context.sendBroadcast(new Intent(ACTION_APP_DB_CHANGED));
	}
}
