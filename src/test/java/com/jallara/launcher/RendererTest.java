package com.jallara.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallara.engine.InputObject;
import com.jallara.engine.JallaraConst;
import com.jallara.engine.JallaraRenderer;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Engine natives and the GL view are shadowed; EngineCalls.CALLS records each engine call as a
 * string.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { EngineCalls.LauncherNatives.class, EngineCalls.GLViewNatives.class,
		EngineCalls.CountingGLSurfaceView.class, EngineCalls.Wallpaper.class })
public class RendererTest {
	private Launcher launcher;
	private JallaraRenderer renderer;

	@Before
	public void start() {
		// Cleared before the Launcher is built, so the start's own calls are the only ones
		// recorded.
		EngineCalls.reset();
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		renderer = Launcher.mGLView.getRenderer();
	}

	private ImageView coverage() {
		// Child 1 of the drag layer is the image that covers the GL view with the last captured
		// scene.
		return (ImageView) ((ViewGroup) launcher.findViewById(R.id.drag_layer)).getChildAt(1);
	}

	private void touch(int action, float x, float y) {
		// Sent to the GL view directly, not through the activity's dispatch, with down and event
		// time 0.
		Launcher.mGLView.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void signalsWaitForTheSurfaceAndTouchesReachTheEngine() {
		// Before the surface exists, nothing reaches the engine: the start's signals wait.
		assertTrue(EngineCalls.CALLS.isEmpty());
		// onCreate's signal is held until a surface exists.
		assertTrue(launcher.mPendingSignals.contains(JallaraConst.SIGNAL_ONCREATE));

		renderer.onSurfaceCreated(null, null);
		assertTrue(renderer.isSurfaceCreated());
		assertTrue(launcher.mPendingSignals.isEmpty());
		// Held signals go out first, in the order they were queued, once the surface comes up.
		assertEquals("signal " + JallaraConst.SIGNAL_ONCREATE, EngineCalls.CALLS.get(0));
		assertTrue(EngineCalls.CALLS.contains("signal " + JallaraConst.SIGNAL_ONRESUME));

		// A touch on the home screen is queued and handed to the engine on the next frame; a down
		// and an up resume the animations, a move does not.
		EngineCalls.reset();
		launcher.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 40, 0));
		touch(MotionEvent.ACTION_MOVE, 35, 45);
		touch(MotionEvent.ACTION_UP, 36, 46);
		renderer.onDrawFrame(null);
		String resume = "signal " + JallaraConst.SIGNAL_RESUME_ANIMATION;
		// The numbers are MotionEvent's action codes: 0 down, 2 move, 1 up.
		assertEquals(List.of("touch 0 30 40", resume, "touch 2 35 45", "touch 1 36 46", resume),
				EngineCalls.CALLS);
		assertEquals(0, renderer.InputQueueSize());
	}

	@Test
	public void twoFingerTouchesMapToTheSecondPointerActions() {
		renderer.onSurfaceCreated(null, null);
		EngineCalls.reset();
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = 10;
		coords[0].y = 20;
		coords[1].x = 50;
		coords[1].y = 60;
		// Pointer index 1 sits from bit 8 up: POINTER_DOWN 5 | 256 = 261 and POINTER_UP 6 | 256 =
		// 262, as in the expected calls.
		int[] actions = { MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) };
		for (int action : actions) {
			Launcher.mGLView.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		renderer.onDrawFrame(null);
		// The second pointer's down and up resume the animations, its move does not.
		String resume = "signal " + JallaraConst.SIGNAL_RESUME_ANIMATION;
		assertEquals(List.of("multitouch 261 10 20 50 60", resume, "multitouch 2 10 20 50 60",
				"multitouch 262 10 20 50 60", resume), EngineCalls.CALLS);
	}

	private static InputObject key() {
		InputObject io = InputObject.obtain();
		io.eventType = InputObject.EVENT_TYPE_KEY;
		return io;
	}

	@Test
	public void inputFedIntoAFullQueueWaitsForTheNextFrame() throws Exception {
		renderer.onSurfaceCreated(null, null);
		// Fills the queue until it has no room left.
		while (renderer.InputQueueRemainingCapacity() > 0) {
			renderer.feedInput(key());
		}
		FutureTask<Void> fed = new FutureTask<Void>(() -> renderer.feedInput(key()), null);
		Thread feeder = TestSupport.daemon(fed);
		// Waits until the feeder blocks on the full queue, so the frame below surely runs while it
		// waits; ends too if the thread has died.
		while (feeder.isAlive() && feeder.getState() != Thread.State.WAITING) {
			Thread.sleep(5);
		}
		// The feeding thread waits for room: a frame drains the queue and lets it in.
		FutureTask<Void> frame = new FutureTask<Void>(() -> renderer.onDrawFrame(null), null);
		TestSupport.daemon(frame);
		try {
			frame.get(10, TimeUnit.SECONDS);
			fed.get(10, TimeUnit.SECONDS);
		} finally {
			// The queue outlives the renderer: leave it empty for the next test.
			feeder.interrupt();
			renderer.clearInputQueue();
		}
	}

	@Test
	public void frameDelayIsClampedTo20To1000() {
		// Values below 20 rise to 20, above 1000 drop to 1000, others stay.
		renderer.setFrameDelay(5);
		assertEquals(20, renderer.getFrameDelay());
		renderer.setFrameDelay(5000);
		assertEquals(1000, renderer.getFrameDelay());
		renderer.setFrameDelay(100);
		assertEquals(100, renderer.getFrameDelay());
	}

	@Test
	public void lastSceneIsShownUntilTheSecondFrameAfterTheSurfaceComesUp() {
		// Nothing to capture before the surface exists.
		assertFalse(renderer.SetCaptureLastScene());

		// A 2 x 1 scene, so the shown drawable's width tells it apart from a GL-sized capture.
		launcher.SetCaptureLastScene(2, 1, new int[] { 0xFFFF0000, 0xFF00FF00 });
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, coverage().getVisibility());
		assertEquals(2, coverage().getDrawable().getIntrinsicWidth());

		renderer.onSurfaceCreated(null, null);
		// The countdown runs: no capture while it does.
		assertFalse(renderer.SetCaptureLastScene());
		// The first frame after the surface comes up still keeps the cover; the second hides it.
		renderer.onDrawFrame(null);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, coverage().getVisibility());
		renderer.onDrawFrame(null);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, coverage().getVisibility());

		// Once it has run out, a capture is taken on the next frame; without a live wallpaper
		// nothing is shown over the GL view.
		EngineCalls.Wallpaper.sLive = false;
		assertTrue(renderer.SetCaptureLastScene());
		assertTrue(renderer.isCaptureLastScene());
		renderer.onDrawFrame(null);
		ShadowLooper.idleMainLooper();
		assertFalse(renderer.isCaptureLastScene());
		assertEquals(View.GONE, coverage().getVisibility());

		// With one, the scene read back at the GL view's size is shown over it.
		EngineCalls.Wallpaper.sLive = true;
		assertEquals(1, launcher.getWallpaperType());
		renderer.SetCaptureLastScene();
		renderer.onDrawFrame(null);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, coverage().getVisibility());
		assertTrue(Launcher.mGLView.getWidth() > 0);
		assertEquals(Launcher.mGLView.getWidth(), coverage().getDrawable().getIntrinsicWidth());

		// Captured again once the surface has grown, the scene is read at the new size.
		int width = Launcher.mGLView.getWidth() + 10;
		int height = Launcher.mGLView.getHeight() + 10;
		Launcher.mGLView.layout(0, 0, width, height);
		renderer.SetCaptureLastScene();
		renderer.onDrawFrame(null);
		ShadowLooper.idleMainLooper();
		// sLive is static; it is set back before the asserts, so a failing one does not leave it
		// true for later tests.
		EngineCalls.Wallpaper.sLive = false;
		assertEquals(width, coverage().getDrawable().getIntrinsicWidth());
		assertEquals(height, coverage().getDrawable().getIntrinsicHeight());
	}
}
