package com.jallara.launcher.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import java.util.ArrayList;

public class CoverFlow extends Gallery implements AdapterView.OnItemSelectedListener {

	private Camera mCamera = new Camera();
	private Matrix mMatrix = new Matrix();
	private Paint mPaint = new Paint();
	private Paint mTextPaint = new Paint();

	public final int SQUARE_WIDTH = 100;
	public final int HALF_SQUARE_WIDTH = 50;
	public final int SHADOW_INTERVAL = 1;
	protected final int STABLE_ROTATION = 85;

	private int mCoverflowCenter;
	private CoverFlowAdapter mAdapter = null;

	private FlowType mFlowType = FlowType.ROUND;
	protected ArrayList<KeyFrame> mKeyFramesArray = null;
	private SparseArray<Float> mCurRotArray = new SparseArray<Float>();
	private GravityAnimation mGravityAnimation = null;
	protected AnimState mAnimState = AnimState.ON_STABLE;

	protected TextAlign mTextAlign = TextAlign.CENTER;
	protected int mCameraRotation = 15;
	protected boolean mShowTextAlways = false;
	protected boolean mDragLeft = true;

	protected boolean mGravityEnable = true;
	protected boolean mFadeEnable = true;
	protected boolean mShadeEnable = true;
	protected boolean mReflectEnable = true;

	public CoverFlow(Context context) {
		super(context);
		init();
	}

	public boolean getGravityEnable() {
		return mGravityEnable;
	}

	public boolean getFadeEnable() {
		return mFadeEnable;
	}

	public boolean getShadeEnable() {
		return mShadeEnable;
	}

	public boolean getReflectEnable() {
		return mReflectEnable;
	}

	public void setGravityEnable(boolean value) {
		mGravityEnable = value;

		if (!mGravityEnable)
			stopGravityAnimation();

		invalidate();
	}

	public void setFadeEnable(boolean value) {
		mFadeEnable = value;
		invalidate();
	}

	public void setShadeEnable(boolean value) {
		mShadeEnable = value;
		invalidate();
	}

	public void setReflectEnable(boolean value) {
		mReflectEnable = value;
		invalidate();
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Get the camera rotation value.
	 * 
	 * @return	camera rotation value
	 */
	public int getCameraRotation() {
		return mCameraRotation;
	}

	/**
	 * Set the camera rotation value.
	 * 
	 * @param value	camera rotation value
	 */
	public void setCameraRotation(int value) {
		mCameraRotation = value;
		// An adapter must be set first, because the notify rebuilds children at the new tilt.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Get the text align type.
	 * 
	 * @return	text align value
	 */
	public TextAlign getTextAlign() {
		return mTextAlign;
	}

	/**
	 * Set the text align type.
	 * 
	 * @param align	text align value
	 */
	public void setTextAlign(TextAlign align) {
		mTextAlign = align;
		invalidate();
	}

	/**
	 * Get the "show text always" flag.
	 * 
	 * @return	the "show text always" flag
	 */
	public boolean getShowTextAlways() {
		return mShowTextAlways;
	}

	/**
	 * Set the "show text always" flag.
	 * 
	 * @param value	the "show text always" flag
	 */
	public void setShowTextAlways(boolean value) {
		mShowTextAlways = value;
		invalidate();
	}

	private void init() {
		setStaticTransformationsEnabled(true);
		setChildrenDrawingOrderEnabled(true);
		setSpacing(0);
		setSelection(4, true);
		setAnimationDuration(1000);
		// Negative padding widens the layout area past both edges, so items past the sides are
		// laid out too.
		setPadding(-450, 0, -450, 0);
		setCallbackDuringFling(false);
		setOnItemSelectedListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void finalize()  {
		if (mGravityAnimation != null){
			mGravityAnimation.stopAnimation();
			mGravityAnimation.stop();
		}

        try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

	/**
	 * Set the adapter and, for more than six items, select the sixth one.
	 */
	public void setAdapter(CoverFlowAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter);
		// With more than six items, selection starts at index 5.
		if (adapter.getCount() > 6)
			setSelection(5, true);
	}

	/**
	 * Get the center of CoverFlow.
	 * 
	 * @return	the coordinate of center
	 */
	private int getCenterOfCoverflow() {
		// Center of the area inside the padding. Width 480 with padding -450 on each side gives
		// (480 + 900) / 2 - 450 = 240.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	/**
	 * Get the center of any <code>View</code>.
	 * 
	 * @param view	the View object
	 * @return	the coordinate of center
	 */
	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	/**
	 * Override Gallery - draws the children, then the masked area and the
	 * camera rotation label.
	 * 
	 * @param canvas		canvas
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFlowType == FlowType.RIGHTLEAN) {
			// draw hidden area by specified color
			int w = canvas.getWidth();
			int h = canvas.getHeight();
			// Only in landscape, black covers from the left edge to 180 px left of center. Width
			// 800 gives 0 to 220.
			if (w > h) {
				mPaint.setColor(Color.BLACK);
				int w2 = w / 2;
				canvas.drawRect(0, 0, w2 - 180, h, mPaint);
			}
		}

		mTextPaint.setTextAlign(Paint.Align.LEFT);
		mTextPaint.setAlpha(255);
		canvas.drawText(String.format("camera[%d]", mCameraRotation), 0, 16, mTextPaint);
	}

	// Draws the label of the selected item.
	private void drawText(Canvas canvas, int alpha, boolean force) {
		mTextPaint.setTextSize(16);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setShadowLayer(1, 1, 1, Color.GRAY);

		if (!force && mAnimState == AnimState.ON_FLING)
			return;

		int w2 = canvas.getWidth() / 2;
		int h2 = canvas.getHeight() / 2;

		int x = 0;
		// Places the label 48 px above the top of a centered item, with the canvas origin moved to
		// the middle below.
		int y = -mAdapter.getItemHeight() / 2 - 48;

		switch (mTextAlign) {
		case LEFT:
			x = -w2;
			mTextPaint.setTextAlign(Paint.Align.LEFT);
			break;
		case RIGHT:
			if (mFlowType == FlowType.ROUND) {
				if (w2 > h2) {
					x = 75;
					y += 83;
					mTextPaint.setTextAlign(Paint.Align.LEFT);
				} else {
					x = 70;
					y += 90;
					mTextPaint.setTextAlign(Paint.Align.LEFT);
				}
			} else {
				x = w2;
				mTextPaint.setTextAlign(Paint.Align.RIGHT);
			}
			break;
		default:
			if (mFlowType == FlowType.RIGHTLEAN) {
				// In RIGHTLEAN, the centered label moves 50 px left.
				x = -25;
				x -= 25;
			}

			mTextPaint.setTextAlign(Paint.Align.CENTER);
			break;
		}

		mMatrix.reset();
		mMatrix.postTranslate(w2, h2);
		canvas.save();
		canvas.concat(mMatrix);

		int i = getSelectedItemPosition();
		if (alpha > 72) {
			mTextPaint.setAlpha(alpha);
			canvas.drawText(String.format("selected[%d]", i), x, y, mTextPaint);
		}

		canvas.restore();
	}

	/**
	 * Override Gallery - to draw a bitmap.
	 * 
	 * @param canvas		canvas
	 * @param child			a view
	 * @param drawingTime	draw time
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Children without a drawing cache are drawn normally, with no 3D transform.
		Bitmap bmp = child.getDrawingCache();

		if (bmp == null) {
			return super.drawChild(canvas, child, drawingTime);
		}

		int childCenter = getCenterOfView(child);
		int childWidth = child.getWidth();
		// To tell the current drag point
		float pos = (childCenter - mCoverflowCenter) * 100.0f / childWidth;
		// Animation key
		AnimKey value = InterpolateAnimKey(pos);
		// Get the scale of the SQUARE_WIDTH
		float weight = childWidth / 100.0f;

		// start gravity once the selected item has come to rest while dragging
		if (getSelectedView() == child) {
			int selIndex = getSelectedItemPosition();
			if (mOldPos == pos && pos == 0.0f  && selIndex == mOldIndex) {
				if (mAnimState == AnimState.ON_DRAGGING)
					startGravityAnimation();
			} else {
				mOldPos = pos;
				mOldIndex = selIndex;
			}
		}

		// general parameters
		int dx = 0;
		int dy = 0;
		int cameraRotation = mCameraRotation;
		if (mFlowType == FlowType.RIGHTLEAN) {
			// center shift for hidden right box area
			dx = -25;
		}

		int index = IndexOfItemView(child);

		// step 1 - calculate gravity motion of item
		if (mGravityEnable)
			calculateItemGravity(child, index, value);

		// step 2 - draw shadow
		if (mShadeEnable)
			drawItemShadow(canvas, index, value, weight, dx, dy, cameraRotation, bmp);

		// step 3 - draw item
		drawItem(canvas, index, value, weight, dx, dy, cameraRotation, bmp);

		// step 4 - draw reflection
		if (mReflectEnable)
			drawItemReflection(canvas, value, weight, dx, dy, cameraRotation, bmp);

		// step 5 - draw text
		if (getSelectedView() == child) {
			int alpha = 255;
			boolean force = false;

			if (mFlowType == FlowType.ROUND) {
				int count = mAdapter.getCount();
				if (count > 1) {
					// Label opacity follows how far the next item has settled. A rotation of 42.5
					// gives 127, and anything under 72 is hidden. Drawing needs alpha above 72, so
					// 72 itself is never drawn.
					alpha = (int) (getGravityRotationAt(index + 1) / STABLE_ROTATION * 255);
					if (alpha > 255)
						alpha = 255;
					if (alpha < 72)
						alpha = 0;
				}
			} else {
				force = true;
			}

			drawText(canvas, alpha, force);
		}

		// Returns false, so no child asks for a further redraw through this path.
		return false;
	}

	private int IndexOfItemView(View child) {
		// Adapter position of a visible child, or -1 for null.
		return child == null ? -1 : this.getFirstVisiblePosition()
				+ this.indexOfChild(child);
	}

	private float getGravityRotationAt(int index) {
		float ret = 0;

		// Negative or never-stored positions read as 0, an unsettled rotation.
		if(index >= 0) {
			final Float value = mCurRotArray.get(index);
			if (value != null)
				ret = value;
		}

		return ret;
	}

	private void calculateItemGravity(View child, int index, AnimKey value) {
		int count = this.getChildCount();
		int indexChild = this.indexOfChild(child);

		float curRot = getGravityRotationAt(index);
		// The stored rotation never drops below the key-frame rotation for this frame.
		if (value.rx > curRot)
			curRot = value.rx;

		if (mFlowType == FlowType.ROUND) {
			switch(mAnimState) {
			case ON_STABLE:
				// force stable items
				if (getSelectedView() != child)
					value.rx = STABLE_ROTATION;
				break;
			case ON_GRAVITY:
				// modify rotation to simulate gravity motion
				if (getSelectedView() != child) {
					float delta;
					float newRot;

					// Items farther from the side being dragged from get a larger step. With 5
					// children dragging left, child 1 gets delta 4, so 4 * 0.75 + 4 = 7 degrees
					// per frame.
					if (mDragLeft)
						delta = count - indexChild;
					else
						delta = indexChild + 1;

					newRot = curRot + (delta * 0.75f) + 4;

					// Capped at STABLE_ROTATION (85) unless the key frame itself asks for more.
					if (newRot > STABLE_ROTATION) {
						newRot = STABLE_ROTATION;
						if (value.rx > newRot)
							newRot = value.rx;
					}

					value.rx = newRot;
				}
				break;
			case ON_DRAGGING:
			case ON_FLING:
				// generate partial anim-key
				value.rx = curRot * 0.55f + value.rx * 0.45f;
				break;
			}
		}

		// Stored by adapter position so the next frame and isGravityAnimationDone see this
		// rotation.
		mCurRotArray.put(index, value.rx);
	}

	protected void drawItem(Canvas canvas, int index, 
			AnimKey value, float weight, 
			int dx, int dy, int cameraRotation,
			Bitmap bmp) {
		mCamera.save();

		// camera matrix
		mCamera.rotateX(-cameraRotation);

		// Camera steps apply in order: tilt the whole view, move, rotate the item, then shift by
		// the pivot so rotation turns about the square's pivot point.
		mCamera.translate(value.x, value.y, -value.z);
		mCamera.rotateX(value.rx);
		mCamera.rotateY(value.ry);
		mCamera.rotateZ(value.rz);
		
		// relocate pivot position
		mCamera.translate(-(HALF_SQUARE_WIDTH + value.pivotx), HALF_SQUARE_WIDTH
				- value.pivoty, 0);

		// re-calculate matrix
		mMatrix.reset();
		mCamera.getMatrix(mMatrix);

		// Scale follows the 3D projection so key-frame units become child pixels. The item is then
		// centered, offset by dx and pushed down by the camera rotation.
		mMatrix.postScale(weight, weight);

		int w2 = getWidth() / 2;
		int h2 = getHeight() / 2;
		mMatrix.postTranslate(w2+dx, h2+dy+cameraRotation);

		mCamera.restore();

		// draw item
		mPaint.setColor(Color.WHITE);

		if (mFadeEnable)
			mPaint.setAlpha(value.alpha);
		else
			mPaint.setAlpha(255);

		canvas.save();
		canvas.concat(mMatrix);

		Rect srcRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		// The whole bitmap is drawn into the 100-unit square, and the matrix sets its final size.
		Rect dstRect = new Rect(0, 0, SQUARE_WIDTH, SQUARE_WIDTH);
		canvas.drawBitmap(bmp, srcRect, dstRect, mPaint);
		canvas.restore();
	}

	protected void drawItemShadow(Canvas canvas, int index, 
			AnimKey value, float weight,
			int dx, int dy, int cameraRotation,
			Bitmap bmp) {
	}

	protected void drawItemReflection(Canvas canvas, AnimKey value,
			float weight, int dx, int dy, int cameraRotation,
			Bitmap bmp) {
		// The flipped, faded lower half goes into the half square just under the item, through
		// the matrix and paint that drawItem has just set for it.
		Bitmap reflection = CoverFlowUtil.createReflectedImage(bmp);
		canvas.save();
		canvas.concat(mMatrix);
		canvas.drawBitmap(reflection, null, new Rect(0, SQUARE_WIDTH, SQUARE_WIDTH, SQUARE_WIDTH + HALF_SQUARE_WIDTH), mPaint);
		canvas.restore();
		reflection.recycle();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Cached before the parent lays out, because drawChild reads it for every child.
		mCoverflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/** 
	 * (non-Javadoc)
	 * @see android.widget.Gallery#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Direction comes from the whole gesture. A negative x means a left drag, which sets the
		// gravity delta order.
		float x = e2.getX() - e1.getX(); 
		mDragLeft = (x < 0);
		// Any user motion cancels a running gravity animation before the state changes.
		stopGravityAnimation();
		mAnimState = AnimState.ON_FLING;
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Gallery#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		float x = e2.getX() - e1.getX(); 
		mDragLeft = (x < 0);
		stopGravityAnimation();
		mAnimState = AnimState.ON_DRAGGING;
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/** 
	 * Interface method of the OnItemSelectedListener interface.
	 * 
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A fling hands over to gravity once it selects an item.
		if (mAnimState == AnimState.ON_FLING)
			startGravityAnimation();
	}

	/**
	 * 
	 * Interface method of the OnItemSelectedListener interface.
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private float mOldDragX, mOldDragY;
	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Gallery#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mAnimState = AnimState.ON_DRAGGING;
			mOldDragX = event.getX();
			mOldDragY = event.getY();
			break;
		default:
			break;
		}

		// In RIGHTLEAN, touches shift 50 px right before the Gallery sees them, matching the items
		// drawn shifted left.
		if (mFlowType == FlowType.RIGHTLEAN)
			event.offsetLocation(50, 0.0f);

		return super.onTouchEvent(event);
	}

	/**
	 * Check whether the Item's gravity animation is done or not.
	 * 
	 * @return	<code>true</code> all gravity animation is done.
	 *			<code>false</code> at least one item's gravity animation is not done.
	 */
	protected boolean isGravityAnimationDone() {
		// Done once every visible item except the selected one has a stored rotation of at least
		// STABLE_ROTATION. An empty visible range counts as done.
		boolean ret = true;
		int selIndex = getSelectedItemPosition();
		int pos = this.getFirstVisiblePosition();
		int lastVisible = getLastVisiblePosition();

		for (; pos <= lastVisible; pos++) {
			if (pos == selIndex)
				continue;

			if (getGravityRotationAt(pos) < STABLE_ROTATION) {
				ret = false;
				break;
			}
		}

		return ret;
	}

	/**
	 * Start gravity animation.
	 */
	protected void startGravityAnimation() {
		// Only ROUND uses gravity, and only one thread runs at a time.
		if (mFlowType == FlowType.ROUND && mGravityAnimation == null) {
			mGravityAnimation = new GravityAnimation();
			mGravityAnimation.startAnimation();
		}
	}

	/**
	 * Stop gravity animation.
	 */
	protected void stopGravityAnimation() {
		// Only sets the quit flag. The thread finishes its current sleep before exiting.
		if (mGravityAnimation != null) {
			mGravityAnimation.stopAnimation();
			mGravityAnimation = null;
		}
	}

	/**
	 * Determine the drawing order of children.
	 * 
	 * @see android.view.ViewGroup#getChildDrawingOrder(int, int)
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Draws children from both ends toward the selected one, which goes last and so lies on
		// top. With childCount 5 and selectedIndex 1, i = 0..4 maps to 0, 4, 3, 2, 1. A selected
		// position before the first visible one gives the plain order.
		int selectedIndex = getSelectedItemPosition() - getFirstVisiblePosition();
		if(selectedIndex < 0) {
			return i;
		}

		if(i == childCount - 1) {
			i = selectedIndex;
		} else if(i >= selectedIndex) {
			i = childCount - (i - selectedIndex) -1;
		}

		return i;
	}

	protected enum AnimState {
		ON_STABLE,
		ON_GRAVITY,
		ON_DRAGGING,
		ON_FLING
	};

	/**
	 * Background thread that redraws every 50 ms until gravity settles, the quit flag is set or it
	 * is interrupted. On exit it clears mGravityAnimation, if that is still this thread, so a later
	 * start creates a new thread.
	 */
	private class GravityAnimation extends Thread {
		private volatile boolean mQuit = true;

		@Override
		public void run() {
			while (!mQuit) {
				try {
					if (interrupted())
						break;

					// Sleeps before the first check, so at least one redraw happens between start
					// and stop.
					Thread.sleep(50);

					if (isGravityAnimationDone()) {
						mAnimState = AnimState.ON_STABLE;
						break;
					}

					postInvalidate();
				} catch (InterruptedException e) {
					break;
				}
			}
			
			mQuit = true;
			if (mGravityAnimation == this)
				mGravityAnimation = null;
		}

		public void startAnimation() {
			// Set before the thread runs, so the draw code sees ON_GRAVITY from the first redraw
			// and a drag that follows at once is not overwritten by it.
			mAnimState = AnimState.ON_GRAVITY;
			mQuit = false;
			start();
		}

		public void stopAnimation() {
			mQuit = true;
		}
	}

	/**
	 * Get an interpolated animation key.
	 * 
	 * @param pos Drag position.
	 * @return Interpolated animation key.
	 */
	protected AnimKey InterpolateAnimKey(float pos) {
		ArrayList<KeyFrame> kfa = getKeyFrames();
		AnimKey key = new AnimKey();

		// Key frames must be sorted by key. Fewer than two frames return an all-default key.
		int count = kfa.size() - 1;
		for (int i = 0; i < count; i++) {
			KeyFrame keyframe1 = kfa.get(i);
			KeyFrame keyframe2 = kfa.get(i + 1);

			if (keyframe1.key <= pos && pos <= keyframe2.key) {
				// Frames at keys 0 and 100 with pos 25 give delta 0.25, so rx going from 0 to 80
				// gives 20.
				float delta = (pos - keyframe1.key)
						/ (keyframe2.key - keyframe1.key);
				key.x = Interpolate(keyframe1.value.x, keyframe2.value.x, delta);
				key.y = Interpolate(keyframe1.value.y, keyframe2.value.y, delta);
				key.z = Interpolate(keyframe1.value.z, keyframe2.value.z, delta);
				key.rx = Interpolate(keyframe1.value.rx, keyframe2.value.rx,
						delta);
				key.ry = Interpolate(keyframe1.value.ry, keyframe2.value.ry,
						delta);
				key.rz = Interpolate(keyframe1.value.rz, keyframe2.value.rz,
						delta);
				key.pivotx = Interpolate(keyframe1.value.pivotx,
						keyframe2.value.pivotx, delta);
				key.pivoty = Interpolate(keyframe1.value.pivoty,
						keyframe2.value.pivoty, delta);
				key.alpha = (int) Interpolate(keyframe1.value.alpha,
						keyframe2.value.alpha, delta);
				return key;
			} else if (i == 0 && pos < keyframe1.key) {
				key.x = keyframe1.value.x;
				key.y = keyframe1.value.y;
				key.z = keyframe1.value.z;
				key.rx = keyframe1.value.rx;
				key.ry = keyframe1.value.ry;
				key.rz = keyframe1.value.rz;
				key.pivotx = keyframe1.value.pivotx;
				key.pivoty = keyframe1.value.pivoty;
				key.alpha = keyframe1.value.alpha;
				return key;
			} else if (i == count - 1 && pos > keyframe2.key) {
				key.x = keyframe2.value.x;
				key.y = keyframe2.value.y;
				key.z = keyframe2.value.z;
				key.rx = keyframe2.value.rx;
				key.ry = keyframe2.value.ry;
				key.rz = keyframe2.value.rz;
				key.pivotx = keyframe2.value.pivotx;
				key.pivoty = keyframe2.value.pivoty;
				key.alpha = keyframe2.value.alpha;
				return key;
			}
		}

		return key;
	}

	/**
	 * Returns the interpolated value based on delta.
	 * 
	 * @param start		start value
	 * @param end		end value
	 * @param delta		delta value
	 * @return the interpolated value based on delta
	 */
	protected float Interpolate(float start, float end, float delta) {
		// Linear blend: delta 0 gives start, and delta 1 gives end.
		return start * (1.0f - delta) + end * delta;
	}

	public FlowType getFlowType() {
		return mFlowType;
	}

	/*
	* Set the flow type and load its key frames.
	*/
	public void setFlowType(FlowType flowType) {
		mFlowType = flowType;
		setChildrenDrawingOrderEnabled(true);

		switch (flowType) {
		case ROUND:
			mKeyFramesArray = CoverFlowPath.getInstance().getRoundKeyFrames();
			setCameraRotation(0);
			break;

		case RIGHTLEAN:
			// RIGHTLEAN draws children in plain index order, not selected-last.
			setChildrenDrawingOrderEnabled(false);
			mKeyFramesArray = CoverFlowPath.getInstance().getRightLeanKeyFrames();
			setCameraRotation(15);
			setTextAlign(TextAlign.CENTER);
			break;

		case ACCORDIAN1:
			mKeyFramesArray = CoverFlowPath.getInstance().getAccordian1KeyFrames();
			break;

		case ACCORDIAN2:
			mKeyFramesArray = CoverFlowPath.getInstance().getAccordian2KeyFrames();
			break;

		case TURNOVER1:
			mKeyFramesArray = CoverFlowPath.getInstance().getTurnOver1KeyFrames();
			break;

		case TURNOVER2:
			mKeyFramesArray = CoverFlowPath.getInstance().getTurnOver2KeyFrames();
			break;

		case COVERFLOW:
			mKeyFramesArray = CoverFlowPath.getInstance().getCoverFlowKeyFrames();
			break;

		case CONCAVE:
			// ROUND and RIGHTLEAN also reset camera rotation, so an adapter must already be set;
			// the notify below rebuilds children with the new key frames.
			mKeyFramesArray = CoverFlowPath.getInstance().getConcaveKeyFrames();
			break;

		case CONVEX:
			mKeyFramesArray = CoverFlowPath.getInstance().getConvexKeyFrames();
			break;

		case STAIRS:
			mKeyFramesArray = CoverFlowPath.getInstance().getStairsKeyFrames();
			break;

		case SPIRAL:
			mKeyFramesArray = CoverFlowPath.getInstance().getSpiralKeyFrames();
			break;
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Get the key frame array.
	 * @return key frame array corresponding to current path type.
	 */
	protected ArrayList<KeyFrame> getKeyFrames() {
		// ACCORDIAN1 frames are used when no flow type was ever set.
		if (mKeyFramesArray == null)
			mKeyFramesArray = CoverFlowPath.getInstance().getAccordian1KeyFrames();

		return mKeyFramesArray;
	}

	private int mOldIndex = -1;
	private float mOldPos = 0.0f;

	public enum TextAlign {
		LEFT,
		CENTER,
		RIGHT
	}

	public enum FlowType {
		ROUND,
		RIGHTLEAN,
		ACCORDIAN1,
		ACCORDIAN2,
		TURNOVER1,
		TURNOVER2,
		COVERFLOW,
		CONCAVE,
		CONVEX,
		STAIRS,
		SPIRAL
	};
}
