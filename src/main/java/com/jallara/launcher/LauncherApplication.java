/*
 * Holds the launcher's shared IconCache, AppDB and LauncherModel, and loads the theme data that
 * the getters hand out as Drawables or a color. onCreate builds the cache first and passes it to
 * the database and the model. It then registers the model for an app-database broadcast and the
 * two external-storage broadcasts, and restarts the model's loader whenever the favorites content
 * changes. loadTheme fills lists, maps and name fields from four XML files. When the
 * select-wallpaper preference is non-zero they come from a numbered folder on external storage;
 * otherwise they come from the assets of a theme package. The getThemeX methods read that
 * preference again on each call to choose the same source, and they find nothing to resolve until
 * loadTheme has run.
 */
package com.jallara.launcher;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.jallara.engine.OLog;
import com.jallara.launcher.appdb.AppDB;
import com.jallara.launcher.settings.LauncherSettings;
import com.jallara.launcher.settings.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The package-private getters expose the three objects built in onCreate. Theme state lives in the
 * fields below and is replaced only by loadTheme.
 */
public class LauncherApplication extends Application {
	/**
	 * Created once in onCreate, and the same instance is passed to both AppDB and LauncherModel.
	 */
	private IconCache mIconCache;
	/**
	 * Registered in onCreate as a broadcast receiver and reloaded by mFavoritesObserver.
	 * setLauncher attaches a Launcher to it.
	 */
	private LauncherModel mModel;
	private AppDB mAppDB;

	/**
	 * Package whose Resources supply themed items in package mode. It is read from the
	 * themepackagename preference and falls back to this app's own package when that package can't
	 * be loaded. Test mode leaves it unchanged.
	 */
	private String mThemePackageName;
	/**
	 * Resources of mThemePackageName, through which the package-mode getters resolve names with
	 * getIdentifier. It stays null until a package-mode load has run.
	 */
	private Resources mThemeResources;
	/**
	 * Drawable names from iconlist-item tags, in document order, with duplicates kept.
	 * getThemeIcon takes a position in this list and getThemeIconCount returns its size, so valid
	 * indexes run from 0 to size minus one.
	 */
	private final ArrayList<String> mThemeIcons = new ArrayList<String>();

	/**
	 * Maps a component, meaning a package plus an activity name, from appicon-item tags to a
	 * drawable name. A repeated component keeps the last value read. The 50 is only the initial
	 * capacity.
	 */
	private final HashMap<ComponentName, String> mThemeAppIcons = new HashMap<ComponentName, String>(
			50);
	/**
	 * Gesture kind to drawable name, from gestureicon-item tags. A later entry for the same kind
	 * overwrites an earlier one.
	 */
	private final HashMap<String, String> mThemeGestureIcons = new HashMap<String, String>(
			50);
	/**
	 * Image names from wallpaper-item tags. getThemeWallpaper only ever reads the first entry.
	 */
	private final ArrayList<String> mThemeWallpapers = new ArrayList<String>();
	/**
	 * The single-value theme fields below are reset by loadTheme(), so a newly loaded theme that
	 * lacks a tag gets the default, not the value read for the previous theme.
	 */
	private String mThemeDeskNormalFrame;
	private String mThemeDeskEditFrame;
	private String mThemeDeskIndicator;
	private String mThemeDeskRecycleBinBackground;
	private String mThemeDeskRecycleBin;
	private String mThemeDeskDockBackground;
	private String mThemeDeskDockItemBackground;
	private String mThemeDrawerBackground;
	private String mThemeDrawerIndicator;
	private String mThemeDrawerDockBackground;
	private String mThemeDrawerDockItemBackground;
	private String mThemeDrawerSearchBackground;
	private String mThemeDrawerSearchItemBackground;
	private String mThemeDrawerSearchButton;
	private String mThemeDrawerSearchTitle;

	/**
	 * Folder of the current test theme, ending in a slash, for example /sdcard/jallara/3/. It is
	 * set only by loadTestTheme, and the test-mode branches build their image paths from it.
	 */
	private String mThemeTestPath;
	/**
	 * Subfolder of the test theme folder that holds config.xml, icon.xml, desk.xml and drawer.xml.
	 */
	private static final String PATH_TEST_ASSETS = "assets/";
	/**
	 * Subfolder holding test-mode images. The getters append .png, .9.png, _normal.png or .jpg to
	 * the stored names to build paths here.
	 */
	private static final String PATH_TEST_RESOURCES = "res/drawable-hdpi/";

	@Override
	public void onCreate() {
		super.onCreate();

		// The cache must exist before the next two lines, because both the AppDB and LauncherModel
		// constructors take it.
		mIconCache = new IconCache(this);
		mAppDB = new AppDB(this, mIconCache);

		mModel = new LauncherModel(this, mIconCache);
		// The model is registered with two separate filters: this one for the app-specific action,
		// and the next one for the two external-storage actions.
		IntentFilter filter = new IntentFilter(
				"com.jallara.launcher.app_db_changed");
		registerReceiver(mModel, filter);

		filter = new IntentFilter();
		filter.addAction(ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		filter.addAction(ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		registerReceiver(mModel, filter);
		
		// notifyForDescendants is true, so changes under any URI below the favorites URI also
		// reach mFavoritesObserver. That field is initialized during construction, before onCreate
		// runs, so it is already set here.
		ContentResolver resolver = getContentResolver();
		resolver.registerContentObserver(LauncherSettings.Favorites.CONTENT_URI, true, mFavoritesObserver);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		// A single unregisterReceiver call removes the model's registration for both filters added
		// in onCreate.
		unregisterReceiver(mModel);

		ContentResolver resolver = getContentResolver();
		resolver.unregisterContentObserver(mFavoritesObserver);
		
		// Clears the launcher reference held by the Preferences singleton.
		Preferences.getInstance().setLauncher(null);
	}

	/**
	 * Passes the launcher to the model's initialize method and returns the shared model built in
	 * onCreate, not a new one.
	 */
	LauncherModel setLauncher(Launcher launcher) {
		mModel.initialize(launcher);
		return mModel;
	}

	IconCache getIconCache() {
		return mIconCache;
	}

	LauncherModel getModel() {
		return mModel;
	}

	AppDB getAppDB() {
		return mAppDB;
	}

	// Launcher Theme
	private static final String ACTION_EXTERNAL_APPLICATIONS_AVAILABLE = "android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE";
	private static final String ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE = "android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE";

	public String getThemePackageName() {
		return mThemePackageName;
	}

	/**
	 * Null until loadTheme has taken the package branch at least once.
	 */
	public Resources getThemePackageResources() {
		return mThemeResources;
	}
	
	/**
	 * Reads the four theme XML files from /sdcard/jallara/<themeID>/assets/. For example, themeID 3
	 * reads /sdcard/jallara/3/assets/icon.xml. Each file is parsed on its own: if one is missing or
	 * malformed, only its settings are skipped, and entries added before the failure are kept. It
	 * does not set mThemeResources or mThemePackageName.
	 */
	private void loadTestTheme(int themeID) {
		// Stored so that the getters can later build image paths under res/drawable-hdpi/ in the
		// same folder, for example /sdcard/jallara/3/res/drawable-hdpi/.
		mThemeTestPath = "/sdcard/jallara/" + themeID + "/";
		/*
		 * Wallpaper
		 */
		try (InputStream in = new FileInputStream(mThemeTestPath + PATH_TEST_ASSETS + "config.xml")) {
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			// With namespace awareness on, getName returns the local tag name without any prefix.
			// setInput then decodes the stream as UTF-8.
			pullFactory.setNamespaceAware(true);
			XmlPullParser xpp = pullFactory.newPullParser();
			xpp.setInput(in, "utf-8");

			// Pull loop: only START_TAG events are examined, and next() steps over text, end tags
			// and other events until END_DOCUMENT.
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tagName = xpp.getName();
					// Tags are matched without regard to case, so Config and CONFIG also match.
					if (tagName.equalsIgnoreCase("config")) {
						String version = xpp.getAttributeValue(null, "version");
						// Version "2" stops reading this file at the root tag, while version "1"
						// lets it continue. A missing version attribute makes parseInt throw
						// NumberFormatException, which ends this file through the catch.
						if (Integer.parseInt(version) > 1)
							break;
					} else if (tagName.equalsIgnoreCase("wallpaper-item")) {
						// A wallpaper-item without an img attribute adds null. If that entry is
						// first, getThemeWallpaper returns null.
						mThemeWallpapers.add(xpp.getAttributeValue(null, "img"));
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/*
		 * Icon
		 */
		try (InputStream in = new FileInputStream(mThemeTestPath + PATH_TEST_ASSETS + "icon.xml")) {
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			pullFactory.setNamespaceAware(true);
			XmlPullParser xpp = pullFactory.newPullParser();
			xpp.setInput(in, "utf-8");

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tagName = xpp.getName();
					if (tagName.equalsIgnoreCase("icon")) {
						String version = xpp.getAttributeValue(null, "version");
						if (Integer.parseInt(version) > 1)
							break;
					} else if (tagName.equalsIgnoreCase("iconlist-item")) {
						// An entry without img is stored as null, and it still takes up an index.
						mThemeIcons.add(xpp.getAttributeValue(null, "img"));
					} else if (tagName.equalsIgnoreCase("gestureicon-item")) {
						String gesture = xpp.getAttributeValue(null, "gesture");
						String drawable = xpp.getAttributeValue(null, "drawable");
						// A missing attribute stores a null key or value, which HashMap accepts. A
						// repeated gesture replaces the earlier drawable.
						mThemeGestureIcons.put(gesture, drawable);
					} else if (tagName.equalsIgnoreCase("appicon-item")) {
						String packageName = xpp.getAttributeValue(null, "packagename");
						String activityname = xpp.getAttributeValue(null, "activityname");
						String img = xpp.getAttributeValue(null, "img");
						// ComponentName equality compares package and class names, so
						// getThemeAppIcon finds this entry with any ComponentName that holds the
						// same two strings.
						ComponentName component = new ComponentName(packageName, activityname);
						mThemeAppIcons.put(component, img);
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/*
		 * Desktop
		 */
		try (InputStream in = new FileInputStream(mThemeTestPath + PATH_TEST_ASSETS + "desk.xml")) {
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			pullFactory.setNamespaceAware(true);
			XmlPullParser xpp = pullFactory.newPullParser();
			xpp.setInput(in, "utf-8");

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tagName = xpp.getName();
					if (tagName.equalsIgnoreCase("desk")) {
						String version = xpp.getAttributeValue(null, "version");
						if (Integer.parseInt(version) > 1)
							break;
					} else if (tagName.equalsIgnoreCase("frame")) {
						// One frame tag sets both frames. An absent attribute sets that field to
						// null, which the getters treat as not themed.
						mThemeDeskNormalFrame = xpp.getAttributeValue(null, "normal");
						mThemeDeskEditFrame = xpp.getAttributeValue(null, "edit");
					} else if (tagName.equalsIgnoreCase("indicator")) {
						// The indicator, dock-background and dock-itembackground tags also appear
						// in drawer.xml. Each file is parsed in its own loop, so those tags fill
						// different fields.
						mThemeDeskIndicator = xpp.getAttributeValue(null, "drawable");
					} else if (tagName.equalsIgnoreCase("dock-background")) {
						mThemeDeskDockBackground = xpp.getAttributeValue(null, "drawable");
					} else if (tagName.equalsIgnoreCase("dock-itembackground")) {
						mThemeDeskDockItemBackground = xpp.getAttributeValue(null, "drawable");
					} else if (tagName.equalsIgnoreCase("recyclebin-background")) {
						mThemeDeskRecycleBinBackground = xpp.getAttributeValue(null, "drawable");
					} else if (tagName.equalsIgnoreCase("recyclebin-item")) {
						mThemeDeskRecycleBin = xpp.getAttributeValue(null, "drawable");
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/*
		 * Drawer
		 */
		try (InputStream in = new FileInputStream(mThemeTestPath + PATH_TEST_ASSETS + "drawer.xml")) {
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			pullFactory.setNamespaceAware(true);
			XmlPullParser xpp = pullFactory.newPullParser();
			xpp.setInput(in, "utf-8");

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tagName = xpp.getName();
					if (tagName.equalsIgnoreCase("drawer")) {
						String version = xpp.getAttributeValue(null, "version");
						if (Integer.parseInt(version) > 1)
							break;
					} else if (tagName.equalsIgnoreCase("background")) {
						// background and search-background read the img attribute, search-title
						// reads a color name, and the rest read drawable.
						mThemeDrawerBackground = xpp.getAttributeValue(null, "img");
					} else if (tagName.equalsIgnoreCase("search-background")) {
						mThemeDrawerSearchBackground = xpp.getAttributeValue(null, "img");
					} else if (tagName.equalsIgnoreCase("search-itembackground")) {
						mThemeDrawerSearchItemBackground = xpp.getAttributeValue(null, "drawable");
					} else if (tagName.equalsIgnoreCase("search-title")) {
						// Kept as a color resource name and resolved later by
						// getThemeDrawerSearchTitle.
						mThemeDrawerSearchTitle = xpp.getAttributeValue(null, "color");
					} else if (tagName.equalsIgnoreCase("search-button")) {
						mThemeDrawerSearchButton = xpp.getAttributeValue(null, "drawable");
					} else if (tagName.equalsIgnoreCase("indicator")) {
						mThemeDrawerIndicator = xpp.getAttributeValue(null, "drawable");
					} else if (tagName.equalsIgnoreCase("dock-background")) {
						mThemeDrawerDockBackground = xpp.getAttributeValue(null, "drawable");
					} else if (tagName.equalsIgnoreCase("dock-itembackground")) {
						mThemeDrawerDockItemBackground = xpp.getAttributeValue(null, "drawable");
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the theme. The lists, maps and string fields are cleared first, so entries from the
	 * previous theme never mix with the new ones.
	 */
	public void loadTheme() {
		// The parsers only add to the lists and maps. Without these clears, a reload would append
		// to the previous theme's entries and shift icon indexes.
		mThemeIcons.clear();
		mThemeAppIcons.clear();
		mThemeGestureIcons.clear();
		mThemeWallpapers.clear();
		mThemeDeskNormalFrame = mThemeDeskEditFrame = mThemeDeskIndicator = null;
		mThemeDeskRecycleBinBackground = mThemeDeskRecycleBin = null;
		mThemeDeskDockBackground = mThemeDeskDockItemBackground = null;
		mThemeDrawerBackground = mThemeDrawerIndicator = mThemeDrawerDockBackground = null;
		mThemeDrawerDockItemBackground = mThemeDrawerSearchBackground = null;
		mThemeDrawerSearchItemBackground = mThemeDrawerSearchButton = mThemeDrawerSearchTitle = null;

		// This is only a request to the runtime, and nothing later depends on whether a collection
		// happens.
		System.gc();
		
		// The select-wallpaper preference acts as the mode switch: non-zero loads the test theme
		// folder with that number, and zero loads a theme package. The getters read the same
		// preference again on every call, so loadTheme has to run again after it changes.
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		if (testTheme != 0) {
			loadTestTheme(testTheme);
			
		} else {
			try {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
				// When the key is absent, this app's own package is used, so its own assets supply
				// the four XML files.
				mThemePackageName = sp.getString("themepackagename", getPackageName());

				OLog.i("devuser", "loadTheme" + mThemePackageName);

				// The returned PackageInfo is not kept. The call throws NameNotFoundException for
				// a package that isn't installed, and any exception in this block goes to the
				// catch, which falls back to this app's package and Resources.
				getPackageManager().getPackageInfo(mThemePackageName, 0);
				mThemeResources = getPackageManager().getResourcesForApplication(
						mThemePackageName);
			} catch (Exception e) {
				mThemePackageName = getPackageName();
				mThemeResources = getResources();
			}

			//
			// ///////////////////////////////////////////////////////////////////////////////////////////
			// Read Theme Data From Assets
			// ////////////////////////////////////////////
			//

			/*
			 * Wallpaper
			 */
			try (InputStream in = mThemeResources.getAssets().open("config.xml")) {
				XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
				pullFactory.setNamespaceAware(true);
				XmlPullParser xpp = pullFactory.newPullParser();
				xpp.setInput(in, "utf-8");

				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						String tagName = xpp.getName();
						if (tagName.equalsIgnoreCase("config")) {
							String version = xpp.getAttributeValue(null, "version");
							if (Integer.parseInt(version) > 1)
								break;
						} else if (tagName.equalsIgnoreCase("wallpaper-item")) {
							mThemeWallpapers.add(xpp.getAttributeValue(null, "img"));
						}
					}
					eventType = xpp.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			/*
			 * Icon
			 */
			try (InputStream in = mThemeResources.getAssets().open("icon.xml")) {
				XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
				pullFactory.setNamespaceAware(true);
				XmlPullParser xpp = pullFactory.newPullParser();
				xpp.setInput(in, "utf-8");

				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						String tagName = xpp.getName();
						if (tagName.equalsIgnoreCase("icon")) {
							String version = xpp.getAttributeValue(null, "version");
							if (Integer.parseInt(version) > 1)
								break;
						} else if (tagName.equalsIgnoreCase("iconlist-item")) {
							mThemeIcons.add(xpp.getAttributeValue(null, "img"));
						} else if (tagName.equalsIgnoreCase("gestureicon-item")) {
							String gesture = xpp.getAttributeValue(null, "gesture");
							String drawable = xpp.getAttributeValue(null, "drawable");
							mThemeGestureIcons.put(gesture, drawable);
						} else if (tagName.equalsIgnoreCase("appicon-item")) {
							String packageName = xpp.getAttributeValue(null, "packagename");
							String activityname = xpp.getAttributeValue(null, "activityname");
							String img = xpp.getAttributeValue(null, "img");
							ComponentName component = new ComponentName(packageName,
									activityname);
							mThemeAppIcons.put(component, img);
						}
					}
					eventType = xpp.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			/*
			 * Desktop
			 */
			try (InputStream in = mThemeResources.getAssets().open("desk.xml")) {
				XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
				pullFactory.setNamespaceAware(true);
				XmlPullParser xpp = pullFactory.newPullParser();
				xpp.setInput(in, "utf-8");

				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						String tagName = xpp.getName();
						if (tagName.equalsIgnoreCase("desk")) {
							String version = xpp.getAttributeValue(null, "version");
							if (Integer.parseInt(version) > 1)
								break;
						} else if (tagName.equalsIgnoreCase("frame")) {
							mThemeDeskNormalFrame = xpp.getAttributeValue(null, "normal");
							mThemeDeskEditFrame = xpp.getAttributeValue(null, "edit");
						} else if (tagName.equalsIgnoreCase("indicator")) {
							mThemeDeskIndicator = xpp.getAttributeValue(null, "drawable");
						} else if (tagName.equalsIgnoreCase("dock-background")) {
							mThemeDeskDockBackground = xpp.getAttributeValue(null, "drawable");
						} else if (tagName.equalsIgnoreCase("dock-itembackground")) {
							mThemeDeskDockItemBackground = xpp.getAttributeValue(null, "drawable");
						} else if (tagName.equalsIgnoreCase("recyclebin-background")) {
							mThemeDeskRecycleBinBackground = xpp.getAttributeValue(null, "drawable");
						} else if (tagName.equalsIgnoreCase("recyclebin-item")) {
							mThemeDeskRecycleBin = xpp.getAttributeValue(null, "drawable");
						}
					}
					eventType = xpp.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			/*
			 * Drawer
			 */
			try (InputStream in = mThemeResources.getAssets().open("drawer.xml")) {
				XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
				pullFactory.setNamespaceAware(true);
				XmlPullParser xpp = pullFactory.newPullParser();
				xpp.setInput(in, "utf-8");

				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						String tagName = xpp.getName();
						if (tagName.equalsIgnoreCase("drawer")) {
							String version = xpp.getAttributeValue(null, "version");
							if (Integer.parseInt(version) > 1)
								break;
						} else if (tagName.equalsIgnoreCase("background")) {
							mThemeDrawerBackground = xpp.getAttributeValue(null, "img");
						} else if (tagName.equalsIgnoreCase("search-background")) {
							mThemeDrawerSearchBackground = xpp.getAttributeValue(null, "img");
						} else if (tagName.equalsIgnoreCase("search-itembackground")) {
							mThemeDrawerSearchItemBackground = xpp.getAttributeValue(null, "drawable");
						} else if (tagName.equalsIgnoreCase("search-title")) {
							mThemeDrawerSearchTitle = xpp.getAttributeValue(null, "color");
						} else if (tagName.equalsIgnoreCase("search-button")) {
							mThemeDrawerSearchButton = xpp.getAttributeValue(null, "drawable");
						} else if (tagName.equalsIgnoreCase("indicator")) {
							mThemeDrawerIndicator = xpp.getAttributeValue(null, "drawable");
						} else if (tagName.equalsIgnoreCase("dock-background")) {
							mThemeDrawerDockBackground = xpp.getAttributeValue(null, "drawable");
						} else if (tagName.equalsIgnoreCase("dock-itembackground")) {
							mThemeDrawerDockItemBackground = xpp.getAttributeValue(null, "drawable");
						}
					}
					eventType = xpp.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * Wallpaper Theme
	 */
	public Drawable getThemeWallpaper() {
		Drawable drawable = null;

		try {
			String wallpaperItem = mThemeWallpapers.get(0);
			if (wallpaperItem == null)
				throw new Exception();

			// getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
			// Resources.NotFoundException. The getters below rely on this same step to reach their
			// catch.
			int imgid = mThemeResources.getIdentifier(wallpaperItem, "drawable",
					mThemePackageName);
			drawable = mThemeResources.getDrawable(imgid);
		} catch (Exception e) {
		}

		return drawable;
	}

	/**
	 * Upper bound for getThemeIcon indexes. It is 0 when the loaded theme has no iconlist-item
	 * tags.
	 */
	public int getThemeIconCount() {
		return mThemeIcons.size();
	}

	/**
	 * In test mode this loads res/drawable-hdpi/<name>.png from the theme folder. An out-of-range
	 * index throws IndexOutOfBoundsException from that branch, because only IOException is caught
	 * there. In package mode any failure gives null.
	 */
	public Drawable getThemeIcon(int index) {
		Drawable drawable = null;
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		if (testTheme != 0) {
			// Example: with test theme 3 and "ic_a" at index 0, this opens
			// /sdcard/jallara/3/res/drawable-hdpi/ic_a.png. A missing file raises
			// FileNotFoundException, which is caught as IOException, so the result is null.
			String iconpath = mThemeTestPath + PATH_TEST_RESOURCES 
					+ mThemeIcons.get(index) + ".png";
			try {
				InputStream fis = new FileInputStream(iconpath);
				// The image is decoded against this launcher's own Resources, not the theme's.
				drawable = Drawable.createFromResourceStream(getResources(), null, fis, null);
				fis.close();
			} catch (IOException e) {
			}
		} else {
			try {
				// An entry is null when its iconlist-item had no img. Throwing sends it to the
				// same null result as a failed lookup.
				String iconItem = mThemeIcons.get(index);
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
			}
		}
		return drawable;
	}

	/**
	 * Test mode tries <name>.png first and, if that file doesn't exist, <name>_normal.png. Neither
	 * mode has a default image, so any failure returns null.
	 */
	public Drawable getThemeGestureIcon(String kind) {
		Drawable drawable = null;
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		if (testTheme != 0) {
			String iconpath = mThemeTestPath + PATH_TEST_RESOURCES
					+ mThemeGestureIcons.get(kind) + ".png";
			// The existence check only chooses which file to open. If neither exists, opening the
			// second throws and the result stays null.
			if (!(new File(iconpath)).exists()) {
				iconpath = mThemeTestPath + PATH_TEST_RESOURCES 
						+ mThemeGestureIcons.get(kind) + "_normal.png";
			}
			try {
				InputStream fis = new FileInputStream(iconpath);
				drawable = Drawable.createFromResourceStream(getResources(), null, fis, null);
				fis.close();
			} catch (IOException e) {
			}
		} else {
			try {
				String iconItem = mThemeGestureIcons.get(kind);
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
			}
		}
		return drawable;
	}

	/**
	 * The key must match both the package and the activity name of an appicon-item. Test mode
	 * opens <name>.png with no _normal fallback, and either mode returns null on failure.
	 */
	public Drawable getThemeAppIcon(ComponentName cname) {
		Drawable drawable = null;
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		String iconpath = mThemeTestPath + PATH_TEST_RESOURCES 
				+ mThemeAppIcons.get(cname) + ".png";
		if (testTheme != 0) {
			try {
				InputStream fis = new FileInputStream(iconpath);
				drawable = Drawable.createFromResourceStream(getResources(), null, fis, null);
				fis.close();
			} catch (IOException e) {
			}
		} else {
			try {
				String iconItem = mThemeAppIcons.get(cname);
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
			}
		}
		return drawable;
	}

	/**
	 * In test mode the nine-patch getters open <name>.9.png through Drawable.createFromPath,
	 * reached here through the subclass name, which returns null when the file can't be read. In
	 * package mode, a null name or unknown resource falls back to this app's frame_normal. Test
	 * mode has no such fallback.
	 */
	public Drawable getThemeDeskNormalFrame() {
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		String imgpath = mThemeTestPath + PATH_TEST_RESOURCES 
				+ mThemeDeskNormalFrame + ".9.png";
		Drawable drawable = null;
		if (testTheme != 0) {
			drawable = NinePatchDrawable.createFromPath(imgpath);
		} else {
			try {
				String iconItem = mThemeDeskNormalFrame;
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
				// The default comes from this app's own Resources, so it resolves even when the
				// theme package lacks the name.
				drawable = getResources().getDrawable(R.drawable.frame_normal);
			}
		}
		return drawable;
	}

	/**
	 * Same steps as getThemeDeskNormalFrame, with frame_edit as the package-mode default.
	 */
	public Drawable getThemeDeskEditFrame() {
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		String imgpath = mThemeTestPath + PATH_TEST_RESOURCES 
				+ mThemeDeskEditFrame + ".9.png";
		Drawable drawable = null;
		if (testTheme != 0) {
			drawable = NinePatchDrawable.createFromPath(imgpath);
		} else {
			try {
				String iconItem = mThemeDeskEditFrame;
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
				drawable = getResources().getDrawable(R.drawable.frame_edit);
			}
		}
		return drawable;
	}

	/**
	 * Example: test theme 3 with indicator name "dots" tries
	 * /sdcard/jallara/3/res/drawable-hdpi/dots.png, then dots_normal.png. In package mode any
	 * failure falls back to this app's home_screen_indicator.
	 */
	public Drawable getThemeDeskIndicator() {
		Drawable drawable = null;
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		if (testTheme != 0) {
			String iconpath = mThemeTestPath + PATH_TEST_RESOURCES 
					+ mThemeDeskIndicator + ".png";
			if (!(new File(iconpath)).exists()) {
				iconpath = mThemeTestPath + PATH_TEST_RESOURCES 
						+ mThemeDeskIndicator + "_normal.png";
			}
			try {
				InputStream fis = new FileInputStream(iconpath);
				drawable = Drawable.createFromResourceStream(getResources(), null, fis, null);
				fis.close();
			} catch (IOException e) {
			}
		} else {
			try {
				String iconItem = mThemeDeskIndicator;
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
				drawable = getResources().getDrawable(R.drawable.home_screen_indicator);
			}
		}
		return drawable;
	}

	/**
	 * Nine-patch with no default in either mode: a failure returns null.
	 */
	public Drawable getThemeDeskRecycleBinBackground() {
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		String imgpath = mThemeTestPath + PATH_TEST_RESOURCES 
				+ mThemeDeskRecycleBinBackground + ".9.png";
		Drawable drawable = null;
		if (testTheme != 0) {
			drawable = NinePatchDrawable.createFromPath(imgpath);
		} else {
			try {
				String iconItem = mThemeDeskRecycleBinBackground;
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
			}
		}
		return drawable;
	}

	/**
	 * Test mode tries .png, then _normal.png. Package-mode failures fall back to this app's
	 * delete_zone_selector.
	 */
	public Drawable getThemeDeskRecycleBin() {
		Drawable drawable = null;
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		if (testTheme != 0) {
			String iconpath = mThemeTestPath + PATH_TEST_RESOURCES 
					+ mThemeDeskRecycleBin + ".png";
			if (!(new File(iconpath)).exists()) {
				iconpath = mThemeTestPath + PATH_TEST_RESOURCES 
						+ mThemeDeskRecycleBin + "_normal.png";
			}
			try {
				InputStream fis = new FileInputStream(iconpath);
				drawable = Drawable.createFromResourceStream(getResources(), null, fis, null);
				fis.close();
			} catch (IOException e) {
			}
		} else {
			try {
				String iconItem = mThemeDeskRecycleBin;
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
				drawable = getResources().getDrawable(R.drawable.delete_zone_selector);
			}
		}
		return drawable;
	}

	/**
	 * Nine-patch dock background that returns null on failure in both modes.
	 */
	public Drawable getThemeDeskDockBackground() {
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		String imgpath = mThemeTestPath + PATH_TEST_RESOURCES 
				+ mThemeDeskDockBackground + ".9.png";
		Drawable drawable = null;
		if (testTheme != 0) {
			drawable = NinePatchDrawable.createFromPath(imgpath);
		} else {
			try {
				String iconItem = mThemeDeskDockBackground;
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
			}
		}
		return drawable;
	}

	/**
	 * Same as the dock background, but reads the dock item field. There is no default.
	 */
	public Drawable getThemeDeskDockItemBackground() {
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		String imgpath = mThemeTestPath + PATH_TEST_RESOURCES 
				+ mThemeDeskDockItemBackground + ".9.png";
		Drawable drawable = null;
		if (testTheme != 0) {
			drawable = NinePatchDrawable.createFromPath(imgpath);
		} else {
			try {
				String iconItem = mThemeDeskDockItemBackground;
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
			}
		}
		return drawable;
	}

	/**
	 * In test mode the fallback file is <name>.jpg rather than a _normal variant. Both modes
	 * return null on failure.
	 */
	public Drawable getThemeDrawerBackground() {
		Drawable drawable = null;
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		if (testTheme != 0) {
			String iconpath = mThemeTestPath + PATH_TEST_RESOURCES 
					+ mThemeDrawerBackground + ".png";
			if (!(new File(iconpath)).exists()) {
				iconpath = mThemeTestPath + PATH_TEST_RESOURCES 
						+ mThemeDrawerBackground + ".jpg";
			}
			try {
				InputStream fis = new FileInputStream(iconpath);
				drawable = Drawable.createFromResourceStream(getResources(), null, fis, null);
				fis.close();
			} catch (IOException e) {
			}
		} else {
			try {
				String iconItem = mThemeDrawerBackground;
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
			}
		}
		return drawable;
	}

	/**
	 * Same lookup as the desk indicator, with this app's all_apps_screen_indicator as the
	 * package-mode default.
	 */
	public Drawable getThemeDrawerIndicator() {
		Drawable drawable = null;
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		if (testTheme != 0) {
			String iconpath = mThemeTestPath + PATH_TEST_RESOURCES 
					+ mThemeDrawerIndicator + ".png";
			if (!(new File(iconpath)).exists()) {
				iconpath = mThemeTestPath + PATH_TEST_RESOURCES 
						+ mThemeDrawerIndicator + "_normal.png";
			}
			try {
				InputStream fis = new FileInputStream(iconpath);
				drawable = Drawable.createFromResourceStream(getResources(), null, fis, null);
				fis.close();
			} catch (IOException e) {
			}
		} else {
			try {
				String iconItem = mThemeDrawerIndicator;
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
				drawable = getResources().getDrawable(R.drawable.all_apps_screen_indicator);
			}
		}
		return drawable;
	}

	/**
	 * Nine-patch drawer dock background that returns null on failure in both modes.
	 */
	public Drawable getThemeDrawerDockBackground() {
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		String imgpath = mThemeTestPath + PATH_TEST_RESOURCES 
				+ mThemeDrawerDockBackground + ".9.png";
		Drawable drawable = null;
		if (testTheme != 0) {
			drawable = NinePatchDrawable.createFromPath(imgpath);
		} else {
			try {
				String iconItem = mThemeDrawerDockBackground;
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
			}
		}
		return drawable;
	}

	/**
	 * Nine-patch drawer dock item background, with no default in either mode.
	 */
	public Drawable getThemeDrawerDockItemBackground() {
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		String imgpath = mThemeTestPath + PATH_TEST_RESOURCES 
				+ mThemeDrawerDockItemBackground + ".9.png";
		Drawable drawable = null;
		if (testTheme != 0) {
			drawable = NinePatchDrawable.createFromPath(imgpath);
		} else {
			try {
				String iconItem = mThemeDrawerDockItemBackground;
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
			}
		}
		return drawable;
	}

	/**
	 * Nine-patch search background. A failure in either mode gives null.
	 */
	public Drawable getThemeDrawerSearchBackground() {
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		String imgpath = mThemeTestPath + PATH_TEST_RESOURCES 
				+ mThemeDrawerSearchBackground + ".9.png";
		Drawable drawable = null;
		if (testTheme != 0) {
			drawable = NinePatchDrawable.createFromPath(imgpath);
		} else {

			try {
				String iconItem = mThemeDrawerSearchBackground;
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
			}
		}
		return drawable;
	}

	/**
	 * Package mode falls back to this app's search_itembackground. Test mode returns whatever
	 * createFromPath gives, possibly null.
	 */
	public Drawable getThemeDrawerSearchItemBackground() {
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		String imgpath = mThemeTestPath + PATH_TEST_RESOURCES 
				+ mThemeDrawerSearchItemBackground + ".9.png";
		Drawable drawable = null;
		if (testTheme != 0) {
			drawable = NinePatchDrawable.createFromPath(imgpath);
		} else {
			try {
				String iconItem = mThemeDrawerSearchItemBackground;
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
				drawable = getResources().getDrawable(R.drawable.search_itembackground);
			}
		}
		return drawable;
	}

	/**
	 * Resolves the stored name as a color resource. It has no test-mode branch and reads through
	 * mThemeResources in both modes. It returns 0 when no name was loaded, the name is unknown, or
	 * a lookup throws, so a caller can't distinguish these cases from a theme color whose value is
	 * 0.
	 */
	public int getThemeDrawerSearchTitle() {
		int color = 0;
		try {
			String colorItem = mThemeDrawerSearchTitle;
			if (colorItem == null)
				throw new Exception();

			int colorid = mThemeResources.getIdentifier(colorItem, "color",
					mThemePackageName);
			color = mThemeResources.getColor(colorid);
		} catch (Exception e) {
		}
		return color;
	}

	/**
	 * Test mode tries .png, then _normal.png. Package mode falls back to this app's
	 * search_clear_btn.
	 */
	public Drawable getThemeDrawerSearchButton() {
		Drawable drawable = null;
		int testTheme = Preferences.getInstance().getSelectWallpaper();
		if (testTheme != 0) {
			String iconpath = mThemeTestPath + PATH_TEST_RESOURCES 
					+ mThemeDrawerSearchButton + ".png";
			if (!(new File(iconpath)).exists()) {
				iconpath = mThemeTestPath + PATH_TEST_RESOURCES 
						+ mThemeDrawerSearchButton + "_normal.png";
			}
			try {
				InputStream fis = new FileInputStream(iconpath);
				drawable = Drawable.createFromResourceStream(getResources(), null, fis, null);
				fis.close();
			} catch (IOException e) {
			}
		} else {
			try {
				String iconItem = mThemeDrawerSearchButton;
				if (iconItem == null)
					throw new Exception();

				int imgid = mThemeResources.getIdentifier(iconItem, "drawable",
						mThemePackageName);
				drawable = mThemeResources.getDrawable(imgid);
			} catch (Exception e) {
				drawable = getResources().getDrawable(R.drawable.search_clear_btn);
			}
		}
		return drawable;
	}

	/**
	 * The field initializer runs during construction, so the Handler binds to the looper of the
	 * thread that creates the application object, and onChange is delivered on that thread. Every
	 * change restarts the model's loader with false, whatever selfChange says.
	 */
	private final ContentObserver mFavoritesObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			mModel.startLoader(LauncherApplication.this, false);
		}
	};
}
