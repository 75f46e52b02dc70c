/*
 * Keeps the workspace's screen mode and moves between modes with a zoom value running between 1.0
 * and 0.78. Requests arrive as mHandler messages and go through setScreenMode, which records the
 * target in mScreenModeChanging and calls doZoom. doZoom either starts the zoom-in or zoom-out
 * animation with a task that commits the mode when it ends, or commits at once. Each frame writes
 * mCurrentZoom and hands it to the OnUpdateZoomAnimation listener instead of transforming the
 * view, and while zoomed drawChild draws the edit frame for each child.
 */
package com.jallara.launcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import mobi.intuitit.android.widget.WidgetSpace;

/**
 * Workspace that zooms out to the edit view and back in through a value animation. The screen mode
 * only changes once that animation has finished; without one (normal mode asked without animation,
 * or add mode) it changes at once.
 */
public class SmartWorkspace extends WidgetSpace implements Animation.AnimationListener{
	private static final String TAG = "Launcher.SmartWorkspace";
	private static final boolean LOGD = false;

	private Activity mActivity = null;	

	/** Workspace 상태모드들 : 일반, 편집(스프레드), 추가(바텀행을 제거함?) **/
	public static final int SCREEN_NORMAL_MODE = 1;
	public static final int SCREEN_EDIT_MODE = 2;		
	public static final int SCREEN_ADD_MODE = 3;
	/**
	 * Not handled by mHandler; given to doZoom directly it would take effect at once through the
	 * default branch.
	 */
	public static final int SCREEN_SPREAD_MODE = 5;
	
	private int mScreenMode = SCREEN_NORMAL_MODE;
	/**
	 * Target of the latest request, set before any animation starts; differs from mScreenMode
	 * until that request is committed.
	 */
	private int mScreenModeChanging = SCREEN_NORMAL_MODE;
	private int mScreenModePrevious;
	
	private static final float CAMERA_ZOOM_MIN = 0.78f;
	
	/**
	 * Starts at 255 so the constructor's setDrawableAlpha(0) passes the change check and really
	 * pushes 0 to the normal frame.
	 */
	private int mDrawableAlpha = 255;
	
	protected static final int EDIT_MODE_Y_OFFSET = 16;
	/**
	 * Static, so shared by all instances; once the task posted in the constructor runs, 38 is
	 * replaced with the top of the window's visible frame.
	 */
	protected static int INDICATOR_AREA = 38;

	protected ZoomAnimation mZoomAnimationIn;
	protected ZoomAnimation mZoomAnimationOut; 
	private ZoomAnimation mZoomAnimation;
	/**
	 * Shared by both animations; each new zoom starts from it, so a zoom-out begun where a zoom-in
	 * stopped at 0.9 runs from 0.9 to 1.0.
	 */
	private float mCurrentZoom = 1.0f;

	public interface OnUpdateZoomAnimation {
		void onUpdateAnimation(float zoom);
	}
	private OnUpdateZoomAnimation mOnUpdateAnimation;
	
	/**
	 * Each message code is the screen mode it asks for: normal, edit or add. For normal and add,
	 * arg1 set to 1 means animate; edit mode is always animated.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			synchronized (this) {
				switch (msg.what) {
				case SCREEN_NORMAL_MODE:
					setScreenMode(SCREEN_NORMAL_MODE, msg.arg1 == 1);
					break;
				case SCREEN_EDIT_MODE:
					setScreenMode(SCREEN_EDIT_MODE, true);
					break;
				case SCREEN_ADD_MODE:
					setScreenMode(SCREEN_ADD_MODE, msg.arg1 == 1);
					break;
					
				default:
					break;
				}
			}
		}
	};
			
	private Drawable mNormalOutlineFrameDrawable;
	private Drawable mEditOutlineFrameDrawable;
	
	public void setDrawableAlpha(int alpha) {
		if (mDrawableAlpha != alpha) {
			mDrawableAlpha = alpha;
			// Only the normal frame takes the alpha; the edit frame drawn by drawChild is left as
			// it is.
			if (mNormalOutlineFrameDrawable != null) {
				mNormalOutlineFrameDrawable.setAlpha(mDrawableAlpha);
			}
		}
	}

	public int getDrawableAlpha() {
		return mDrawableAlpha;
	}
		
	class ZoomAnimation extends Animation {
		
		private Runnable mFinishedTask;
		private float mStartValue;
		private float mEndValue;
		private String mName;
		private boolean mbPlaying = false;

		public ZoomAnimation(float fromZoom, float toZoom) {
			mStartValue = fromZoom;
			mEndValue = toZoom;
		}
		
		@Override 
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear between the two values on the interpolated time: zooming in from 1.0 to 0.78
			// at 0.5 gives 0.89.
			float value = mStartValue + (mEndValue - mStartValue) * interpolatedTime;
			mCurrentZoom = value;
			if (mOnUpdateAnimation != null) {
				mOnUpdateAnimation.onUpdateAnimation(mCurrentZoom);
			}
		}
		
		public void setStartValue( float start) {
			mStartValue = start;
		}
		
		@Override
		public boolean willChangeTransformationMatrix() {
			// The Transformation is never touched, so the view itself is not scaled; the value
			// only reaches the listener.
			return false;
		}
		
		@Override 
		public boolean willChangeBounds() {
			return false;
		}
		
		public float getValue() {
			return mCurrentZoom;
		}
		
		public void setFinishedTask(Runnable r) {
			mFinishedTask = r;
		}

		/**
		 * doZoom clears the task before cancelling, so a stopped animation cannot commit its old
		 * mode.
		 */
		public void runFinishedTask() {			
			if (mFinishedTask != null) mFinishedTask.run();
		}
		
		public void setPlaying(boolean bStarted) {
			mbPlaying = bStarted;
		}
		
		public boolean isPlaying() {
			return mbPlaying;
		}
		
		public void setName(String name) {
			mName = name;
		}
		
		public String toString() {
			return mName;
		}		
	}		

	public SmartWorkspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
   		// The context must be an Activity, and the posted task below further needs it to be a
   		// Launcher.
   		mActivity = (Activity) context;

		mNormalOutlineFrameDrawable = getResources().getDrawable(R.drawable.frame_normal);
		mEditOutlineFrameDrawable = getResources().getDrawable(R.drawable.frame_edit);
		setDrawableAlpha(0);
		
		mZoomAnimationIn = new ZoomAnimation(1.0f, CAMERA_ZOOM_MIN);
		mZoomAnimationIn.setName("ZoomAnimation In");
		mZoomAnimationIn.setAnimationListener(this);
		mZoomAnimationIn.setDuration(300);
		mZoomAnimationIn.setInterpolator(new DecelerateInterpolator());
		
		mZoomAnimationOut = new ZoomAnimation(CAMERA_ZOOM_MIN, 1f);
		mZoomAnimationOut.setName("ZoomAnimation Out");
		mZoomAnimationOut.setAnimationListener(this);
        mZoomAnimationOut.setDuration(300);
        mZoomAnimationOut.setInterpolator(new AccelerateInterpolator());
        
        post(new Runnable() {			
			@Override
			public void run() {
				Rect frame= new Rect();
				Window window= ((Launcher)getContext()).getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(frame);
				INDICATOR_AREA = frame.top;
			}
		});
        
	}
			
	public Activity getLauncherActivity() {
		return mActivity;
	}
	
	public int getScreenMode() {
		return mScreenMode;
	}
	
	public int getScreenModePrevious() {
		return mScreenModePrevious;
	}	
	
	public boolean isScreenMode(int mode) {
		return (mScreenMode == mode);
	}
	
	private boolean setScreenMode(int nMode, boolean bAnimate) {
		// A request for the mode already being moved to is dropped, even while its animation still
		// runs, and returns false.
		if (mScreenModeChanging == nMode) return false;
		
		// Must run before doZoom because it sets mScreenModeChanging; an override that skips this
		// default body leaves the guard above and isChangingScreenMode on the old target.
		onChangingScreenMode(mScreenMode, nMode, bAnimate);

		doZoom(nMode, bAnimate);
		return true;
	}	
	
	protected void onChangingScreenMode(int currentMode, int newMode, boolean bAnimate) {
		// override me

		mScreenModeChanging = newMode;
	}
				
    protected void onChangedScreenMode(int screenMode, int prevMode, boolean bAnimate) {
    	// override me

		if (prevMode != screenMode) {
			// Layout is redone only when leaving a mode other than normal.
			if (prevMode != SCREEN_NORMAL_MODE) {
				requestLayout();
				invalidate();
			}
		}
    }	
    
    public boolean isChangingScreenMode() {
    	return (mScreenMode != mScreenModeChanging);
    }
    
    public int getChangingScreenMode() {
    	return mScreenModeChanging;
    }
	
    public boolean isScreenNormalMode() {
    	// False for as long as a zoom animation plays, even if the committed mode is already
    	// normal.
    	return (!isZoomAnimationPlaying() && mScreenMode == SCREEN_NORMAL_MODE);
    }    
    
    public void doZoom(int nMode, boolean bAnimate) {
        final int mode = nMode;
        final boolean animate = bAnimate;
        
        // Commits the new mode and calls onChangedScreenMode; runs at animation end when
        // animating, otherwise straight away.
        final Runnable r = new Runnable() {			
			@Override
			public void run() {
				mScreenModePrevious = mScreenMode;
				mScreenMode = mode;
		
				onChangedScreenMode(mScreenMode, mScreenModePrevious, animate);
			}
		}; 
    	
        // 기존 애니메이션 중지.
		if (mbZoomAnimationPlaying &&  mZoomAnimation != null) {
			// 중지하고, 아래에서 새로 시작한다.
	    	mZoomAnimation.setFinishedTask(null);
			mZoomAnimation.cancel();
		}
		
		// 새로운 애니메이션 시작
        // Each zoom starts from where the last one stood, even one stopped halfway.
        switch(nMode) {
        case SCREEN_NORMAL_MODE:        	
        	// Without animation the zoom snaps to 1.0 and mbZoomed is cleared here, since no
        	// onAnimationEnd will do it.
        	if (!animate) {
        		// back to full size at once
        		clearAnimation();
        		mCurrentZoom = 1.0f;
        		mbZoomed = false;
        		r.run();
        		invalidate();
        		break;
        	}
        	mZoomAnimationOut.reset();
        	mZoomAnimationOut.setStartValue(mCurrentZoom);
            mZoomAnimationOut.setFinishedTask(r);
            mZoomAnimation = mZoomAnimationOut;        
            startAnimation(mZoomAnimation);        	
        	break;
        // Edit mode always zooms in, whatever bAnimate says; the end of the zoom-in leaves
        // mbZoomed true.
        case SCREEN_EDIT_MODE:
        	mZoomAnimationIn.reset();
        	mZoomAnimationIn.setStartValue(mCurrentZoom);
        	mZoomAnimationIn.setFinishedTask(r);
            mZoomAnimation = mZoomAnimationIn;        
            startAnimation(mZoomAnimation);
            break;
        // Add and any other mode commit without touching mCurrentZoom or mbZoomed, so a zoom left
        // by edit mode stays in place.
        default:
        	// no zoom for the other modes: they take effect at once
        	r.run();
        	break;
        }
    }
	
	public float getZoomValue() {
		return mCurrentZoom;
	}
	    
    @Override
    protected boolean drawChild (Canvas canvas, View child, long drawingTime){
    	// Every child must be a CellLayout; the edit frame is drawn before the child while
    	// hasZoomed() holds.
    	if (hasZoomed()) {
	    	CellLayout childView = (CellLayout) child;
	    	childView.drawFrame(canvas, mEditOutlineFrameDrawable);
    	}
    	return super.drawChild (canvas, child, drawingTime);
    }
    
    public void setNormalOutlineFrameDrawable(Drawable drawable) {
    	mNormalOutlineFrameDrawable = drawable;
    }
    
    public void setEditOutlineFrameDrawable(Drawable drawable) {
    	mEditOutlineFrameDrawable = drawable;
    }
    
    public Handler getMessageHandler() {
    	return mHandler;
    }
    
    
    private boolean mbZoomAnimationPlaying = false;
    /**
     * True from the start of either zoom animation until a zoom-out ends or normal mode is set
     * without animation.
     */
    private boolean mbZoomed = false;

	public boolean isZoomAnimationPlaying() {
		return mbZoomAnimationPlaying;
	}
	
	public boolean hasZoomed() {
		return mbZoomed;
	}

	/// event of animation ///////////////////////////
    @Override
	public void onAnimationEnd(Animation animation) {
        if (mZoomAnimationIn == animation || mZoomAnimationOut == animation) {
    		mbZoomAnimationPlaying = false;
        }        

        if (mZoomAnimationOut == animation) {
        	mbZoomed = false;
        }

        // The finished task runs after the flags are cleared, so onChangedScreenMode already sees
        // no animation playing.
        if (animation instanceof ZoomAnimation) {
	        ((ZoomAnimation) animation).setPlaying(false);
	        ((ZoomAnimation) animation).runFinishedTask();
        }         	
	}

    @Override
	public void onAnimationRepeat(Animation animation) {
	}

    @Override
	public void onAnimationStart(Animation animation) {
		if (animation instanceof ZoomAnimation) {
	        ((ZoomAnimation) animation).setPlaying(true);
		}     
        // A zoom-out also sets mbZoomed, so frames keep being drawn until it ends.
        if (mZoomAnimationIn == animation || mZoomAnimationOut == animation) {
        	mbZoomAnimationPlaying = true;
        	mbZoomed = true;
        }
	}
    ////////////////////////////////////////////////////    
    
    class AnimationFinishTask implements Runnable {
    	private int mode;
    	private boolean	animate;
		@Override
		public void run() {
			mScreenModePrevious = mScreenMode;
			mScreenMode = mode;
			onChangedScreenMode(mScreenMode, mScreenModePrevious, animate);
		}
    };

}
