/*
 * Drives a real Launcher under Robolectric, with a Settings app installed before each start, and
 * checks that the desktop and drawer follow favorites inserts, package broadcasts, clicks, the
 * long-press Remove action and the desk hide/show menu. The helpers write and count favorites rows
 * through the content resolver, find a desktop item by its title and map that item back to its
 * view by tag. Each data change idles the main looper before asserting, since the reload is posted
 * there.
 */
package com.jallara.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.jallara.launcher.settings.LauncherSettings.Favorites;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DesktopTest {
	/**
	 * Component of the Settings app installed in start; a click on its desktop icon must launch
	 * exactly this component.
	 */
	private ComponentName mSettings;
	private Launcher mLauncher;

	/** Inserts a folder row into the favorites, as a data change. */
	static long addFolder(Context context, long container, String title) {
		ContentValues values = new ContentValues();
		values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_USER_FOLDER);
		values.put(Favorites.CONTAINER, container);
		values.put(Favorites.TITLE, title);
		// Screen 1 puts a desktop folder on the workspace's second page, which is where
		// dataChangesReloadWhatIsShown looks for it.
		values.put(Favorites.SCREEN, 1);
		values.put(Favorites.SPANX, 1);
		values.put(Favorites.SPANY, 1);
		Uri uri = context.getContentResolver().insert(Favorites.CONTENT_URI, values);
		// The provider's insert URI ends with the new row's id; a null URI or a non-numeric last
		// segment would throw here rather than return.
		return Long.parseLong(uri.getLastPathSegment());
	}

	/**
	 * Counts rows in every container, so a removal check compares totals before and after and
	 * expects exactly one row fewer.
	 */
	static int rows(Context context) {
		Cursor c = context.getContentResolver().query(Favorites.CONTENT_URI, null, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/** The view on the desktop showing the title. */
	private View desktopItem(String title) {
		return mLauncher.getWorkspace().findViewWithTag(itemTitled(title));
	}

	/**
	 * Scans pages in order, then each page's children, and returns the first tag whose icon-cache
	 * title matches, or null when none does; every child's tag is cast to IconItemInfo, so any
	 * other tag would throw.
	 */
	private Object itemTitled(String title) {
		Workspace workspace = mLauncher.getWorkspace();
		for (int i = 0; i < workspace.getChildCount(); i++) {
			CellLayout page = (CellLayout) workspace.getChildAt(i);
			for (int j = 0; j < page.getChildCount(); j++) {
				IconItemInfo item = (IconItemInfo) page.getChildAt(j).getTag();
				if (title.contentEquals(item.getTitle(mLauncher.getIconCache()))) {
					return item;
				}
			}
		}
		return null;
	}

	private void chooseRemove(View item) {
		item.performLongClick();
		AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove", shadowOf(actions).getItems()[0].toString());
		shadowOf(actions).clickOnItem(0);
		// Lets the removal posted to the main looper finish before callers assert on views and
		// rows.
		ShadowLooper.idleMainLooper();
	}

	@Before
	public void start() {
		// Installed before the activity is built, since the default workspace leaves out apps that
		// are not installed when it loads.
		mSettings = TestSupport.install("com.android.settings", "com.android.settings.Settings", "Settings");
		mLauncher = Robolectric.buildActivity(Launcher.class).setup().get();
	}

	@Test
	public void dataChangesReloadWhatIsShown() {
		addFolder(mLauncher, Favorites.CONTAINER_DESKTOP, "Games");
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("Games"), LauncherStartTest.pageTitles((CellLayout) mLauncher.getWorkspace().getChildAt(1)));

		// A new package: the app database tells the model, which reloads the drawer.
		TestSupport.install("com.example.news", "com.example.news.Main", "News");
		mLauncher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.news")));
		ShadowLooper.idleMainLooper();
		assertTrue(LauncherStartTest.titles(mLauncher.getAllAppsView()).contains("News"));

		TestSupport.install("com.example.sd", "com.example.sd.Main", "On card");
		// This broadcast carries no package, yet the drawer still gains the newly installed app.
		mLauncher.sendBroadcast(new Intent("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE"));
		ShadowLooper.idleMainLooper();
		assertTrue(LauncherStartTest.titles(mLauncher.getAllAppsView()).contains("On card"));
	}

	@Test
	public void aClickStartsTheAppAndRemoveTakesTheShortcutOffTheDesktopAndTheDatabase() {
		desktopItem("Settings").performClick();
		assertEquals(mSettings, shadowOf(mLauncher).getNextStartedActivity().getComponent());

		int rows = rows(mLauncher);
		chooseRemove(desktopItem("Settings"));
		assertNull(itemTitled("Settings"));
		assertEquals(rows - 1, rows(mLauncher));
		// The app stays in the drawer.
		assertTrue(LauncherStartTest.titles(mLauncher.getAllAppsView()).contains("Settings"));
	}

	@Test
	public void removeTakesADesktopFolderOffTheDesktopAndADrawerFolderOutOfTheDrawer() {
		int rows = rows(mLauncher);
		chooseRemove(desktopItem("Folder"));
		assertNull(itemTitled("Folder"));
		assertEquals(rows - 1, rows(mLauncher));

		addFolder(mLauncher, Favorites.CONTAINER_DRAWER, "Tools");
		ShadowLooper.idleMainLooper();
		// The drawer folder is expected as the first child of the drawer's current page, and
		// itemTitled shows it never reached the desktop.
		SmartCellScreen page = mLauncher.getAllAppsView().getCurrentScreenView();
		View tools = page.getChildAt(0);
		assertEquals("Tools", ((IconItemInfo) tools.getTag()).title);
		assertNull(itemTitled("Tools"));

		chooseRemove(tools);
		assertFalse(LauncherStartTest.titles(mLauncher.getAllAppsView()).contains("Tools"));
		// Still one fewer than at the start: the drawer folder's insert and removal cancel out,
		// leaving only the desktop folder's removal.
		assertEquals(rows - 1, rows(mLauncher));
	}

	@Test
	public void theDeskMenuHidesAndShowsTheDesktopItems() {
		shadowOf(mLauncher).clickMenuItem(Launcher.MENU_DESK_HIDE);
		assertFalse(mLauncher.getWorkspace().isDeskVisShowMode());
		// Hiding makes desktop items INVISIBLE, so they keep their place and can still be found by
		// tag.
		assertEquals(View.INVISIBLE, desktopItem("Settings").getVisibility());

		// Items bound while the desk is hidden stay hidden.
		addFolder(mLauncher, Favorites.CONTAINER_DESKTOP, "Games");
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, desktopItem("Games").getVisibility());

		shadowOf(mLauncher).clickMenuItem(Launcher.MENU_DESK_SHOW);
		assertTrue(mLauncher.getWorkspace().isDeskVisShowMode());
		assertEquals(View.VISIBLE, desktopItem("Games").getVisibility());
	}
}
