/*
 * Holds a per-process theme database wrapper, created lazily through getInstance and dropped
 * through deinit, around a SQLiteDatabase handle that getDatabase exposes. The option getters and
 * setters return fixed values.
 */
package com.jallara.engine;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

/**
 * A per-process shared instance, built the same way as JallaraAsset.
 */
public class JallaraDatabase extends ContextWrapper{
	private static final String LOG_TAG = "SPT_Database";
	
	private static final String DATABASE_THEME = "theme.db";
	private static final int DATABASE_THEME_VERSION = 7;
	private static JallaraDatabase sSingleton = null;
	
	private static final int DESKITEMS_APP_TYPE = 0;
	private static final int DESKITEMS_APPWIDGET_TYPE = 1;
	private static final int DESKITEMS_THEMEWIDGET_TYPE = 2;
	private static final int DESKITEMS_USERFOLDER_TYPE = 4;
	private static final int DESKITEMS_LIVEFOLDER_TYPE = 5;
	private static final int DESKITEMS_SHORTCUT_TYPE = 6;
	
	private SQLiteDatabase mTheme;
	
	/**
	 * Static, so the flag is shared by every instance rather than belonging to one.
	 */
	private static boolean isTransaction = false;

	public JallaraDatabase(Context base) {
		super(base);
	}

	public void deinit() {
		if (null != sSingleton)
			sSingleton = null;
	}
		
	/**
	 * Only the first caller's Context is kept; later calls get that same instance.
	 */
	public static JallaraDatabase getInstance(Context base) {
		if (sSingleton == null) {
			sSingleton = new JallaraDatabase(base);
		}

		return sSingleton;
	}

	/**
	 * Returns the handle whenever one is set; when mTheme is null, both paths return null.
	 */
	public SQLiteDatabase getDatabase() {
		if(mTheme != null)
			return mTheme;
		return null;
	}
	
	// Theme options are not stored; always returns an empty value
	public String getOptionValue(String option_id) {
		return "";
	}

	// Theme options are not stored; always reports failure
	public int setOptionValue(String option_id, String option_value) {
		return -1;
	}

	/**
	 * Implemented in the native library; a desk-item description is passed as one string.
	 */
	private native void native_SPT_OnDeskItemDeletedByAgent(String deskstring);
}
