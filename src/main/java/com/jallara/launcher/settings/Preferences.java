package com.jallara.launcher.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jallara.launcher.Launcher;

/**
 * The launcher's settings, read from the default SharedPreferences of the running Launcher.
 */
public class Preferences {
	public static final String KEY_SELECT_WALLPAPER = "select_wallpaper";
	public static final String KEY_DESK_INDICATOR_VISIBLE = "desk_indicator_visible";
	public static final String KEY_DRAWER_CELL_ARRANGEMENT = "drawer_cell_arrangement";

	private static Preferences sInstance;
	private Launcher mLauncher;

	public static Preferences getInstance() {
		// The instance is made on first use and kept for the process.
		if (sInstance == null) {
			sInstance = new Preferences();
		}
		return sInstance;
	}

	/**
	 * This must be called before any getter, since the settings are read through this launcher.
	 */
	public void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(mLauncher);
	}

	/**
	 * 0 keeps the theme package; any other number selects the theme folder of that number.
	 */
	public int getSelectWallpaper() {
		return getPreferences().getInt(KEY_SELECT_WALLPAPER, 0);
	}

	public boolean getDeskIndicatorVisible() {
		// The indicator shows unless the setting is saved as false.
		return getPreferences().getBoolean(KEY_DESK_INDICATOR_VISIBLE, true);
	}

	/**
	 * An index into Launcher.CellArrangementValue.
	 */
	public int getDrawerCellArrangementType() {
		// When unset, the first arrangement, 0, is used.
		return getPreferences().getInt(KEY_DRAWER_CELL_ARRANGEMENT, 0);
	}
}
