/*
 * Checks the desktop workspace's screen modes and paging under Robolectric. Mode changes are
 * driven by the menu, the Back key and messages sent straight to the workspace's handler; the zoom
 * animations are stepped by calling applyTransformation directly, so intermediate zoom values can
 * be read. Idling the main looper for 500 ms lets a started zoom reach its end.
 */
package com.jallara.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;

import com.jallara.launcher.settings.Preferences;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EditModeTest {
	private static Launcher start() {
		return Robolectric.buildActivity(Launcher.class).setup().get();
	}

	@Test
	public void editMenuZoomsOutWithTheIndicatorAndBackReturns() {
		Launcher launcher = start();
		Workspace workspace = launcher.getWorkspace();
		ScreenIndicator indicator = (ScreenIndicator) launcher.findViewById(R.id.screen_indicator);

		shadowOf(launcher).clickMenuItem(Launcher.MENU_EDIT);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(SmartWorkspace.SCREEN_EDIT_MODE, workspace.getScreenMode());
		assertTrue(workspace.hasZoomed());
		assertEquals(0.78f, workspace.getZoomValue(), 0.001f);
		assertTrue(indicator.getAnimation() != null);

		launcher.onBackPressed();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(SmartWorkspace.SCREEN_NORMAL_MODE, workspace.getScreenMode());
		assertEquals(1f, workspace.getZoomValue(), 0.001f);
	}

	@Test
	public void aModeChangeWithoutAZoomTakesEffectAtOnceAndAZoomStartsWhereTheLastStood() {
		Launcher launcher = start();
		Workspace workspace = launcher.getWorkspace();
		// Back to normal from an edit zoom that stands halfway, at 0.89: the zoom-out starts there.
		workspace.getMessageHandler().sendEmptyMessage(Workspace.SCREEN_EDIT_MODE);
		ShadowLooper.idleMainLooper();
		// Stepping the zoom-in to its midpoint gives 1 - 0.5 × (1 - 0.78) = 0.89.
		workspace.mZoomAnimationIn.applyTransformation(0.5f, new Transformation());
		// arg1 is 1 here and 0 in the later dispatch, the one the test treats as the no-animation
		// case.
		workspace.getMessageHandler().obtainMessage(Workspace.SCREEN_NORMAL_MODE, 1, 0).sendToTarget();
		ShadowLooper.idleMainLooper();
		// Right after the switch the zoom reads 1; only stepping the zoom-out to 0 shows it starts
		// from the 0.89 where the zoom-in stood.
		assertEquals(1f, workspace.getZoomValue(), 0.001f);
		workspace.mZoomAnimationOut.applyTransformation(0f, new Transformation());
		assertEquals(0.89f, workspace.getZoomValue(), 0.001f);

		// The add mode has no zoom.
		workspace.getMessageHandler().sendEmptyMessage(3);
		ShadowLooper.idleMainLooper();
		assertEquals(SmartWorkspace.SCREEN_ADD_MODE, workspace.getScreenMode());
		// No zoom means no change is still in progress once the message has run.
		assertFalse(workspace.isChangingScreenMode());

		// The normal mode without animation: at once, at full size, with no frame drawn between.
		workspace.getMessageHandler().sendEmptyMessage(Workspace.SCREEN_EDIT_MODE);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// dispatchMessage runs the handler on this thread without the queue, so the asserts see
		// the state the message left at once, with no looper turn in between.
		workspace.getMessageHandler().dispatchMessage(Message.obtain(null, 1, 0, 0));
		assertEquals(SmartWorkspace.SCREEN_NORMAL_MODE, workspace.getScreenMode());
		assertEquals(1f, workspace.getZoomValue(), 0.001f);
		assertFalse(workspace.hasZoomed());
	}

	@Test
	public void aModeMessageForThePendingModeIsIgnored() {
		Launcher launcher = start();
		// Back on the normal desktop asks for the normal mode, which is already pending.
		launcher.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertNull(launcher.getWorkspace().getAnimation());
		assertNull(launcher.findViewById(R.id.screen_indicator).getAnimation());
	}

	@Test
	public void aSwipeTurnsTheDesktopPageEvenFromAnItemAndTheIndicatorFollows() {
		TestSupport.install("com.android.settings", "com.android.settings.Settings", "Settings");
		Launcher launcher = start();
		Workspace workspace = launcher.getWorkspace();
		ScreenIndicator indicator = (ScreenIndicator) launcher.findViewById(R.id.screen_indicator);
		// The Settings icon is the first child of the first page; the drag starts 70 px right of
		// its left edge and 10 px below its top.
		View settings = ((CellLayout) workspace.getChildAt(0)).getChildAt(0);
		float x = settings.getLeft() + 70;
		float y = settings.getTop() + 10;

		TestSupport.touch(workspace, MotionEvent.ACTION_DOWN, x, y);
		// A 60 px leftward drag is enough to turn to page 1: the scroll then sits exactly one
		// workspace width across, and the press on the item launches nothing.
		TestSupport.touch(workspace, MotionEvent.ACTION_MOVE, x - 60, y);
		TestSupport.touch(workspace, MotionEvent.ACTION_UP, x - 60, y);
		ShadowLooper.idleMainLooper();
		assertEquals(1, workspace.getCurrentScreen());
		assertEquals(1, indicator.getPageIndex());
		assertEquals(workspace.getWidth(), workspace.getScrollX());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void theIndicatorIsHiddenWhenItsPreferenceIsOff() {
		// Committed before start, so the value is in place when the launcher sets up.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(Preferences.KEY_DESK_INDICATOR_VISIBLE, false).commit();
		Launcher launcher = start();
		assertEquals(View.INVISIBLE, launcher.findViewById(R.id.screen_indicator).getVisibility());
	}
}
