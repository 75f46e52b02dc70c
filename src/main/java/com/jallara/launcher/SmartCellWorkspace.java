/*
 * Shows a list of icon items as pages of a grid, one SmartCellScreen per page, and turns touches
 * into item touch-down, click and long-click events. updateDataSet copies the list, works out the
 * page count and fills each page with views from createIconView. onTouchEvent posts timed messages
 * that LongClickHandler passes to the dispatch methods, which read the current page's CellInfo tag
 * and call the OnItemEventListener. Every touch also goes on to the superclass, so paging keeps
 * working.
 */
package com.jallara.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallara.launcher.settings.Preferences;

import java.util.ArrayList;

public class SmartCellWorkspace extends SmartScreenScroller {
	private static final String TAG = "Launcher.SmartCellWorkspace";
	private static final boolean DEBUG = false;

	private IconCache mIconCache;
	/**
	 * Squared so ACTION_MOVE can compare squared distances without a square root; a slop of 8 px
	 * gives 64.
	 */
	private int mTouchSlopSquare;
	private LayoutInflater mInflater;
	private Launcher mLauncher;

	private ArrayList<IconItemInfo> mAllAppsList = null;

	private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
	
	private final Handler mHandler;
	private boolean mInLongPress;
	private boolean mIsLongpressEnabled = true;
	public static final int ITEM_TOUCH_DOWN = 1;
	public static final int ITEM_CLICK = 2;
	public static final int LONG_PRESS = 3;
	
	/**
	 * Copy of the last ACTION_DOWN, recycled when the next down replaces it.
	 */
	private MotionEvent mCurrentDownEvent;
	/**
	 * The current page's CellInfo tag at ACTION_DOWN; ACTION_UP posts a click only if the page
	 * still holds this same object.
	 */
	private SmartCellScreen.CellInfo mCurrentDownCellInfo;

	private class LongClickHandler extends Handler {

		LongClickHandler() {
		}

		LongClickHandler(Handler handler) {
			super(handler.getLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ITEM_TOUCH_DOWN:
				dispatchItemTouchDown();
				break;
			case ITEM_CLICK:
				dispatchItemClick();
				break;
			case LONG_PRESS:
				dispatchItemLongClick();
				break;
			default:
				throw new RuntimeException("Unknown message " + msg);
			}
		}
	}

    private void dispatchItemTouchDown() {
    	// Runs once a press has lasted twice the tap timeout without a lift or a move past the
    	// slop.
    	if(mCurrentDownCellInfo != null) {
        	if(mCurrentDownCellInfo.cell != null)
        		mCurrentDownCellInfo.cell.setPressed(true);
    	}
    }
    private void dispatchItemClick() {
		// Reads the page's tag at dispatch time, not the one saved at ACTION_DOWN, and clears the
		// pressed state set on ACTION_UP before notifying the listener.
		SmartCellScreen.CellInfo cellInfo = (SmartCellScreen.CellInfo) getCurrentScreenView().getTag();
		if (cellInfo != null) {
			if(cellInfo.cell != null)
				 cellInfo.cell.setPressed(false);
			 mItemEventListener.onItemClick(cellInfo.cell, cellInfo);
		}
    }    
    
    /*
     * Event dispatches
     */
    private void dispatchItemLongClick() {
    	// Nothing happens unless isDeskVisShowMode() is true; mInLongPress is then set even with
    	// long press disabled, so ACTION_MOVE stops checking the slop for the rest of the gesture.
    	if(mLauncher.mWorkspace.isDeskVisShowMode()) {
			mInLongPress = true;
			if (mIsLongpressEnabled) {
				SmartCellScreen.CellInfo cellInfo = (SmartCellScreen.CellInfo) getCurrentScreenView().getTag();
				if (cellInfo != null) {
					mItemEventListener.onItemLongClick(cellInfo.cell, cellInfo);
				}
			}
    	}
    }        

	//////////////////////////////////////////////////////////////////////////////
    //
    // Interface definitions
    //
    /**
     * This interface will be dispatched item events.
     */
    public interface OnItemEventListener {
    	
        void onItemLongClick(View v, Object cellInfo);
        
        void onItemClick(View v, Object cellInfo);
    }    

    /**
     * Installed by the constructor, so dispatch has a listener before setOnItemLongClickListener
     * is called.
     */
    public static class SimpleOnItemLongClickListener implements OnItemEventListener{
        public void onItemLongClick(View v, Object cellInfo) {
        }     
        public void onItemClick(View v, Object cellInfo) {
        }         
    }
    
    private OnItemEventListener mItemEventListener;

    public void setOnItemLongClickListener(OnItemEventListener listener) {
    	mItemEventListener = listener;
    }
    
    public void setIsLongpressEnabled(boolean isLongpressEnabled) {
    	mIsLongpressEnabled = isLongpressEnabled;
    }
    
    public boolean isLongpressEnabled() {
    	return mIsLongpressEnabled;
    }
        
    public SmartCellWorkspace(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }    
	
	public SmartCellWorkspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        mLauncher = (Launcher)context;
        
		mHandler = new LongClickHandler();
		mItemEventListener = new SimpleOnItemLongClickListener();

		ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        mTouchSlopSquare = touchSlop*touchSlop;		
	}
	
	public void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}
	
	public int getCellsPerScreen() {
		// Product of the two numbers in the arrangement entry chosen by the drawer preference,
		// e.g. an entry {4, 5} gives 20.
		int index = Preferences.getInstance().getDrawerCellArrangementType();
		int[] rc = Launcher.CellArrangementValue[index]; 
		return rc[0] * rc[1];		   		
	}
	
	public void clear() {
		if(mAllAppsList != null) {
			mAllAppsList.clear();			
		}
		final int n = getChildCount();
		for (int i=0;i<n;i++) {
			SmartCellScreen view = ((SmartCellScreen)getChildAt(i)); 
			view.clear();
		}
	}

	@SuppressWarnings("unchecked")
	public void updateDataSet(ArrayList<IconItemInfo> list, boolean toFirstPage) {

		clear();

		// Later changes to the caller's list do not reach the pages.
		mAllAppsList = (ArrayList<IconItemInfo>)list.clone();
				
		final int nCountPerPage = getCellsPerScreen();
		
		// update screen count
		int nNewCount = mAllAppsList.size()/nCountPerPage; 

		// Ceiling of items over cells per page: 45 items at 20 per page is 2 full pages plus 5
		// left over, so 3.
		if(mAllAppsList.size() % nCountPerPage != 0) {
			nNewCount++;
		}
				
		// An empty list still gets one page.
		nNewCount = Math.max(nNewCount, 1);

		setScreenCount(nNewCount);
		
		if (toFirstPage) setCurrentScreen(0);
		
		final int n = mAllAppsList.size();		

		for(int i = 0; i < n; i++){
			// Item i goes to page i / cells per page, so with 20 per page items 40 to 44 land on
			// page 2; a skipped null item leaves its page one icon short.
			int screen = i / nCountPerPage; 
			
			SmartCellScreen view = (SmartCellScreen) getChildAt(screen);
			if (view == null) break;
			IconItemInfo item = mAllAppsList.get(i);
			if (item == null) continue;
			
			View child = createIconView(view, item);
			if (child != null) {
				view.addView(child);
			}
		}
		
		requestLayout();
	}

	/**
	 * Takes the given items out of the drawer's list and lays the rest out again.
	 */
	@SuppressWarnings("unchecked")
	public void removeApps(ArrayList<IconItemInfo> apps) {
		// removeAll drops every entry equal to one in apps, and the rebuild keeps the current
		// page.
		ArrayList<IconItemInfo> list = (ArrayList<IconItemInfo>) mAllAppsList.clone();
		list.removeAll(apps);
		updateDataSet(list, false);
	}

	protected View onCreateScreen() {
		// Inflated with no parent, so the root's layout parameters are not applied.
		SmartCellScreen child = (SmartCellScreen)mInflater.inflate(R.layout.all_apps_cell_screen, null);
		child.clear(); // to init
		return child;
	}

	View createIconView(ViewGroup parent, IconItemInfo info) {
		
		TextView textView = (TextView) mInflater.inflate(R.layout.application_boxed, null, false);
		Bitmap icon = info.getIcon(mLauncher.getIconCache());		
		// DENSITY_NONE stops the drawable from rescaling the bitmap by screen density.
		icon.setDensity(Bitmap.DENSITY_NONE);
		
		textView.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), icon), null, null);
		textView.setText(info.getTitle(mLauncher.getIconCache()));
		
		textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cellitem_selector));
		textView.setShadowLayer(1.5f, 0, 0, Color.BLACK);		
		
		textView.setTag(info);
		return textView;
	}
	
	SmartCellScreen getCurrentScreenView() {
		return ((SmartCellScreen)getChildAt(getCurrentScreen()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float y = ev.getY();
		final float x = ev.getX();
		
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (mCurrentDownEvent != null) {
				mCurrentDownEvent.recycle();
			}
			mCurrentDownEvent = MotionEvent.obtain(ev);

			mInLongPress = false;
			
			mCurrentDownCellInfo = (SmartCellScreen.CellInfo) getCurrentScreenView().getTag();			
			// The highlight waits twice the tap timeout; the long press fires a tap timeout plus
			// the long-press timeout after the down time.
			mHandler.sendEmptyMessageAtTime(ITEM_TOUCH_DOWN, mCurrentDownEvent.getEventTime() + (TAP_TIMEOUT * 2));
			
			mHandler.removeMessages(LONG_PRESS);
			mHandler.sendEmptyMessageAtTime(LONG_PRESS, 
					mCurrentDownEvent.getDownTime() + TAP_TIMEOUT + LONGPRESS_TIMEOUT);

			break;
		case MotionEvent.ACTION_UP:
			
			if (mInLongPress) {
				mInLongPress = false;
			}
			
			if(mHandler.hasMessages(ITEM_TOUCH_DOWN)) { 
				mHandler.removeMessages(ITEM_TOUCH_DOWN);
			}
			
			SmartCellScreen.CellInfo cellInfo = (SmartCellScreen.CellInfo) getCurrentScreenView().getTag();			
			// A click needs the long press still pending and the page's tag to be the same object
			// as at ACTION_DOWN; otherwise the pressed state is just cleared.
			if (mHandler.hasMessages(LONG_PRESS) && (cellInfo == mCurrentDownCellInfo)) {
	            mHandler.removeMessages(LONG_PRESS);
	            
	    		if(mCurrentDownCellInfo != null) {
	    			if(mCurrentDownCellInfo.cell != null)
	    				mCurrentDownCellInfo.cell.setPressed(true);
	    		}
	            
	            // The icon stays pressed for one tap timeout before the click is dispatched.
	            mHandler.sendEmptyMessageAtTime(ITEM_CLICK, ev.getEventTime() + TAP_TIMEOUT);
	            			
			} else {
	    		if(mCurrentDownCellInfo != null) {
		    		if(mCurrentDownCellInfo.cell != null)
		    			mCurrentDownCellInfo.cell.setPressed(false);				
	    		}				
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mInLongPress) {
				int deltaX = (int) (x - mCurrentDownEvent.getX());
				int deltaY = (int) (y - mCurrentDownEvent.getY());
				// Squared distance from the down point: 6 px right and 6 px down gives 72, past a
				// slop square of 64, and cancels both pending events.
				int distance = (deltaX * deltaX) + (deltaY * deltaY);
				if (distance > mTouchSlopSquare) {
		    		if(mCurrentDownCellInfo != null) {
			    		if(mCurrentDownCellInfo.cell != null)
			    			mCurrentDownCellInfo.cell.setPressed(false);				
		    		}
		    		
		    		mHandler.removeMessages(ITEM_TOUCH_DOWN);
					mHandler.removeMessages(LONG_PRESS);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelEvent();
			break;
		}
		
		return super.onTouchEvent(ev);
	}

    private void cancelEvent() {
        // An ITEM_CLICK already posted is not removed and still runs.
        mHandler.removeMessages(ITEM_TOUCH_DOWN);
        mHandler.removeMessages(LONG_PRESS);
        if (mInLongPress) {
            mInLongPress = false;
        }
    }
    
}
