/*
 * Exercises the engine's Java-side services, namely asset lookup, sound loading, timers and file
 * utilities, under Robolectric, with the GL view shadowed so no native code is needed and each
 * render request bumps EngineCalls.RENDERS. Timers tick in real time, so the timer test sleeps and
 * counts renders in windows rather than idling the looper. Files live in a per-test temporary
 * folder, and the timer manager is a shared instance, so every test ends by removing all timers.
 */
package com.jallara.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.jallara.engine.JallaraAsset;
import com.jallara.engine.JallaraSoundEffect;
import com.jallara.engine.JallaraTimerManager;
import com.jallara.engine.JallaraUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The engine's assets, sounds, timers and files. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { EngineCalls.GLViewNatives.class, EngineCalls.CountingGLSurfaceView.class })
public class EngineServicesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stopTimers() {
		// Without this, a timer left running in the shared manager would keep requesting renders
		// during later tests.
		JallaraTimerManager.getInstance().removeAllTimer();
	}

	private File file(String name, String content) throws Exception {
		File file = new File(tmp.getRoot(), name);
		file.getParentFile().mkdirs();
		// Parent folders are made first, so names like "sounds/a.ogg" work; content is written as
		// UTF-8 bytes.
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void assetsOpenFromThisPackageAndLookupsAnswerOneOrZero() throws Exception {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		JallaraAsset assets = launcher.sptAsset;
		try (InputStream in = assets.ResFileOpen("config.xml")) {
			assertTrue(in.read() > 0);
		}
		assertNull(assets.ResFileOpen("missing.xml"));
		assertNull(assets.openFd("missing.ogg"));
		// An uninstalled package falls back to this package's assets.
		try (InputStream in = assets.ResFileOpenEx("config.xml", "com.example.none")) {
			assertNotNull(in);
		}
		assertNull(assets.openFdEx("missing.ogg", "com.example.none"));

		String onDisk = file("sounds/a.ogg", "x").getPath();
		// A real file path answers 1 through all three lookups, whatever package is named.
		assertEquals(1, assets.isFileExists(onDisk));
		assertEquals(1, assets.isFileExistsEx(onDisk, "com.example.none"));
		assertEquals(1, assets.isFileExistsAbsolute(onDisk, "com.example.none"));
		// No folder: no asset lookup at all.
		assertEquals(0, assets.isFileExists("/config.xml"));
		assertEquals(0, assets.isFileExists("/fonts/missing.ttf"));
		assertEquals(0, assets.isFileExistsEx("/fonts/missing.ttf", "com.example.none"));
		assertEquals(0, assets.isFileExistsAbsolute("/fonts/missing.ttf", "com.example.none"));
	}

	@Test
	public void soundsLoadFromFilesPlayAndBadPathsGiveMinusOne() throws Exception {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		JallaraSoundEffect sounds = JallaraSoundEffect.getInstance(launcher);
		String path = file("click.ogg", "sound").getPath();
		int id = sounds.loadSound(path);
		assertTrue(id > 0);
		sounds.playSound(id);
		// The pool is a private field, read by reflection so the shadow can confirm the file's
		// path was played.
		SoundPool pool = ReflectionHelpers.getField(sounds, "mSoundPool");
		assertTrue(shadowOf(pool).wasPathPlayed(path));
		sounds.releaseSound(id);
		// Releasing -1, the id a failed load returns, must not throw.
		sounds.releaseSound(-1);

		assertEquals(-1, sounds.loadSound(null));
		assertEquals(-1, sounds.loadSound(path + ".missing"));
		assertEquals(-1, sounds.loadSound(tmp.getRoot().getPath()));
		// '*' marks an asset: "*/" and a bare '*' prefix; a missing one gives -1.
		assertEquals(-1, sounds.loadSound("*/missing.ogg"));
		assertEquals(-1, sounds.loadSound("*missing.ogg"));
		assertEquals(-1, sounds.loadSoundEx("*/missing.ogg", "com.example.none"));
		assertEquals(-1, sounds.loadSoundEx(path + ".missing", "com.example.none"));
		// For a file path the package argument, even null, does not stop the load.
		assertTrue(sounds.loadSoundEx(path, "com.example.none") > 0);
		assertTrue(sounds.loadSoundEx(path, null) > 0);
	}

	// Zeroes the shared counter, sleeps, and returns how many renders arrived in that window, from
	// any running timer.
	private static int rendersIn(long millis) throws InterruptedException {
		EngineCalls.RENDERS.set(0);
		Thread.sleep(millis);
		return EngineCalls.RENDERS.get();
	}

	@Test
	public void timersRequestRendersUntilKilledAndPauseAndResumeWithTheLauncher() throws Exception {
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
		JallaraTimerManager timers = JallaraTimerManager.getInstance();
		EngineCalls.RENDERS.set(0);
		timers.addTimerOnce(1, 30);
		Thread.sleep(200);
		// The one-shot timer at 30 ms renders once within 200 ms and not again.
		assertEquals(1, EngineCalls.RENDERS.get());

		timers.addTimer(2, 20);
		// A 20 ms period could tick about ten times in 200 ms; only three are required, leaving
		// room for slow scheduling.
		assertTrue(rendersIn(200) >= 3);
		// The Launcher pauses and resumes them all, the fired one-shot timer too.
		// A tick already under way when its Timer is cancelled still lands: each count waits for it.
		controller.pause();
		Thread.sleep(50);
		assertEquals(0, rendersIn(100));
		controller.resume();
		assertTrue(rendersIn(200) >= 3);
		timers.killTimer(2);
		assertNull(timers.findTimer(2));
		Thread.sleep(50);
		assertEquals(0, rendersIn(100));

		// The same id replaces the running timer: after the new one's first tick, nothing more.
		timers.addTimer(3, 20);
		Object first = timers.findTimer(3);
		timers.addTimer(3, 5000);
		assertNotSame(first, timers.findTimer(3));
		Thread.sleep(50);
		// With the 20 ms timer replaced by one of 5000 ms, the 200 ms window after a 50 ms settle
		// sees no tick.
		assertEquals(0, rendersIn(200));

		// A one-shot timer paused before it fires fires once, the rest of its delay after the
		// resume, however long the pause outlasted its delay.
		timers.removeAllTimer();
		timers.addTimerOnce(4, 300);
		Thread.sleep(50);
		controller.pause();
		assertEquals(0, rendersIn(400));
		controller.resume();
		// Timed case: the fire is due at 300 ms and the pause comes at 50 ms with 250 ms left, so
		// 400 ms paused bring nothing and the 500 ms after the resume hold the one fire.
		assertEquals(1, rendersIn(500));
	}

	@Test
	public void filesAreMadeClearedMeasuredAndCopiedFromAnMfxList() throws Exception {
		String root = tmp.getRoot().getPath();
		assertTrue(JallaraUtil.makeDir(root + "/a/b"));
		// The second call finds the folder already there and returns false.
		assertFalse(JallaraUtil.makeDir(root + "/a/b"));
		file("a/b/c.txt", "c");
		JallaraUtil.clearFolder(root + "/a");
		assertFalse(new File(root, "a").exists());

		assertEquals("1,023", JallaraUtil.formatSize(1023));
		assertEquals("1KB", JallaraUtil.formatSize(1500));
		// Sizes divide by 1024 and drop the fraction: 1500 gives 1KB and 999999 gives 976KB;
		// 5242880 is exactly 5 × 1048576, so 5MB.
		assertEquals("976KB", JallaraUtil.formatSize(999999));
		assertEquals("5MB", JallaraUtil.formatSize(5242880));
		// Values are grouped with commas, as 1023 bytes and 1024 MB show.
		assertEquals("1,024MB", JallaraUtil.formatSize(1024L * 1024 * 1024));

		file("theme/one.png", "12345");
		file("theme/two.png", "12");
		File mfx = file("theme/scene.mfx", "<scene><image url=\"one.png\"/><image url=\"one.png\"/>"
				+ "<path type=\"url\">two.png</path><asset url=\"*/built.png\"/></scene>");
		String theme = root + "/theme/";
		List<String> all = JallaraUtil.getFilesFromMfx(mfx.getPath(), false);
		// Each url attribute and url-typed path text becomes a path joined to the mfx file's
		// folder, in document order with duplicates kept, even the '*' asset entry.
		assertEquals(List.of(theme + "one.png", theme + "one.png", theme + "two.png", theme + "*/built.png"), all);
		ArrayList<String> unique = JallaraUtil.getFilesFromMfx(mfx.getPath(), true);
		assertEquals(List.of(theme + "one.png", theme + "two.png", theme + "*/built.png"), unique);
		assertNull(JallaraUtil.getFilesFromMfx(root + "/none.mfx", true));
		// One 5-byte and one 2-byte file make 7; the asset entry adds nothing.
		assertEquals(7, JallaraUtil.getFilesSize(unique));

		// Asset entries are skipped; the files land flat in the target.
		assertTrue(JallaraUtil.copyFiles(unique, root + "/copy"));
		assertEquals(List.of("one.png", "two.png"), List.of(new File(root, "copy").list()).stream().sorted().toList());
		unique.add(root + "/none.png");
		assertFalse(JallaraUtil.copyFiles(unique, root + "/copy"));

		assertTrue(JallaraUtil.copyFileFromPath(theme + "two.png", root + "/two.copy"));
		assertEquals(2, new File(root, "two.copy").length());
		assertFalse(JallaraUtil.copyFileFromPath(root + "/none.png", root + "/none.copy"));
	}
}
