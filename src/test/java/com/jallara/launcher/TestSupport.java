package com.jallara.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.FutureTask;

import org.robolectric.RuntimeEnvironment;

/** Installs launchable apps through Robolectric's package manager, touches views, runs work on a thread. */
final class TestSupport {
	/**
	 * Registers the activity with a MAIN and LAUNCHER filter, so launcher queries find it under
	 * the given label.
	 */
	static ComponentName install(String packageName, String className, String label) {
		ComponentName component = new ComponentName(packageName, className);
		ActivityInfo activity = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addActivityIfNotPresent(component);
		activity.nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
		return component;
	}

	/** Runs the work on a daemon thread, so that a call that never ends fails the test's wait. */
	static Thread daemon(FutureTask<?> work) {
		Thread thread = new Thread(work);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/**
	 * Shared by all calls: moves and ups carry the down time of the last down sent.
	 */
	private static long sDownTime;

	/** Dispatches a touch at (x, y) of the view; a down starts a new gesture. */
	static boolean touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			sDownTime = now;
		}
		MotionEvent event = MotionEvent.obtain(sDownTime, now, action, x, y, 0);
		boolean handled = view.dispatchTouchEvent(event);
		// Recycled after dispatch, so the view must not keep the event.
		event.recycle();
		return handled;
	}
}
