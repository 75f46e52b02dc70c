package com.jallara.launcher;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.opengl.GLSurfaceView;

import com.jallara.engine.JallaraGLSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Records the calls that reach the native engine, which the tests do not have: shadows for the
 * natives of the Launcher and the GL view, and the GL view's render requests. Configure
 * GLViewNatives and CountingGLSurfaceView together: with CountingGLSurfaceView alone, a sandbox
 * that ran earlier tests keeps giving the GL view the default shadow.
 */
public final class EngineCalls {
	/** Each native call as "name arg arg ...". */
	public static final List<String> CALLS = new CopyOnWriteArrayList<String>();
	/**
	 * Atomic, because timer threads request renders while the test thread reads the count.
	 */
	public static final AtomicInteger RENDERS = new AtomicInteger();

	/**
	 * The fields are static and outlive each test; clear them between uses. sLive is left as it
	 * is.
	 */
	public static void reset() {
		CALLS.clear();
		RENDERS.set(0);
	}

	@Implements(Launcher.class)
	public static class LauncherNatives extends ShadowActivity {
		@Implementation
		protected void nativeSetWallpaper(String path) {
			CALLS.add("wallpaper " + path);
		}

		@Implementation
		protected static void nativeSignal(int signal) {
			CALLS.add("signal " + signal);
		}
	}

	@Implements(JallaraGLSurfaceView.class)
	public static class GLViewNatives extends CountingGLSurfaceView {
		@Implementation
		protected void native_onTouchEvent(Boolean lock, int action, float x, float y) {
			// Coordinates are cut to whole numbers so that the recorded strings compare exactly.
			CALLS.add("touch " + action + " " + (int) x + " " + (int) y);
		}

		@Implementation
		protected void native_onMultiTouchEvent(Boolean lock, int action, float x, float y, float x2, float y2) {
			CALLS.add("multitouch " + action + " " + (int) x + " " + (int) y + " " + (int) x2 + " " + (int) y2);
		}
	}

	@Implements(GLSurfaceView.class)
	public static class CountingGLSurfaceView extends ShadowGLSurfaceView {
		@Implementation
		protected void requestRender() {
			RENDERS.incrementAndGet();
		}
	}

	/**
	 * The device's wallpaper, live or not. (Robolectric's own WallpaperManager shadow does not
	 * load on SDK 35.)
	 */
	@Implements(WallpaperManager.class)
	public static class Wallpaper {
		public static boolean sLive;

		@Implementation
		protected WallpaperInfo getWallpaperInfo() {
			// A live wallpaper gives a bare WallpaperInfo. Otherwise null, as WallpaperManager
			// gives for a wallpaper that is not live.
			return sLive ? Shadow.newInstanceOf(WallpaperInfo.class) : null;
		}
	}
}
