package com.jallara.launcher.appdb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jallara.launcher.IconCache;

/**
 * Keeps the launcher's app list current: when a package is added, changed or removed, it sends
 * the app-db-changed broadcast that makes the model drop its cached icons and reload.
 */
public class AppDB extends BroadcastReceiver {
	public static final String ACTION_APP_DB_CHANGED = "com.jallara.launcher.app_db_changed";

	public AppDB(Context context, IconCache iconCache) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: uri; without this scheme the filter would match none
		// of them.
		filter.addDataScheme("package");
		// The receiver registers itself and stays registered with this context.
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// One app-db-changed broadcast goes out for each package event.
		context.sendBroadcast(new Intent(ACTION_APP_DB_CHANGED));
	}
}
