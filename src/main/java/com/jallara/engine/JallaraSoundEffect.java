/*
 * Loads short sounds into one shared SoundPool and plays or unloads them by the integer id that
 * load returns, with -1 meaning no sound. A path starting with '*' is opened through the
 * launcher's sptAsset object: openFd normally, or openFdEx when loadSoundEx gets a package name.
 * Any other path is loaded as a plain file once it is found to exist and to be a regular file.
 * getInstance builds the single instance from the first context it gets, which must be a Launcher
 * because the constructor casts it; deinit releases the pool and clears the instance, so a later
 * getInstance builds a fresh one.
 */
package com.jallara.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.jallara.launcher.Launcher;

import java.io.File;
import java.io.IOException;

public class JallaraSoundEffect {
	
	private SoundPool mSoundPool;
	private Launcher mContext;
	
	private static JallaraSoundEffect sSingleton = null;
	
	JallaraSoundEffect(Context context)
	{
		mContext = (Launcher)context;
		// Up to four sounds play at once, on the ring stream, so that stream's volume setting
		// applies.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_RING, 0);
	}
	
	public void deinit(){
		// Tests the static field rather than this object, so a second deinit does not release the
		// pool again.
		if ( sSingleton != null )
		{
			sSingleton = null;
			mSoundPool.release();
		}
	}
	
	public static JallaraSoundEffect getInstance( Context context  ){
		if ( sSingleton == null )
			sSingleton = new JallaraSoundEffect(context);
		
		return sSingleton;
	}

	public int loadSound(String szPath)
	{
		int sound 						= -1;
		AssetFileDescriptor afd	= null;
		
		if ( szPath == null )
			return sound;
		
		OLog.e("xqdev", "loadSound "+szPath);
		
		if (szPath.charAt(0) == '*')
		{
			String assetPath = szPath.replace("*/", "");
			if (assetPath.charAt(0) == '*')
				assetPath = assetPath.replace("*", "");

			if ( mContext.sptAsset == null )
				return sound;

			afd = mContext.sptAsset.openFd(assetPath);
			
			if ( afd == null ) 
			{
				OLog.e("xqdev", "loadSound2 afd = null");
				return sound;
			}
			
			sound = mSoundPool.load(afd, 1);
			OLog.e("xqdev", "loadSound2 fd = %d afd = "+afd,sound);
			// SoundPool keeps its own copy of the descriptor.
			try {
				afd.close();
			} catch (IOException e) {
			}

		}
		else
		{			
			File soundFile = new File(szPath);

			if( soundFile.exists() == false )
			{
				OLog.e("xqdev", "loadSound not exist "+szPath);
				return sound;
			}
			else if( soundFile.isFile() == false  )
			{
				OLog.e("xqdev", "loadSound not file "+szPath);
				return sound;
				
			}
			else
			{
				
				sound = mSoundPool.load(szPath, 1);

			}
			OLog.e("xqdev", "loadSound3 fd = %d",sound);

		}
		
		return sound;

	}
	
	public int loadSoundEx( String szPath,String pkgName )
	{
		int sound 						= -1;

		// With a package name the asset branch opens through openFdEx for that package; without
		// one the whole call is handed to loadSound.
		if ( pkgName != null && pkgName != "" )
		{
			AssetFileDescriptor afd	= null;
			
			if ( szPath == null )
				return sound;
			
			OLog.e("xqdev", "loadSound "+szPath);
			
			if (szPath.charAt(0) == '*')
			{
				String assetPath = szPath.replace("*/", "");
				if (assetPath.charAt(0) == '*')
					assetPath = assetPath.replace("*", "");

				if ( mContext.sptAsset == null )
					return sound;

				afd = mContext.sptAsset.openFdEx(assetPath,pkgName);
				if ( afd == null ) 
				{
					OLog.e("xqdev", "loadSound2 afd = null");
					return sound;
				}
				
				sound = mSoundPool.load(afd, 1);
				OLog.e("xqdev", "loadSound2 fd = %d afd = "+afd,sound);
				try {
					afd.close();
				} catch (IOException e) {
				}

			}
			else
			{			
				File soundFile = new File(szPath);

				if( soundFile.exists() == false )
				{
					OLog.e("xqdev", "loadSound not exist "+szPath);
				}
				else if( soundFile.isFile() == false  )
				{
					OLog.e("xqdev", "loadSound not file "+szPath);
					
				}
				else
				{
					
					sound = mSoundPool.load(szPath, 1);
					OLog.e("xqdev", "loadSound3 fd = %d",sound);

				}
			}
		}
		else
		{
			sound = loadSound(szPath);
		}
		
		return sound;

	}

	public void releaseSound(int nSoundID)
	{
		OLog.e("xqdev", "releaseSound fd = %d",nSoundID);
		// Ids of -1 from failed loads stop here, so callers may pass back whatever id a load gave
		// them.
		if ( nSoundID != -1 )
		{
			mSoundPool.unload(nSoundID);
		}
	}
	
	public void playSound(int nSoundID)
	{		
		OLog.e("xqdev", "playSound fd = %d",nSoundID);

		if ( nSoundID != -1 )
		{
			// Full volume on both channels, priority 0, no looping and normal playback rate.
			mSoundPool.play(nSoundID, 1.0f, 1.0f,0,0,1.0f);
		}
	}

	
	
}
