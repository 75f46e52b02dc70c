/*
 * Checks the all-apps drawer under Robolectric by feeding it synthetic touches and advancing the
 * main looper past the tap and long-press timeouts: paging per the cell-arrangement preference, a
 * click that launches, the long-press Remove action, and moves that must not count as clicks. Apps
 * and preferences are set before start, which builds the Launcher and opens the drawer through its
 * button. firstIcon gives the touch point for the first icon on the drawer's current page.
 */
package com.jallara.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jallara.launcher.settings.Preferences;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
	/**
	 * A press held this long outlasts the tap stage plus the long-press delay, with 50 ms of
	 * margin; e.g. timeouts of 100 and 500 ms give 650 ms.
	 */
	private static final long LONG_PRESS = ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 50;
	/**
	 * Twice the tap timeout plus 50 ms, e.g. 250 ms for a 100 ms timeout, is how long a tap is
	 * given to turn into a click.
	 */
	private static final long TAP = ViewConfiguration.getTapTimeout() * 2 + 50;

	private Launcher mLauncher;
	private SmartCellWorkspace mGrid;

	private void start() {
		mLauncher = Robolectric.buildActivity(Launcher.class).setup().get();
		mGrid = mLauncher.getAllAppsView();
		// Idling runs whatever the button click posted, so the drawer is shown before the first
		// touch arrives.
		mLauncher.findViewById(R.id.all_apps_button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The center of the drawer's first icon. */
	private float[] firstIcon() {
		View icon = mGrid.getCurrentScreenView().getChildAt(0);
		// Midpoints of the icon's layout bounds, e.g. left 0, right 80, top 0, bottom 100 give
		// (40, 50); these are page coordinates, passed straight to the grid.
		return new float[] { (icon.getLeft() + icon.getRight()) / 2f, (icon.getTop() + icon.getBottom()) / 2f };
	}

	@Test
	public void drawerOpensWithPagesPerArrangementAndAClickStartsTheApp() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt(Preferences.KEY_DRAWER_CELL_ARRANGEMENT, 1).commit();
		// This app is expected to be the drawer's first icon, so the tap below must launch it.
		ComponentName first = TestSupport.install("com.example.a00", "com.example.a00.Main", "A00");
		for (int i = 1; i < 16; i++) {
			TestSupport.install("com.example.a" + i, "com.example.a" + i + ".Main", "A" + i);
		}
		start();
		assertEquals(View.VISIBLE, mLauncher.findViewById(R.id.all_apps_view).getVisibility());
		// 4 x 4 cells: 16 apps and the launcher itself take two pages, the second holding one.
		assertEquals(2, mGrid.getChildCount());
		assertEquals(1, ((SmartCellScreen) mGrid.getChildAt(1)).getChildCount());

		float[] at = firstIcon();
		TestSupport.touch(mGrid, MotionEvent.ACTION_DOWN, at[0], at[1]);
		TestSupport.touch(mGrid, MotionEvent.ACTION_UP, at[0], at[1]);
		ShadowLooper.idleMainLooper(TAP, TimeUnit.MILLISECONDS);
		assertEquals(first, shadowOf(mLauncher).getNextStartedActivity().getComponent());

		mLauncher.onBackPressed();
		assertEquals(View.GONE, mLauncher.findViewById(R.id.all_apps_view).getVisibility());
	}

	@Test
	public void aLongPressOffersRemoveOnlyWhileTheDeskShows() {
		TestSupport.install("com.example.a", "com.example.a.Main", "A");
		start();
		float[] at = firstIcon();
		TestSupport.touch(mGrid, MotionEvent.ACTION_DOWN, at[0], at[1]);
		// Held past LONG_PRESS before lifting, the press becomes a long press and opens the action
		// dialog.
		ShadowLooper.idleMainLooper(LONG_PRESS, TimeUnit.MILLISECONDS);
		TestSupport.touch(mGrid, MotionEvent.ACTION_UP, at[0], at[1]);
		AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove", shadowOf(actions).getItems()[0].toString());
		actions.dismiss();

		// With the desk hidden, the same long press opens nothing: the latest dialog is still the
		// dismissed one.
		mLauncher.getWorkspace().setDeskVisShowMode(false);
		TestSupport.touch(mGrid, MotionEvent.ACTION_DOWN, at[0], at[1]);
		ShadowLooper.idleMainLooper(LONG_PRESS, TimeUnit.MILLISECONDS);
		TestSupport.touch(mGrid, MotionEvent.ACTION_UP, at[0], at[1]);
		assertSame(actions, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aMovePastTheSlopIsNoClickAndTurnsThePage() {
		// Twenty apps give the drawer a second page for the swipe to land on.
		for (int i = 0; i < 20; i++) {
			TestSupport.install("com.example.a" + i, "com.example.a" + i + ".Main", "A" + i);
		}
		start();
		float[] at = firstIcon();
		int slop = ViewConfiguration.get(mLauncher).getScaledTouchSlop();
		// Going down three slops right of the icon and moving back onto it is a leftward drag
		// ending on the icon: no launch, no dialog, and the page turns.
		TestSupport.touch(mGrid, MotionEvent.ACTION_DOWN, at[0] + 3 * slop, at[1]);
		TestSupport.touch(mGrid, MotionEvent.ACTION_MOVE, at[0], at[1]);
		TestSupport.touch(mGrid, MotionEvent.ACTION_UP, at[0], at[1]);
		ShadowLooper.idleMainLooper(LONG_PRESS, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(mLauncher).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, mGrid.getCurrentScreen());
		assertEquals(1, ((ScreenIndicator) mLauncher.findViewById(R.id.all_apps_screen_indicator)).getPageIndex());

		// With long presses off, an up-and-down move past the slop is no click either.
		mGrid.setIsLongpressEnabled(false);
		// The page turned, so the first icon is taken again from the new current page.
		at = firstIcon();
		TestSupport.touch(mGrid, MotionEvent.ACTION_DOWN, at[0], at[1]);
		TestSupport.touch(mGrid, MotionEvent.ACTION_MOVE, at[0], at[1] + 3 * slop);
		TestSupport.touch(mGrid, MotionEvent.ACTION_UP, at[0], at[1]);
		ShadowLooper.idleMainLooper(LONG_PRESS, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(mLauncher).getNextStartedActivity());
	}

	@Test
	public void aClickNeedsTheFingerToLiftOnThePageItWentDownOn() {
		for (int i = 0; i < 20; i++) {
			TestSupport.install("com.example.a" + i, "com.example.a" + i + ".Main", "A" + i);
		}
		start();
		float[] at = firstIcon();
		TestSupport.touch(mGrid, MotionEvent.ACTION_DOWN, at[0], at[1]);
		// The page turns under the finger, which lifts where it went down.
		mGrid.setCurrentScreen(1);
		TestSupport.touch(mGrid, MotionEvent.ACTION_UP, at[0], at[1]);
		ShadowLooper.idleMainLooper(LONG_PRESS, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(mLauncher).getNextStartedActivity());
	}

	@Test
	public void anEmptyDrawerStillHasOnePage() {
		start();
		// An empty list still leaves a single, empty page rather than none.
		mGrid.updateDataSet(new ArrayList<IconItemInfo>(), true);
		assertEquals(1, mGrid.getChildCount());
		assertEquals(0, ((SmartCellScreen) mGrid.getChildAt(0)).getChildCount());
	}
}
