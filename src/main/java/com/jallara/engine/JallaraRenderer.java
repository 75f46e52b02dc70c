/*
 * Drives native OpenGL rendering on the GLSurfaceView render thread and passes it touch input
 * gathered on other threads. Callers hand InputObject instances to feedInput, which puts them on a
 * static bounded queue. Each normal frame runs nativeUpdate, drains that queue into native touch
 * calls on the view taken from Launcher.mGLView, counts down frames left after surface creation,
 * and sleeps for the frame delay. After a granted SetCaptureLastScene request, the next frame
 * instead captures the last scene and may read it back to the Launcher. setAgent must come before
 * the surface is created, since onSurfaceCreated and later frames call that Launcher.
 */
package com.jallara.engine;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import com.jallara.launcher.Launcher;

import java.util.concurrent.ArrayBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class JallaraRenderer implements GLSurfaceView.Renderer {
	private String TAG = "OGLRenderer";
	private Launcher mActivity = null;
	private JallaraGLSurfaceView mGLView = null;
	/** Lock */
	private Boolean mLock;
	/**
	 * Set through setSurfaceRecreate and consumed on the next normal frame, which calls
	 * native_surfaceReCreated once and clears it.
	 */
	private Boolean needSurfaceRecreate = false;

	public void setAgent(Launcher activity) {
		mActivity = activity;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void setLock(boolean lock) {
		this.mLock = lock;
	}

	/** 프레임 딜레이 타임을 20ms보다 작게 하지 않음 */
	private int mnFrameDelay = 20;
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs the renderer; it handles no messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * inputQueue를 통해서 데이타가 들어 오게 된다.
	 */
	private static ArrayBlockingQueue<InputObject> inputQueue = new ArrayBlockingQueue<InputObject>(4096);

	/**
	 * 입력 큐를 비운다.
	 */
	public void clearInputQueue() {
		// Holds the same mutex as processInput so a clear cannot interleave with a drain;
		// feedInput takes no lock and may add items right after.
		synchronized (inputQueueMutex) {
			inputQueue.clear();
			System.gc();
		}
	}

	/**
	 * Runs on the render thread from onDrawFrame. take cannot block because isEmpty is checked
	 * first under the mutex and this is the only taker. Key events are dequeued and pooled with no
	 * other action.
	 */
	private void processInput() {
		InputObject io;

		synchronized (inputQueueMutex) {
			while (!inputQueue.isEmpty()) {
				try {
					io = inputQueue.take();
					if (io.eventType == InputObject.EVENT_TYPE_KEY) {
					} else if (io.eventType == InputObject.EVENT_TYPE_TOUCH) {
						// 0: down, 1: up, 2: move
						int actionMask = 0;

						switch (io.action) {
						case InputObject.ACTION_TOUCH_UP:
							actionMask = 1;
							break;
						case InputObject.ACTION_TOUCH_DOWN:
							actionMask = 0;
							break;
						case InputObject.ACTION_TOUCH_MOVE:
							actionMask = 2;
							break;
						}

						// Input that arrives before onSurfaceCreated assigns mGLView is dequeued
						// and pooled but never delivered.
						if (mGLView != null) {
							mGLView.native_onTouchEvent(mGLView.mLock, actionMask, io.x, io.y);
							mGLView.requestRender();

							// Only presses and releases restart animations; moves just request a
							// render.
							if (actionMask == 0 || actionMask == 1) {
								mActivity.resumeAnimations();
							}
						}
					} else if (io.eventType == InputObject.EVENT_TYPE_MULTI_TOUCH) {
						// 261: 두번째 포인터 down, 262: 두번째 포인터 up, 2: move
						int actionMask = 0;

						switch (io.action) {
						case InputObject.ACTION_TOUCH_UP:
							actionMask = 262;
							break;
						case InputObject.ACTION_TOUCH_DOWN:
							actionMask = 261;
							break;
						case InputObject.ACTION_TOUCH_MOVE:
							actionMask = 2;
							break;
						}

						if (mGLView != null) {
							mGLView.native_onMultiTouchEvent(mGLView.mLock, actionMask, io.x, io.y, io.x2, io.y2);
							mGLView.requestRender();

							if (actionMask == 261 || actionMask == 262) {
								mActivity.resumeAnimations();
							}
						}
					}
					// io goes back to the pool after delivery and must not be used past this line.
					io.returnToPool();
				} catch (InterruptedException iex) {
				}
			}
		}
	}

	/**
	 * Guards the drain, the clear and the size queries; it is per instance, while the queue is
	 * static.
	 */
	private Object inputQueueMutex = new Object();

	public int InputQueueSize() {
		synchronized (inputQueueMutex) {
			return inputQueue.size();
		}
	}

	public int InputQueueRemainingCapacity() {
		synchronized (inputQueueMutex) {
			return inputQueue.remainingCapacity();
		}
	}

	public void feedInput(InputObject io) {
		// put waits while the queue is full, so it must not hold the mutex that processInput
		// needs to drain it.
		try {
			// With a capacity of 4096, a caller blocks only when the render thread is that far
			// behind; an interrupt while waiting leaves io unqueued.
			inputQueue.put(io);
		} catch (InterruptedException ex) {
		}
	}

	JallaraRenderer() {
		mbRenderLastPass = true;
		OLog.e("ifsunsee", "OGLRenderer Constructor");
	}

	/** Surface 생성 후 마지막 Scene 정리까지 남은 프레임 수 */
	private int mnRenderLastSceneMax = 2;
	/**
	 * Frames left in the post-creation countdown; onSurfaceCreated sets it to mnRenderLastSceneMax
	 * (2), and only normal frames decrement it.
	 */
	private int mnRenderLastSceneCount = 0;

	private boolean mbSurfaceCreated = false;
	private boolean mbCaptureLastScene = false;
	private boolean mbRenderLastPass = false;

	/**
	 * Grants a capture only when the surface exists and the countdown is zero. Right after
	 * onSurfaceCreated the count is 2, so requests fail until two normal frames have drawn. The
	 * next onDrawFrame reads the granted flag.
	 */
	public boolean SetCaptureLastScene() {
        if (mnRenderLastSceneCount == 0) {
        	if (mbSurfaceCreated) {
        		mbCaptureLastScene = true;    		
        	} else {
        		mbCaptureLastScene = false;
        	}
        } else {
        	mbCaptureLastScene = false;
        }

		
		OLog.v("ifsunsee", "SetCaptureLastScene + " + mbCaptureLastScene);
		
		return mbCaptureLastScene;
	}

	/**
	 * Reports false after SetSurfaceDelete even if a capture was granted, though the flag itself
	 * stays set.
	 */
	public boolean isCaptureLastScene() {
		if (mbSurfaceCreated) {
			return mbCaptureLastScene;
		} else {
			return false;
		}
	}

	public boolean isSurfaceCreated() {
		return mbSurfaceCreated;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		OLog.v("ifsunsee", "Renderer onSurfaceCreated");

		// Reapplies setFrameDelay's clamp to the current delay.
		setFrameDelay(mnFrameDelay); 
		
		native_surfaceCreated();
		
		// Native setup runs first, then the Launcher is called, then the countdown and flag are
		// set, so during flushSignals isSurfaceCreated still reports false.
		mActivity.flushSignals();
		
		mnRenderLastSceneCount = mnRenderLastSceneMax;
		mbSurfaceCreated = true;
		
		System.gc();
		
		mRenderCount = 0;
		// The view is copied from the Launcher's static field only here, so no touch reaches
		// native code before the first surface exists.
		mGLView = Launcher.mGLView;
	}

	public boolean isEnableGarbageTexture() {
		return mbEnableGarbageTexture;
	}

	/**
	 * Only records the flag; no native call is made whether or not the surface exists.
	 */
	public void SetEnableGarbageTexture(boolean bEnableGarbageTexture) {
		if (mbEnableGarbageTexture != bEnableGarbageTexture) {
			mbEnableGarbageTexture = bEnableGarbageTexture;
			if (mbSurfaceCreated) {
			}
		}
	}

	/**
	 * Makes SetCaptureLastScene refuse and isCaptureLastScene report false until the next
	 * onSurfaceCreated.
	 */
	public void SetSurfaceDelete() {
		OLog.v("ifsunsee", "Renderer SetSurfaceDelete");
		mbSurfaceCreated = false;
	}

	public void setSurfaceRecreate(Boolean flag) {
		this.needSurfaceRecreate = flag;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		nativeResize(w, h);
	}

	/**
	 * E.g. 5 becomes 20 and 5000 becomes 1000. The value is the sleep after each normal frame, so
	 * 20 ms keeps the loop at or below about 50 frames per second.
	 */
	public void setFrameDelay(int nFrameDelay) {
		// 20ms ~ 1000ms 범위로 제한
		if (nFrameDelay < 20) {
			nFrameDelay = 20;
		} else if (nFrameDelay > 1000) {
			nFrameDelay = 1000;
		}

		mnFrameDelay = nFrameDelay;
	}

	public int getFrameDelay() {
		return mnFrameDelay;
	}

	private boolean mbEnableGarbageTexture = false;
	private int mRenderCount = 0;

	@Override
	public void onDrawFrame(GL10 gl) {

		// A capture frame replaces a normal frame: it skips input, the countdown, the periodic GC
		// and the sleep.
		if (mbCaptureLastScene) {
			// 마지막 이미지를 저장함
			OLog.v("ifsunsee", "onDrawFrame CaptureLastScene Start %d %d" , mGLView.getWidth() , mGLView.getHeight());
			
			nativeUpdate(mLock);
					
			int nRet = nativeCaptureLastScene();
			
			OLog.v("ifsunsee", String.format("===> CaptureLastScene ret = %d", nRet));
			
			// 라이브 배경화면일 때만 읽어서 전달
			if (mActivity.getWallpaperType() == 1) {
				if (nRet == 0) {
					int nWidth = mGLView.getWidth();
					int nHeight = mGLView.getHeight();	
					
					// The pixel array is reused across captures and reallocated only when the view
					// size changes; e.g. 720x1280 needs 921,600 ints.
					if (mCaptureLastSceneReadArray == null || mCaptureLastSceneReadArray.length != nWidth * nHeight) {
						mCaptureLastSceneReadArray = new int[nWidth * nHeight]; 
					}
					
					nativeReadLastScene(nWidth, nHeight, mCaptureLastSceneReadArray);
					
					mActivity.SetCaptureLastScene(nWidth, nHeight, mCaptureLastSceneReadArray);		
				}			
			}

			// Both flags are cleared whatever nRet was, so a failed capture is not retried without
			// another SetCaptureLastScene.
			mbRenderLastPass = false;
			mbCaptureLastScene = false;		
			
			OLog.v("ifsunsee", "onDrawFrame CaptureLastScene End");
		} else {
			if (needSurfaceRecreate) {
				native_surfaceReCreated();
				needSurfaceRecreate = false;
			}

			nativeUpdate(mLock);
			mRenderCount++;

			// Input is delivered after this frame's nativeUpdate.
			processInput();
			
			doUpdateWidgetLayers();
			
			doDestroyWidgets();
			
			// On the frame that takes the count from 1 to 0, the second normal frame after
			// creation, the native last scene is deleted and message 2 goes to the Launcher's
			// handler. With no agent set, the count still reaches 0 but nothing is sent.
			if (mnRenderLastSceneCount > 0) {
				mnRenderLastSceneCount--;
				if (mnRenderLastSceneCount == 0) {
					OLog.d("ifsunsee", "onDrawFrame Wait Render Finish");
					if(mActivity != null) {
						nativeDeleteLastScene();
						mActivity.clearCoverageBackView();
						mActivity.mThemeProgressHandler.sendEmptyMessage(2);
					}
				}
			}
			
			// GC runs once the counter passes 1000, that is on the 1001st normal frame, and the
			// count then restarts.
			if (mRenderCount > 1000) {
				System.gc();
				mRenderCount = 0;
			}
			
			try {
				Thread.sleep(mnFrameDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Static, so one buffer is shared by all renderer instances.
	 */
	private static int[] mCaptureLastSceneReadArray = null;
	
	public void doUpdateWidgetLayers() {
	}

	private void doDestroyWidgets() {
	}

	/**
	 * Native entry points are static and take no renderer instance.
	 */
	private native static void native_surfaceCreated();

	private native static void native_surfaceReCreated();

	private native static void nativeResize(int w, int h);

	private native static int nativeUpdate(Boolean nativeGetLock);

	private native static void nativeRender(Boolean nativeGetLock);

	private native static void nativeDone();

	private native static int nativeEnableGarbageTexture(int param);

	private native static int nativeRenderLastScene();

	private native static int nativeCaptureLastScene();

	private native static int nativeReadLastScene(int width, int height, int[] screen);

	private native static int nativeDeleteLastScene();

	public native static void nativeAnimationEnable(boolean nStatus);
	
	public native static void nativeMakeDirty();
}
