/*
 * Checks the engine package manager under Robolectric, with its native calls shadowed by
 * EngineCalls.LauncherNatives. It covers measuring text into packed integers, drawing text into
 * the shared text bitmap, loading images from files and assets, handing the chosen wallpaper to
 * the engine, and starting apps from intents or package names. Every test begins with start(), so
 * a new Launcher and a new manager are built and EngineCalls.CALLS holds only calls made since
 * then. Packed sizes put a width or line count in the high 16 bits and a height in the low 16.
 */
package com.jallara.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;

import com.jallara.engine.JallaraPackageManager;
import com.jallara.launcher.settings.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** The engine's package manager: text, images, wallpaper and app launch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineCalls.LauncherNatives.class)
public class PackageManagerTest {
	/**
	 * Each test gets a fresh directory that is deleted after it; the PNG files handed to LoadImage
	 * are written here.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Starts a Launcher with a new engine package manager (the old one belongs to an earlier Launcher). */
	static Launcher start() {
		if (Launcher.getInstance() != null) {
			JallaraPackageManager.getInstance(Launcher.getInstance()).deinit();
		}
		// The reset comes after deinit, so calls made while the old manager shuts down are not
		// recorded and CALLS starts with the new Launcher's start-up calls.
		EngineCalls.reset();
		return Robolectric.buildActivity(Launcher.class).setup().get();
	}

	/**
	 * Tests the half-open rectangle [left, right) x [top, bottom) for any pixel whose alpha is
	 * nonzero. The unsigned shift >>> 24 keeps only the top byte of the ARGB int, so colour never
	 * counts. An empty rectangle gives false.
	 */
	private static boolean inked(Bitmap bitmap, int left, int top, int right, int bottom) {
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				if ((bitmap.getPixel(x, y) >>> 24) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void textIsMeasuredPackedAndDrawnIntoTheTextBitmap() throws Exception {
		JallaraPackageManager pm = JallaraPackageManager.getInstance(start());
		Paint paint = new Paint();
		paint.setTextSize(20);
		Rect bounds = new Rect();
		paint.getTextBounds("Hello", 0, 5, bounds);
		// The expected value packs Paint's own bounds for the text. For example, a 45 x 15 box
		// gives (45 << 16) | 15 = 2949135.
		assertEquals((bounds.width() << 16) | bounds.height(), pm.GetTextSize("Hello", 20, 4, 500, false));

		// LockTextBitmap returns the width of the bitmap it leaves in place, here 100.
		assertEquals(100, pm.LockTextBitmap(100, 40));
		pm.DrawText("Hello", 0, 0, 0, 0, 100, 40, 20, 0xFFFFFFFF, 0, false, 0);
		assertTrue(inked(pm.mTextBitmap, 0, 0, 100, 40));
		// A zero-sized layer draws nothing, and leaves the bitmap as it was.
		pm.DrawTextNew("", 0, 20, 0, 0, 0, 40, 20, 0xFFFFFFFF, 0, true, 0);
		assertTrue(inked(pm.mTextBitmap, 0, 0, 100, 40));
		// The same empty string over a 100 x 40 layer leaves no alpha anywhere, so DrawTextNew
		// clears the layer's area even when there is nothing to draw.
		pm.DrawTextNew("", 0, 20, 0, 0, 100, 40, 20, 0xFFFFFFFF, 0, true, 0);
		assertFalse(inked(pm.mTextBitmap, 0, 0, 100, 40));
	}

	@Test
	public void multiLineSizesCapAtTwoLinesAndKeepTheWidthBits() throws Exception {
		JallaraPackageManager pm = JallaraPackageManager.getInstance(start());
		String text = "one two three four five six seven eight";
		// GetTextSize reports at most two lines of the limit's width.
		assertEquals((50 << 16) | (20 + 4) * 2, pm.GetTextSize(text, 20, 4, 50, true));

		Paint paint = new Paint();
		paint.setTextSize(20);
		// The limit is ten x's plus one pixel, so a line holds ten x's but not the eleven-x word.
		int width = (int) paint.measureText("xxxxxxxxxx") + 1;
		// Wrapped at the last space: "x " then eleven x's, which need a line and a bit more.
		String wrapped = "x xxxxxxxxxxx";
		// There are three lines of 24 each, which packs to (3 << 16) | 72 = 196680. A spacing of
		// 4.7 still yields 24 per line, not 24.7 or 25.
		assertEquals((3 << 16) | 24 * 3, pm.GetTextLinesHeight(wrapped, 20, 4.7f, width, true, true, -1));
		// The last argument 2 caps the count, so the result is two lines and 48 pixels.
		assertEquals((2 << 16) | 24 * 2, pm.GetTextLinesHeight(wrapped, 20, 4.7f, width, true, true, 2));
		// Without word wrap only newlines count.
		assertEquals((2 << 16) | 24 * 2, pm.GetTextLinesHeight("x\n" + wrapped, 20, 4, width, true, false, -1));

		// GetTextSizeNew: the limit as width, the lines' height as height.
		assertEquals((width << 16) | 24 * 3, pm.GetTextSizeNew(wrapped, 20, 4, width, true, -1));

		// DrawTextNew with word wrap ends the first line at "x"; without, it runs on past it.
		pm.LockTextBitmap(width, 100);
		// This is the first column past "x " plus two pixels of slack; on the wrapped first line,
		// no ink may appear from here on.
		int pastFirstWord = (int) paint.measureText("x ") + 2;
		// The final argument 1 wraps the text: the first line stops after "x", and rows 35 to 54
		// carry the next line.
		pm.DrawTextNew(wrapped, 0, 20, 0, 10, width, 100, 20, 0xFFFFFFFF, 0, true, 1);
		assertTrue(inked(pm.mTextBitmap, 0, 0, pastFirstWord, 25));
		assertFalse(inked(pm.mTextBitmap, pastFirstWord, 0, width, 25));
		assertTrue(inked(pm.mTextBitmap, 0, 35, width, 55));
		// The final argument 0 does not wrap, so ink reaches past the first word within the top 25
		// rows.
		pm.DrawTextNew(wrapped, 0, 20, 0, 10, width, 100, 20, 0xFFFFFFFF, 0, true, 0);
		assertTrue(inked(pm.mTextBitmap, pastFirstWord, 0, width, 25));

		// DrawText breaking at spaces keeps a word that ends right at the limit on the first line,
		// so its lines fit the height that GetTextLinesHeight gives.
		String words = "alpha beta gamma";
		// The width is "alpha beta" rounded up, so "beta" ends exactly at the limit.
		width = (int) Math.ceil(paint.measureText("alpha beta"));
		assertEquals((2 << 16) | 24 * 2, pm.GetTextLinesHeight(words, 20, 4, width, true, true, -1));
		pm.LockTextBitmap(width, 100);
		pm.DrawText(words, 0, 0, 0, 4, width, 100, 20, 0xFFFFFFFF, 0, true, 1);
		// Ink beyond "alpha " shows that "beta" stayed on the first line.
		assertTrue(inked(pm.mTextBitmap, (int) paint.measureText("alpha ") + 2, 0, width, 25));
		// No ink from row 52 down means "gamma" did not spill onto a third line.
		assertFalse(inked(pm.mTextBitmap, 0, 52, width, 100));
	}

	@Test
	public void aCharacterWiderThanTheLayerStandsAloneOnItsLine() throws Exception {
		JallaraPackageManager pm = JallaraPackageManager.getInstance(start());
		// A layer 5 px wide holds no "W" at size 20: each one takes a line of its own. (On a
		// thread of its own, so that a call that never ends fails the test.)
		FutureTask<Integer> lines = new FutureTask<Integer>(() -> {
			pm.LockTextBitmap(40, 100);
			pm.DrawTextNew("WWW", 0, 20, 0, 4, 5, 100, 20, 0xFFFFFFFF, 0, true, 1);
			return pm.GetTextLinesHeight("WWW", 20, 4, 5, true, true, -1);
		});
		TestSupport.daemon(lines);
		// Each "W" gets a line of its own: (3 << 16) | 72. If the call never returns, get throws a
		// TimeoutException after 10 seconds, and the daemon thread does not keep the JVM alive.
		assertEquals((3 << 16) | 24 * 3, (int) lines.get(10, TimeUnit.SECONDS));
		// Rows 50 to 69 hold the third "W"; nothing from row 75 down means there is no fourth
		// line.
		assertTrue(inked(pm.mTextBitmap, 0, 50, 40, 70));
		assertFalse(inked(pm.mTextBitmap, 0, 75, 40, 100));
	}

	@Test
	public void lockTextBitmapKeepsASameSizedBitmapAndReplacesAnother() {
		JallaraPackageManager pm = JallaraPackageManager.getInstance(start());
		Bitmap bitmap = pm.mTextBitmap;
		// A request for the current size returns the width and keeps the same bitmap object.
		assertEquals(bitmap.getWidth(), pm.LockTextBitmap(bitmap.getWidth(), bitmap.getHeight()));
		assertSame(bitmap, pm.mTextBitmap);
		// A new size gets a new bitmap and recycles the old one, so a reference to the old bitmap
		// kept across a resize is no longer usable.
		assertEquals(64, pm.LockTextBitmap(64, 32));
		assertNotSame(bitmap, pm.mTextBitmap);
		assertTrue(bitmap.isRecycled());
		assertEquals(32, pm.mTextBitmap.getHeight());
	}

	@Test
	public void imagesLoadFromFilesAndMissingOnesFail() throws Exception {
		JallaraPackageManager pm = JallaraPackageManager.getInstance(start());
		File png = tmp.newFile("image.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A leading ":" names a file-system path. An ARGB_8888 image reports 4 bytes per pixel.
		assertTrue(pm.LoadImage(":" + png.getPath()));
		assertEquals(3, pm.GetImageWidth());
		assertEquals(2, pm.GetImageHeight());
		assertEquals(4, pm.GetImageBPP());

		// A failed load leaves mImageBitmap null rather than keeping an earlier image.
		assertFalse(pm.LoadImage(":" + new File(tmp.getRoot(), "missing.png").getPath()));
		assertNull(pm.mImageBitmap);
		// A leading "/" names an asset; neither a missing asset nor a non-image one loads.
		assertFalse(pm.LoadImage("/missing.png"));
		// An asset that is there but is not an image.
		assertFalse(pm.LoadImage("/config.xml"));
	}

	@Test
	public void theSelectedWallpaperIsHandedToTheEngineAtStartAndZeroClearsIt() {
		// The preference is written before start(), so the launcher reads wallpaper 2 while
		// starting up.
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putInt(Preferences.KEY_SELECT_WALLPAPER, 2).commit();
		Launcher launcher = start();
		JallaraPackageManager pm = JallaraPackageManager.getInstance(launcher);
		// The engine gets exactly one call: ":" plus the theme's scene path under
		// /sdcard/jallara/2/.
		assertEquals(List.of("wallpaper :/sdcard/jallara/2/assets/Themes/wallpaper.scn"), EngineCalls.CALLS);
		assertEquals("Theme 2", pm.mfxWallpaper.name);

		// The same one again is not handed on again; one that is not listed changes nothing.
		pm.changedWallpaper(2);
		pm.changedWallpaper(9);
		assertEquals(1, EngineCalls.CALLS.size());
		assertEquals(2, pm.mfxWallpaper.id);

		// Zero clears the selection: the id becomes 0 and getWallpaperID returns an empty string.
		pm.changedWallpaper(0);
		assertEquals(0, pm.mfxWallpaper.id);
		assertEquals("", pm.getWallpaperID());
	}

	private static XmlPullParser parser(String xml) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		return parser;
	}

	@Test
	public void wallpaperXmlReadsUnknownTagsAfterAWallpaperAsOneAndFailsOnANonNumericId() throws Exception {
		JallaraPackageManager pm = JallaraPackageManager.getInstance(start());
		// MfxWallpaper is an inner class, so it is built on the manager instance.
		JallaraPackageManager.MfxWallpaper found = pm.new MfxWallpaper();
		// Id 5 on an element other than wallpaper, with no wallpaper element before it, is not
		// found.
		assertFalse(pm.wallpaperLoader.LoadXml(found, parser("<main><other id=\"5\" name=\"o\"/></main>"), 5));
		// Once a wallpaper element has been read, the unknown "other" element counts as an entry
		// too, so id 5 is found with the name "o".
		assertTrue(pm.wallpaperLoader.LoadXml(found,
				parser("<main><wallpaper id=\"1\" name=\"a\"/><other id=\"5\" name=\"o\"/></main>"), 5));
		assertEquals("o", found.name);
		// An id that does not parse as a number makes the load fail.
		assertFalse(pm.wallpaperLoader.LoadXml(found, parser("<main><wallpaper id=\"x\" name=\"a\"/></main>"), 1));
	}

	@Test
	public void appsStartByTheirFirstMatchingActivityOrTheDialer() {
		Launcher launcher = start();
		JallaraPackageManager pm = JallaraPackageManager.getInstance(launcher);
		TestSupport.install("com.example.mail", "com.example.mail.Inbox", "Mail");
		// The intent resolves to the activity installed above, which starts in a new task.
		pm.executePackageForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.example.mail"));
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.mail", "com.example.mail.Inbox"), started.getComponent());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// This package name opens the dialer, not an activity of that package.
		pm.executePackage("com.android.contacts.caller", 0, 0, 0, 0);
		assertEquals(Intent.ACTION_DIAL, shadowOf(launcher).getNextStartedActivity().getAction());
		// By package name alone, the mail app installed above starts no activity.
		pm.executePackage("com.example.mail", 0, 0, 0, 0);
		assertNull(shadowOf(launcher).getNextStartedActivity());

		// A match whose activity cannot be started: toast 5.
		Intent gone = new Intent(Intent.ACTION_VIEW).setPackage("com.example.gone");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.gone";
		info.activityInfo.name = "com.example.gone.Main";
		// The intent resolves to an activity that is never registered with the package manager.
		shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(gone, info);
		// With this check on, Robolectric refuses to start unregistered activities, so the start
		// fails.
		shadowOf(launcher.getApplication()).checkActivities(true);
		pm.executePackageForIntent(gone);
		// The toast is posted to the main looper, which must run before the toast can be read.
		ShadowLooper.idleMainLooper();
		assertEquals(launcher.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
	}
}
