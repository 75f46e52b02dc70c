package com.jallara.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jallara.launcher.Launcher;

/**
 * The GL view the native engine draws into. Its touches are queued as InputObjects and handed to
 * the engine by the renderer on the GL thread.
 */
public class JallaraGLSurfaceView extends GLSurfaceView {
	/** Passed to the native touch calls as their lock flag. */
	Boolean mLock = false;
	private final JallaraRenderer mRenderer;

	public JallaraGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must come before setRenderer, because the GLES 2 context is chosen when the renderer
		// starts.
		setEGLContextClientVersion(2);
		mRenderer = new JallaraRenderer();
		// The view must be inflated with a Launcher as its context, or this cast throws
		// ClassCastException.
		mRenderer.setAgent((Launcher) context);
		setRenderer(mRenderer);
		// Frames are drawn on request: by touches and by JallaraTimerManager's timers.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public JallaraRenderer getRenderer() {
		return mRenderer;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputObject io = InputObject.obtain();
		// Any second pointer makes the event multi-touch. Only the first two pointers are passed
		// on.
		io.eventType = event.getPointerCount() > 1 ? InputObject.EVENT_TYPE_MULTI_TOUCH
				: InputObject.EVENT_TYPE_TOUCH;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			io.action = InputObject.ACTION_TOUCH_DOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			io.action = InputObject.ACTION_TOUCH_MOVE;
			break;
		// UP, POINTER_UP, CANCEL and every other action are all sent as touch up.
		default:
			io.action = InputObject.ACTION_TOUCH_UP;
			break;
		}
		io.x = event.getX(0);
		io.y = event.getY(0);
		// On a single touch x2 and y2 are left as they were, so a pooled record may still hold
		// values from an earlier event.
		if (io.eventType == InputObject.EVENT_TYPE_MULTI_TOUCH) {
			io.x2 = event.getX(1);
			io.y2 = event.getY(1);
		}
		mRenderer.feedInput(io);
		// In RENDERMODE_WHEN_DIRTY no frame is drawn until this call, so the queued input would
		// otherwise wait for the next timer.
		requestRender();
		return true;
	}

	native void native_onTouchEvent(Boolean lock, int action, float x, float y);

	native void native_onMultiTouchEvent(Boolean lock, int action, float x, float y, float x2, float y2);
}
