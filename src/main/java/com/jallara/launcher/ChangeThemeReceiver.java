/*
 * Handles the change-theme broadcast. When a Launcher instance exists, it sends message 1 to that
 * instance's theme progress handler. It then stores the broadcast's package name extra under
 * "themepackagename" in the default shared preferences and raises mThemeApplied.
 */
package com.jallara.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * BroadcastReceiver that listens to "com.jallara.action.CHANGE_THEME" intent.
 */
public class ChangeThemeReceiver extends BroadcastReceiver {

    public static final String ACTION_CHANGE_THEME = "com.jallara.action.CHANGE_THEME";
    /**
     * Static flag set once a theme broadcast has been handled; nothing here clears it.
     */
    public static boolean mThemeApplied = false;

    @Override
    public void onReceive(Context context, Intent data) {
        if (ACTION_CHANGE_THEME.equals(data.getAction())) {
            if(Launcher.getInstance() != null)
            {
                Launcher.getInstance().mThemeProgressHandler.sendEmptyMessage(1);
            }
            SharedPreferences sp = PreferenceManager
            .getDefaultSharedPreferences(context);
            sp.edit()
            .putString("themepackagename",
            data.getStringExtra("themepackagename")).commit();
            mThemeApplied = true;
        }
    }

}
