/*
 * Keeps Java timers in a map keyed by the decimal text of an int id; when one fires, it only asks
 * the launcher's GL surface view to redraw, so the timers set the pace of rendering. addTimer
 * makes a timer that fires at once and then every period, and addTimerOnce makes one that fires a
 * single time after a delay; both first cancel any timer under the same id. onPause cancels every
 * item's Timer but keeps the items in the map with their timing state, and onResume schedules
 * fresh Timers from that state, so the two calls are meant to alternate. killTimer and
 * removeAllTimer cancel items and drop them from the map.
 */
package com.jallara.engine;

import com.jallara.launcher.Launcher;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

//========================================================
//
// class JallaraTimerManager
//
//--------------------------------------------------------
//========================================================
public class JallaraTimerManager 
{	
	//============================================================================//
	// member
	//============================================================================//
	protected LinkedHashMap<String, TimerItem> mTimerMap = null;
	static JallaraTimerManager sSingleton = null;
	
	//****************************************************************************//
	// Constructor
	//****************************************************************************//
	
	public JallaraTimerManager()
	{
		mTimerMap = new LinkedHashMap<String, TimerItem>();
	}
	
	//============================================================================//
	// Internal Method
	//============================================================================//
	public TimerItem findTimer(int nID)
	{
		TimerItem timer = null;
		if ( 	mTimerMap.isEmpty() == false )
			timer = mTimerMap.get( String.format("%d", nID));
		
		return timer;
	}
	
	
	public int addTimer(int nID,long nMilliSecond)
	{
		TimerItem timer = null;
		
		timer = findTimer(nID);
		if ( timer != null )
		{
			// The old Timer is cancelled before put replaces the item, because once it is replaced
			// nothing else could reach it to stop it.
			timer.kill();
		}
		
		// Timer.schedule throws IllegalArgumentException for a period of zero or less, or for a
		// negative delay, so nMilliSecond must be positive.
		timer = new TimerItem(nID,0,nMilliSecond);
		mTimerMap.put( String.format("%d", nID) , timer );
		
		return nID;
	}
	
	public int addTimerOnce(int nID,long nMilliSecond)
	{
		TimerItem timer = null;
		
		timer = findTimer(nID);
		if ( timer != null )
		{
			timer.kill();
		}
		
		timer = new TimerItem(nID,nMilliSecond);
		mTimerMap.put( String.format("%d", nID) , timer );
		
		return nID;
	}

	public void killTimer(int id)
	{
		TimerItem timer = null;
		
		timer = findTimer(id);
		if ( timer != null )
		{
			// The int overload only checks that the id is present; the string overload does the
			// removal and the cancel.
			killTimer(String.format("%d", id));
		}
	}
	
	protected void killTimer(String id){
		TimerItem timer = null;
		
		if ( 	mTimerMap.isEmpty() == false )
		{
			timer = mTimerMap.remove(id);
			if ( timer != null )
			{
				timer.kill();
			}
		}
	}
	
	public void removeAllTimer(){
		
		TimerItem timer = null;
		String key = "";
		
		if ( 	mTimerMap.isEmpty() == false )
		{
			LinkedHashMap<String, TimerItem> cloneHashMap = (LinkedHashMap<String, TimerItem>) mTimerMap.clone();
			
			Iterator<String> it = cloneHashMap.keySet().iterator();
			while ( it.hasNext() )
			{
				key = it.next();
				timer = cloneHashMap.get(key);
				if ( timer != null )
					timer.kill();
			}
			
			// Each item's Timer is cancelled first, working from a shallow copy of the map, and
			// then all entries are dropped.
			mTimerMap.clear();
			System.gc();
		}
	}
	
	public static JallaraTimerManager getInstance(){
		if(sSingleton == null){
			sSingleton = new JallaraTimerManager();
		}
		
		return sSingleton;
	}
	
	public  void onResume() {
		TimerItem timer = null;
		String key = "";
		
		if ( 	mTimerMap.isEmpty() == false )
		{
			LinkedHashMap<String, TimerItem> cloneHashMap = (LinkedHashMap<String, TimerItem>) mTimerMap.clone();
			
			Iterator<String> it = cloneHashMap.keySet().iterator();
			while ( it.hasNext() )
			{
				key = it.next();
				timer = cloneHashMap.get(key);
				if ( timer != null )
				{
					 timer.resume();
				}	
			}
		}
	}
	
	public  void onPause() {
		TimerItem timer = null;
		String key = "";
		
		if ( 	mTimerMap.isEmpty() == false )
		{
			LinkedHashMap<String, TimerItem> cloneHashMap = (LinkedHashMap<String, TimerItem>) mTimerMap.clone();
			
			Iterator<String> it = cloneHashMap.keySet().iterator();
			while ( it.hasNext() )
			{
				key = it.next();
				timer = cloneHashMap.get(key);
				if ( timer != null )
				{
					timer.pause();
				}	
			}
		}
	}
	
	
	//============================================================================//
	// TimerItem          
	//============================================================================//
	
	class TimerItem
	{
		/**
		 * id -1 marks an item that was killed. started is when the current Timer was scheduled, in
		 * ms. period 0 marks a one-shot, whose delay holds the time still left.
		 */
		int id 				= -1;
		long started	= 0;
		long delay 		= 0;
		long period 	= 0;
		Timer timer 	= null;
		
		public TimerItem(int 	_id,long _delay)
		{
			id		= _id;
			delay = _delay;
			period = 0;
			started = new Date().getTime();
			timer = new Timer();
			timer.schedule(new UpdateCallTask(id),delay);
		}
		
		public TimerItem(int 	_id,long _delay,long _period)
		{
			id		= _id;
			delay = _delay;
			period = _period;
			started = new Date().getTime();
			timer = new Timer();
			timer.schedule(new UpdateCallTask(id),delay,period);
		}
		
		public void kill()
		{
			if ( timer != null )
			{
				timer.cancel();
				// Setting id to -1 makes any later resume on this item return without scheduling.
				id = -1;
				delay = 0;
				period = 0;
			}
		}
		
		public void resume() {
			if ( id == -1 )
				return;		
			// A one-shot item (period 0) gets the rest of its delay as it stood at the pause, if
			// it had not fired yet.
			if ( period == 0 ) {
				if ( delay > 0 ) {
					started = new Date().getTime();
					timer = new Timer();
					timer.schedule(new UpdateCallTask(id),delay);
				}
				return;
			}
			
			// re-align the next tick with the original period phase
			long elapsed = new Date().getTime() - started;
			// Example: started 250 ms ago with period 100. 250 % 100 = 50, so the next tick comes
			// in 100 - 50 = 50 ms. Elapsed time ignores the initial delay.
			if ( elapsed == 0 )
			elapsed = 1;
			long newDelay	= elapsed % period;		
			newDelay = period - newDelay;
			
			if ( newDelay<0 )
				newDelay = 0;
		
			// If schedule throws, the item keeps a new Timer with no task and stays silent until
			// it is replaced or killed.
			try{
				timer = new Timer();
				timer.schedule(new UpdateCallTask(id),newDelay,period);
			}catch( IllegalArgumentException e)
			{
				e.printStackTrace();
			}
		}
		
	
		/**
		 * Example: a 500 ms one-shot paused 200 ms after scheduling keeps a delay of 300, which
		 * resume then schedules while resetting started. One paused after it fired ends with zero
		 * or less and is not rescheduled.
		 */
		public void pause() {
			if ( timer != null)
			{
				timer.purge();
				timer.cancel();
			}
			// a one-shot keeps the rest of its delay; zero or less once it has fired
			if ( period == 0 )
				delay -= new Date().getTime() - started;
		}
	}
	
	//============================================================================//
	// UpdateCallTask          
	//============================================================================//

	class UpdateCallTask extends TimerTask

    {
		int id;   

		public UpdateCallTask( int _id )
		{           
			id = _id;
		}

		public void run() 
		{	
			// Runs on the Timer's own thread, and requestRender may be called from any thread. The
			// null checks make a tick that comes before the launcher or its view exists do
			// nothing.
			if ( Launcher.getInstance() != null && Launcher.getInstance().GetGLSurfaceView() != null )
				Launcher.getInstance().GetGLSurfaceView().requestRender();

		}	


    }

	
}
