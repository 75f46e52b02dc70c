/*
 * Keeps the launcher's desktop items in a SQLite table and serves them through the ContentProvider
 * calls. Queries read the table through the helper. Inserts, updates and deletes write through it;
 * update and delete share change(), which narrows the selection to one row when the uri carries an
 * id. The private DatabaseHelper creates the table the first time the database is opened and fills
 * it from the default workspace XML resource, so a first query already sees the seeded items.
 */
package com.jallara.launcher;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import com.jallara.launcher.settings.LauncherSettings.Favorites;

import org.xmlpull.v1.XmlPullParser;

/**
 * The favorites table behind LauncherSettings.Favorites.CONTENT_URI. CONTENT_URI/<id> names one
 * row. Every insert, update or delete that changes a row notifies CONTENT_URI.
 */
public class LauncherProvider extends ContentProvider {
	private static final String TAG = "LauncherProvider";
	private static final String DATABASE_NAME = "launcher.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade when this number is raised, and onUpgrade here leaves the
	 * table unchanged.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Set in onCreate; every data method reaches the database only through this helper.
	 */
	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// Constructing the helper does not open the file; the first getReadableDatabase or
		// getWritableDatabase call creates it and runs DatabaseHelper.onCreate.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The caller's projection, selection and order go straight to SQLite, with no grouping or
		// having clause.
		return mOpenHelper.getReadableDatabase().query(Favorites.TABLE, projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mOpenHelper.getWritableDatabase().insert(Favorites.TABLE, null, values);
		// SQLiteDatabase.insert returns -1 when the row could not be written; the caller then gets
		// null and no one is notified.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(Favorites.CONTENT_URI, null);
		// The new row's uri ends in its id: an id of 7 gives .../favorites/7.
		return Favorites.getContentUri(id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return change(uri, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Null values is change()'s signal to delete rather than update.
		return change(uri, null, selection, selectionArgs);
	}

	/**
	 * Updates with values, or deletes without them.
	 */
	private int change(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// CONTENT_URI has one path segment, favorites; getContentUri(7) adds a second. For
		// .../favorites/7 the caller's selection is replaced by _id=? with the argument "7", so
		// only that row is touched.
		if (uri.getPathSegments().size() > 1) {
			selection = Favorites._ID + "=?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Both calls return the number of rows affected.
		int count = values == null ? db.delete(Favorites.TABLE, selection, selectionArgs)
				: db.update(Favorites.TABLE, values, selection, selectionArgs);
		// No notification goes out when nothing matched.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(Favorites.CONTENT_URI, null);
		}
		return count;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private final Context mContext;

		DatabaseHelper(Context context) {
			// A null cursor factory gives the default cursors.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id as INTEGER PRIMARY KEY is SQLite's row id, so insert returns it. Rows that are
			// not widgets get -1 in appWidgetId unless they set it.
			db.execSQL("CREATE TABLE " + Favorites.TABLE + " (" + Favorites._ID + " INTEGER PRIMARY KEY,"
					+ Favorites.TITLE + " TEXT," + Favorites.INTENT + " TEXT,"
					+ Favorites.CONTAINER + " INTEGER," + Favorites.SCREEN + " INTEGER,"
					+ Favorites.CELLX + " INTEGER," + Favorites.CELLY + " INTEGER,"
					+ Favorites.SPANX + " INTEGER," + Favorites.SPANY + " INTEGER,"
					+ Favorites.ITEM_TYPE + " INTEGER," + Favorites.APPWIDGET_ID
					+ " INTEGER NOT NULL DEFAULT -1)");
			// SQLiteOpenHelper runs onCreate inside a transaction, so the seeded rows are
			// committed together with the table.
			loadFavorites(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Version 1 is the only schema so far.
		}

		/**
		 * Fills the new table from R.xml.default_workspace: each <favorite> is an app by package
		 * and class name, each <folder> a folder, both on the desktop.
		 */
		private void loadFavorites(SQLiteDatabase db) {
			XmlResourceParser parser = mContext.getResources().getXml(R.xml.default_workspace);
			try {
				int type;
				// Every event is read up to the document's end; text, end tags and any element
				// other than favorite or folder insert nothing.
				while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
					if (type != XmlPullParser.START_TAG) {
						continue;
					}
					String name = parser.getName();
					boolean folder = "folder".equals(name);
					if (!folder && !"favorite".equals(name)) {
						continue;
					}
					// Reads the Favorite attributes of the tag at the parser's current position.
					TypedArray a = mContext.obtainStyledAttributes(Xml.asAttributeSet(parser),
							R.styleable.Favorite);
					ContentValues values = new ContentValues();
					values.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
					// A missing screen, x or y attribute becomes 0.
					values.put(Favorites.SCREEN, a.getInt(R.styleable.Favorite_screen, 0));
					values.put(Favorites.CELLX, a.getInt(R.styleable.Favorite_x, 0));
					values.put(Favorites.CELLY, a.getInt(R.styleable.Favorite_y, 0));
					// Every seeded item takes one cell.
					values.put(Favorites.SPANX, 1);
					values.put(Favorites.SPANY, 1);
					if (folder) {
						values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_USER_FOLDER);
						values.put(Favorites.TITLE, a.getString(R.styleable.Favorite_title));
					} else {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setComponent(new ComponentName(a.getString(R.styleable.Favorite_packageName),
								a.getString(R.styleable.Favorite_className)));
						// toUri(0) keeps the action, category, component and flags, so the stored
						// string can be parsed back into the same launch intent.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_APPLICATION);
						values.put(Favorites.INTENT, intent.toUri(0));
					}
					// The TypedArray goes back to the system before the next tag obtains another.
					a.recycle();
					// A row that fails to insert is skipped, because insert reports the failure by
					// returning -1 rather than by throwing.
					db.insert(Favorites.TABLE, null, values);
				}
			} catch (Exception e) {
				Log.e(TAG, "Can't load the default workspace", e);
			} finally {
				// Runs on success and on failure alike, so the resource parser is always released.
				parser.close();
			}
		}
	}
}
