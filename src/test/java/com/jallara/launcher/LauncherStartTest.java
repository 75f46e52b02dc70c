/*
 * Checks that a first start wires up the application's shared services, lays out the default
 * workspace with only its installed apps, fills the drawer and creates the engine objects. Its two
 * helpers read icon titles from view groups and are shared with the other launcher tests.
 */
package com.jallara.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jallara.engine.JallaraPackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {
	/** The titles of the icons on one page. */
	static List<String> pageTitles(ViewGroup page) {
		List<String> titles = new ArrayList<String>();
		for (int j = 0; j < page.getChildCount(); j++) {
			// Every child of a page is cast to TextView, so a page holding any other view would
			// throw.
			titles.add(((TextView) page.getChildAt(j)).getText().toString());
		}
		return titles;
	}

	/** The titles of the icons on every page. */
	static List<String> titles(ViewGroup pages) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < pages.getChildCount(); i++) {
			// Concatenates page by page in child order, so titles keep their on-screen page order.
			titles.addAll(pageTitles((ViewGroup) pages.getChildAt(i)));
		}
		return titles;
	}

	@Test
	public void startShowsDesktopDrawerAndEngine() {
		TestSupport.install("com.example.mail", "com.example.mail.Inbox", "Mail");
		TestSupport.install("com.example.maps", "com.example.maps.Map", "Maps");
		// One of the default workspace's apps.
		TestSupport.install("com.android.settings", "com.android.settings.Settings", "Settings");

		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

		LauncherApplication app = (LauncherApplication) launcher.getApplication();
		assertNotNull(app.getIconCache());
		assertNotNull(app.getAppDB());
		assertSame(app.getModel(), launcher.getModel());

		// Three workspace pages, and the indicator is sized to match.
		assertEquals(3, launcher.getWorkspace().getChildCount());
		assertEquals(3, ((ScreenIndicator) launcher.findViewById(R.id.screen_indicator)).getPageSize());
		// The default workspace: its installed app and its folder; the apps not installed are left out.
		assertEquals(List.of("Settings", "Folder"), titles(launcher.getWorkspace()));

		List<String> drawer = titles(launcher.getAllAppsView());
		for (int i = 0; i < launcher.getWorkspace().getChildCount(); i++) {
			// Prints each page's and the drawer's titles as output only; nothing here is asserted.
			System.out.println("page " + (i + 1) + ": " + pageTitles((ViewGroup) launcher.getWorkspace().getChildAt(i)));
		}
		System.out.println("drawer: " + drawer);
		// The drawer list is the failure message, so a missing app shows what was there instead.
		assertTrue(drawer.toString(), drawer.containsAll(List.of("Mail", "Maps")));

		assertSame(launcher, Launcher.getInstance());
		// The GL view is held in a static field that start-up fills.
		assertNotNull(Launcher.mGLView);
		assertNotNull(launcher.sptAsset);
		assertNotNull(JallaraPackageManager.getInstance(launcher));
	}
}
