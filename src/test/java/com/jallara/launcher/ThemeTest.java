/*
 * Checks how LauncherApplication picks and reads a theme. By default it uses the launcher's own
 * resources. A package named by the "themepackagename" preference is used with fallbacks to the
 * launcher's drawables for some items. A folder under /sdcard/jallara/<n>/, chosen by the
 * wallpaper preference, supplies XML from assets and images from res/drawable-hdpi. Drawables are
 * checked against the resource ids Robolectric recorded when it built them. The change-theme
 * broadcast stores the package, reloads, and shows a progress dialog until the renderer has drawn
 * again. Each folder a test makes is removed after it, along with any parents it had to create.
 */
package com.jallara.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.jallara.launcher.settings.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
	/**
	 * This is the folder made by the current test; it stays null in tests that make none, and then
	 * nothing is deleted.
	 */
	private ThemeFolder mFolder;

	@After
	public void removeFolder() {
		if (mFolder != null) {
			mFolder.delete();
		}
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static Launcher start() {
		return Robolectric.buildActivity(Launcher.class).setup().get();
	}

	/**
	 * This registers a bare PackageInfo with only its package name set, so the package gives the
	 * theme lookups nothing of its own.
	 */
	private static void installThemePackage(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void startLoadsTheLaunchersOwnTheme() {
		Launcher launcher = start();
		LauncherApplication app = (LauncherApplication) launcher.getApplication();

		assertEquals("com.jallara.launcher", app.getThemePackageName());
		assertEquals(R.drawable.wallpaper1, resId(app.getThemeWallpaper()));
		assertEquals(1, app.getThemeIconCount());
		assertEquals(R.drawable.ic_launcher_folder, resId(app.getThemeIcon(0)));
		assertEquals(R.drawable.arrow_up, resId(app.getThemeGestureIcon("up")));
		ComponentName self = new ComponentName(launcher, Launcher.class);
		assertEquals(R.drawable.ic_launcher_home, resId(app.getThemeAppIcon(self)));
		// The icon cache draws the theme's icon for the app.
		Bitmap icon = app.getIconCache().getIcon(new Intent().setComponent(self));
		// The cache's icon for the app must carry this colour at its centre, so the theme's icon,
		// not a default one, was drawn.
		assertEquals(0xFF43A047, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
		assertEquals(R.drawable.home_screen_indicator, resId(app.getThemeDeskIndicator()));
		assertEquals(R.drawable.trashcan, resId(app.getThemeDeskRecycleBinBackground()));
		assertEquals(R.drawable.hotseat_bg_center, resId(app.getThemeDrawerDockItemBackground()));
		assertEquals(0xFFFFFFFF, app.getThemeDrawerSearchTitle());
		// Applied: the drawer shows the theme's background.
		assertEquals(R.drawable.drawer_background,
				resId(launcher.findViewById(R.id.all_apps_view).getBackground()));
	}

	@Test
	public void themePackageWithoutTheNamesFallsBackToTheLaunchersDrawables() {
		installThemePackage("com.example.theme");
		// The preference is written before start(), so the theme is loaded from this package at
		// start-up.
		prefs().edit().putString("themepackagename", "com.example.theme").commit();
		LauncherApplication app = (LauncherApplication) start().getApplication();

		assertEquals("com.example.theme", app.getThemePackageName());
		assertEquals(R.drawable.frame_normal, resId(app.getThemeDeskNormalFrame()));
		assertEquals(R.drawable.frame_edit, resId(app.getThemeDeskEditFrame()));
		assertEquals(R.drawable.home_screen_indicator, resId(app.getThemeDeskIndicator()));
		assertEquals(R.drawable.delete_zone_selector, resId(app.getThemeDeskRecycleBin()));
		assertEquals(R.drawable.all_apps_screen_indicator, resId(app.getThemeDrawerIndicator()));
		assertEquals(R.drawable.search_itembackground, resId(app.getThemeDrawerSearchItemBackground()));
		assertEquals(R.drawable.search_clear_btn, resId(app.getThemeDrawerSearchButton()));
		// These have no fallback.
		assertNull(app.getThemeDeskDockBackground());
		assertNull(app.getThemeDrawerBackground());
		assertEquals(0, app.getThemeDrawerSearchTitle());

		// A theme package that is not installed gives the launcher's own.
		prefs().edit().putString("themepackagename", "com.example.missing").commit();
		// loadTheme reads the preference again. An uninstalled package resets the theme to the
		// launcher's own, which does have a dock background.
		app.loadTheme();
		assertEquals("com.jallara.launcher", app.getThemePackageName());
		assertEquals(R.drawable.dock_background, resId(app.getThemeDeskDockBackground()));
	}

	@Test
	public void themeFolderGivesItsXmlAndImages() throws Exception {
		mFolder = new ThemeFolder(9731);
		mFolder.write("assets/icon.xml", "<icon version=\"1\"><iconlist-item img=\"star\"/></icon>");
		mFolder.write("assets/desk.xml", "<desk version=\"1\"><frame normal=\"fn\" edit=\"fe\"/>"
				+ "<indicator drawable=\"dot\"/></desk>");
		mFolder.write("assets/drawer.xml", "<drawer version=\"1\"><background img=\"bg\"/></drawer>");
		// Images are found by the names given in the XML: plain .png for icons and .9.png for
		// frames.
		mFolder.write("res/drawable-hdpi/star.png", ThemeFolder.PNG);
		mFolder.write("res/drawable-hdpi/fn.9.png", ThemeFolder.PNG);
		mFolder.write("res/drawable-hdpi/dot_normal.png", ThemeFolder.PNG);
		// bg.jpg holds the same PNG bytes and still loads, so it is decoded by its content, not by
		// its extension.
		mFolder.write("res/drawable-hdpi/bg.jpg", ThemeFolder.PNG);
		LauncherApplication app = (LauncherApplication) start().getApplication();
		// The folder is read only because loadTheme runs again after the preference names it.
		prefs().edit().putInt(Preferences.KEY_SELECT_WALLPAPER, 9731).commit();
		app.loadTheme();

		assertEquals(1, app.getThemeIconCount());
		assertNotNull(app.getThemeIcon(0));
		assertNotNull(app.getThemeDeskNormalFrame());
		// No fe.9.png, and no fallback in a theme folder.
		assertNull(app.getThemeDeskEditFrame());
		// <name>.png is missing: <name>_normal.png.
		assertNotNull(app.getThemeDeskIndicator());
		// <name>.png is missing: <name>.jpg for the drawer background.
		assertNotNull(app.getThemeDrawerBackground());
	}

	@Test
	public void aNewerVersionOrABrokenFileSkipsOnlyThatFile() throws Exception {
		mFolder = new ThemeFolder(9732);
		mFolder.write("assets/desk.xml", "<desk version=\"2\"><indicator drawable=\"dot\"/></desk>");
		// icon.xml is cut off in the middle of its second entry.
		mFolder.write("assets/icon.xml", "<icon version=\"1\"><iconlist-item img=\"a\"/><iconlist-item");
		mFolder.write("assets/drawer.xml", "<drawer version=\"1\"><indicator drawable=\"dot\"/></drawer>");
		mFolder.write("res/drawable-hdpi/dot.png", ThemeFolder.PNG);
		LauncherApplication app = (LauncherApplication) start().getApplication();
		prefs().edit().putInt(Preferences.KEY_SELECT_WALLPAPER, 9732).commit();
		app.loadTheme();

		// desk.xml stopped at its version 2; config.xml is missing.
		assertNull(app.getThemeDeskIndicator());
		// icon.xml kept the entry read before the break.
		assertEquals(1, app.getThemeIconCount());
		// drawer.xml still loads on its own and finds dot.png, so one bad file does not stop the
		// others.
		assertNotNull(app.getThemeDrawerIndicator());
	}

	@Test
	public void themeChangeBroadcastReappliesAndTheRendererEndsTheProgress() {
		Launcher launcher = start();
		// The theme package is installed after start-up, before the broadcast names it.
		installThemePackage("com.example.theme");

		Intent change = new Intent(ChangeThemeReceiver.ACTION_CHANGE_THEME);
		change.putExtra("themepackagename", "com.example.theme");
		launcher.sendBroadcast(change);
		// The receiver runs on the main looper: it stores the package name, reloads the theme, and
		// shows the progress dialog.
		ShadowLooper.idleMainLooper();

		assertEquals("com.example.theme", prefs().getString("themepackagename", null));
		LauncherApplication app = (LauncherApplication) launcher.getApplication();
		assertEquals("com.example.theme", app.getThemePackageName());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The theme package has no drawer background.
		assertNull(launcher.findViewById(R.id.all_apps_view).getBackground());

		// The renderer sends 2 once it has drawn the scene again after its surface came up.
		Launcher.mGLView.getRenderer().onSurfaceCreated(null, null);
		// The progress ends only after two frames following surface creation; a single frame is
		// not enough.
		Launcher.mGLView.getRenderer().onDrawFrame(null);
		Launcher.mGLView.getRenderer().onDrawFrame(null);
		ShadowLooper.idleMainLooper();
		assertTrue(!progress.isShowing());
	}
}
