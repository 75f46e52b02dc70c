/*
 * Robolectric tests for a cover-flow view and its adapter. They check that an item's image is
 * loaded once in the background and then shown framed, and that the reflection is drawn only below
 * the items and only while enabled. They also check the framed and reflected bitmap sizes, how key
 * frames are interpolated for each flow type, that a restarted gravity animation thread can still
 * be stopped, and the order in which children are drawn. The image tests write small red PNGs into
 * a temporary folder and run AsyncTasks on the calling thread, so a load finishes once the main
 * looper is idled.
 */
package com.jallara.launcher.coverflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CoverFlowTest {
	/**
	 * Each test gets a fresh folder, which is deleted afterwards; image() writes its files there.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads the adapter's mContext field, so the flow uses the same activity the adapter was built
	 * with.
	 */
	private CoverFlow coverFlow(CoverFlowAdapter adapter, CoverFlow.FlowType type) {
		CoverFlow flow = new CoverFlow(adapter.mContext);
		flow.setAdapter(adapter);
		flow.setFlowType(type);
		return flow;
	}

	/**
	 * Writes a solid red PNG of the given size at quality 100 and returns its file Uri for the
	 * adapter to load.
	 */
	private Uri image(String name, int width, int height) throws Exception {
		File file = tmp.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.RED);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	@Test
	public void aPositionLoadsOnceAndThenShowsItsFramedBitmap() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CoverFlowAdapter adapter = new CoverFlowAdapter(activity);
		adapter.addItem(image("a.png", 142, 71));
		CoverFlow flow = coverFlow(adapter, CoverFlow.FlowType.ROUND);
		// With this executor, doInBackground runs at once on the calling thread, while the result
		// is posted to the main looper and delivered only when it is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		// The first view shows the loading image (none) and starts the load.
		ImageView view = (ImageView) adapter.getView(0, null, flow);
		// Before the load completes, the view holds a BitmapDrawable whose bitmap is null.
		assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
		ShadowLooper.idleMainLooper();
		// Passing the old view back as convertView makes the adapter fill it with the loaded
		// bitmap.
		view = (ImageView) adapter.getView(0, view, flow);
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The frame adds 4 / (142 / larger side) pixels on each side: for 142x71 that is 4, giving
		// 150x79.
		assertEquals(142 + 8, shown.getWidth());
		assertEquals(71 + 8, shown.getHeight());
		assertEquals(ImageView.ScaleType.CENTER_INSIDE, view.getScaleType());
		// The adapter keeps the very bitmap it shows, so a later getView does not load it again.
		assertEquals(shown, adapter.getBitmapAt(0));
	}

	/**
	 * Needs the flow to have been laid out, since the bitmap takes the flow's current width and
	 * height.
	 */
	private static Bitmap draw(CoverFlow flow) {
		Bitmap bitmap = Bitmap.createBitmap(flow.getWidth(), flow.getHeight(), Bitmap.Config.ARGB_8888);
		flow.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void theReflectionIsDrawnUnderTheItemsOnlyWhileEnabled() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CoverFlowAdapter adapter = new CoverFlowAdapter(activity);
		for (String name : new String[] { "a.png", "b.png", "c.png" }) {
			adapter.addItem(image(name, 100, 100));
		}
		CoverFlow flow = coverFlow(adapter, CoverFlow.FlowType.ROUND);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A 480x480 layout gives draw() a real size, and idling the looper delivers the three
		// loaded images.
		activity.setContentView(flow, new ViewGroup.LayoutParams(480, 480));
		ShadowLooper.idleMainLooper();

		Bitmap reflected = draw(flow);
		flow.setReflectEnable(false);
		Bitmap plain = draw(flow);
		assertFalse(reflected.sameAs(plain));
		// Every pixel that the reflection changes lies below all that is drawn without it.
		int lowestDrawn = 0;
		int firstChanged = Integer.MAX_VALUE;
		for (int y = 0; y < plain.getHeight(); y++) {
			for (int x = 0; x < plain.getWidth(); x++) {
				if (plain.getPixel(x, y) != 0) {
					lowestDrawn = y;
				}
				if (reflected.getPixel(x, y) != plain.getPixel(x, y)) {
					firstChanged = Math.min(firstChanged, y);
				}
			}
		}
		assertTrue(firstChanged > lowestDrawn);
	}

	@Test
	public void framesScaleWithTheLargerSideAndTheReflectionIsHalfTheHeight() {
		// 284x200: the larger side 284 gives 4 / (142 / 284) = 8 per side, so 300x216.
		Bitmap framed = CoverFlowUtil.createFramedImage(Bitmap.createBitmap(284, 200, Bitmap.Config.ARGB_8888));
		assertEquals(300, framed.getWidth());
		assertEquals(216, framed.getHeight());
		// 4 / (142 / 100) = 2.8, truncated to 2.
		framed = CoverFlowUtil.createFramedImage(Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888));
		assertEquals(54, framed.getWidth());
		assertEquals(104, framed.getHeight());

		// The reflection keeps the width and takes half the height with integer division: 7 / 2 =
		// 3.
		Bitmap reflection = CoverFlowUtil.createReflectedImage(Bitmap.createBitmap(10, 7, Bitmap.Config.ARGB_8888));
		assertEquals(10, reflection.getWidth());
		assertEquals(3, reflection.getHeight());
	}

	@Test
	public void keyFramesInterpolateBetweenKeysAndHoldBeyondTheEnds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CoverFlow flow = coverFlow(new CoverFlowAdapter(activity), CoverFlow.FlowType.RIGHTLEAN);
		assertEquals(15, flow.getCameraRotation());
		assertEquals(-15, flow.InterpolateAnimKey(0).x, 0);
		AnimKey between = flow.InterpolateAnimKey(50);
		assertEquals(22.5f, between.x, 0.001);
		assertEquals(30, between.ry, 0.001);
		// Positions past either end key hold that key's values rather than extrapolating.
		assertEquals(-240, flow.InterpolateAnimKey(-700).x, 0);
		AnimKey beyond = flow.InterpolateAnimKey(700);
		assertEquals(160, beyond.x, 0);
		assertEquals(60, beyond.ry, 0);
		assertEquals(0, beyond.alpha);

		// Each flow type brings its own path: TURNOVER2 has a key at -50.
		flow.setFlowType(CoverFlow.FlowType.TURNOVER2);
		assertEquals(-90, flow.InterpolateAnimKey(-50).ry, 0);
		flow.setFlowType(CoverFlow.FlowType.ROUND);
		assertEquals(0, flow.getCameraRotation());
		assertEquals(255, flow.InterpolateAnimKey(0).alpha);
	}

	/**
	 * Counts live threads across the whole JVM whose class is named GravityAnimation.
	 */
	private static long gravityThreads() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.isAlive() && t.getClass().getSimpleName().equals("GravityAnimation")).count();
	}

	@Test
	public void gravityStartedAgainWhileTheOldThreadSleepsCanStillBeStopped() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous subclass read a flag the test changes; it stays
		// false so the animation never finishes on its own until the finally block sets it.
		boolean[] settled = { false };
		CoverFlow flow = new CoverFlow(activity) {
			@Override
			protected boolean isGravityAnimationDone() {
				return settled[0];
			}
		};
		flow.setAdapter(new CoverFlowAdapter(activity));
		flow.setFlowType(CoverFlow.FlowType.ROUND);
		try {
			flow.startGravityAnimation();
			flow.stopGravityAnimation();
			// The first thread still sleeps when the second starts, and ends after it.
			flow.startGravityAnimation();
			// The pause lets the first, stopped thread wake and end, leaving only the restarted
			// one.
			Thread.sleep(200);
			assertEquals(1, gravityThreads());
			flow.stopGravityAnimation();
			Thread.sleep(200);
			assertEquals(0, gravityThreads());
		} finally {
			settled[0] = true;
		}
	}

	@Test
	public void theSelectedItemIsDrawnLast() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CoverFlowAdapter adapter = new CoverFlowAdapter(activity);
		CoverFlow flow = coverFlow(adapter, CoverFlow.FlowType.ROUND);
		for (int i = 0; i < 5; i++) {
			adapter.addItem(Uri.parse("content://images/" + i));
		}
		// The flow learns of the five items only after this call, and setSelection relies on them.
		adapter.notifyDataSetChanged();
		flow.setSelection(1);
		int[] order = new int[5];
		for (int i = 0; i < 5; i++) {
			order[i] = flow.getChildDrawingOrder(5, i);
		}
		// With item 1 selected, item 0 is drawn first, then items 4, 3 and 2, and the selected
		// item 1 is drawn last.
		assertEquals("[0, 4, 3, 2, 1]", java.util.Arrays.toString(order));
	}
}
