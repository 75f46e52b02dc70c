/*
 * An AppWidgetHost whose only change is the view it creates; Launcher builds it with its host id
 * and starts and stops its listening along with the activity.
 */
package com.jallara.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * Hosts the desktop's widgets in LauncherAppWidgetHostViews.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {
	public LauncherAppWidgetHost(Context context, int hostId) {
		super(context, hostId);
	}

	@Override
	protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
		// The provider info is not looked at; each widget gets the same view class.
		return new LauncherAppWidgetHostView(context);
	}
}
