/*
 * Acts as a singleton context wrapper that is bound to the Launcher activity and serves the
 * engine's native side. It launches apps found through the package manager, measures text and
 * draws it into one shared ARGB bitmap, decodes images from files or assets, and picks theme
 * wallpapers from an XML resource. The measuring methods return two 16-bit values packed into one
 * int, with the first value in the high half and the second in the low half. The draw methods
 * clear the text bitmap first and then rasterize white text into it; LockTextBitmap can replace
 * that bitmap. Wallpaper selection is held in mfxWallpaper, which WallpaperLoader fills and
 * getWallpaperID reads.
 */
package com.jallara.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jallara.launcher.Launcher;
import com.jallara.launcher.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class  JallaraPackageManager extends ContextWrapper {
	
    private final static int MODE_LAUNCHER_SORT_BY_NAME = 1;
    private final static int MODE_LAUNCHER_SORT_BY_POSITION = 2;
    
	private final String TAG = "SPT_PackageManager";
    private final static int REQUEST_AGENT_FINISH = 7000;
    public final static int REQUEST_CHECK_PATTERN = 9000;
    
    public final static int MODE_EXECUTE_CHECK = 0;
    public final static int MODE_EXECUTE_NOCHECK = 1;
    
	/**
	 * Created lazily by getInstance and cleared by deinit so that a later getInstance call builds
	 * a fresh instance.
	 */
	private static JallaraPackageManager sSingleton;
	private Intent mainIntent = null;
	private Launcher mLauncher = null;
	private PackageManager mPackageManager = null;

	/**
	 * Render target of DrawText and DrawTextNew; it starts at 480x800 and LockTextBitmap swaps it
	 * for one of another size.
	 */
	public  Bitmap		mTextBitmap;
	/**
	 * Scratch bounds reused by every measuring loop; mTextBound holds the final rectangle that
	 * GetTextSize and GetTextSizeNew turn into their packed result.
	 */
	public  Rect		mTempBound;
	public  Rect 		mTextBound;
	public  int    		mImagePixels[];
	/**
	 * Last image decoded by LoadImage; the three fields below describe it and the Get* accessors
	 * return them.
	 */
	public  Bitmap 		mImageBitmap;
	public 	ByteBuffer  mImageBuffer;
	public  int    		mImageWidth;
	public  int    		mImageHeight;
	public  int    		mImageBPP;

    public  WallpaperLoader  wallpaperLoader;    
	public 	MfxWallpaper mfxWallpaper;	
	/**
	 * Drawing and measuring use separate paints, so measuring never changes the size or alignment
	 * left on the draw paint.
	 */
	public  Paint		 mTextDrawPaint;
	public  Paint		 mTextCalcPaint;
    public  Canvas 		mTextDrawCanvas;
	
	public JallaraPackageManager(Context context) {
		super(context);
		mTextBitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		mTempBound = new Rect();
		mTextBound = new Rect();
        // The Draw methods call setBitmap again on each call because LockTextBitmap may have
        // replaced mTextBitmap since this canvas was built.
        mTextDrawCanvas = new Canvas(mTextBitmap);		
		mTextDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextCalcPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mImageBitmap = null;
		mImageWidth = 0;
		mImageHeight = 0;
		mImageBPP = 0;
        wallpaperLoader = new WallpaperLoader();
    	mfxWallpaper = new MfxWallpaper();
		
		
		// The cast throws ClassCastException unless the wrapped context is the Launcher activity.
		mLauncher = (Launcher)context;
		mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mPackageManager = getPackageManager();
		// Runs last, after every Java field is set up.
		native_init();
	}

	/**
	 * Recycles the text bitmap of this instance, so this instance must not draw again; a later
	 * getInstance call creates a new manager.
	 */
	public void deinit() {
		if (sSingleton != null) {
			mTextBitmap.recycle();
			sSingleton = null;
		}
	}
	
	/**
	 * Only the first call's context is used; later calls ignore the argument and return the same
	 * instance.
	 */
	public static JallaraPackageManager getInstance(Context context) {
		if (sSingleton == null) {
			sSingleton = new JallaraPackageManager(context);
		}
		return sSingleton;
	}
	
    
    
    /**
     * Resolves the intent and starts only the first matching activity, as a launcher main intent
     * in a new task; if nothing matches, nothing happens.
     */
    public void executePackageForIntent(Intent fromIntent) {
    	OLog.i("pm_debug", "executePackageForIntent + "+fromIntent);

        List<ResolveInfo> appsList = mPackageManager.queryIntentActivities(fromIntent, 0);
	    
	    if(appsList != null && appsList.size() > 0) { 
	    	
            // A fresh intent is built and only the resolved component is copied, so data and
            // extras of fromIntent are not passed on.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            try {
	            intent.setComponent(new ComponentName(appsList.get(0).activityInfo.packageName, appsList.get(0).activityInfo.name));
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	    		startActivity(intent);
            }
            catch(Exception e) {
            	// 해당 패키지가 설치되지 않았습니다.
            	Launcher agentgl = Launcher.getInstance();
            	// Launch failures are reported to the user through the Launcher with toast code 5.
            	if(agentgl != null)
            		agentgl.RequestToast(5);
            }
	    }
	}
	
	public void executePackage(String _id, int sourceLeft, int sourceTop, int sourceRight, int sourceBottom) {
		OLog.i("pm_debug", "executePackage "+_id);
		
		// compareTo returning 0 means exact equality; this id opens the dialer and any other id
		// does nothing.
		if (_id.compareTo("com.android.contacts.caller") == 0) {

			Intent intent2 = new Intent(Intent.ACTION_DIAL);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent2);
		}
	}

	// Returns the text size packed as (width << 16) | height
	public int GetTextSize(String text, int nFontSize, float fVspace, int nLimitWidth, boolean bMultiLine) {
		// In multi-line mode the loop measures the running slice [newlinedIdx, i) and starts a new
		// counted line after the last newline or when the slice is wider than nLimitWidth.
		mTextCalcPaint.setTextSize(nFontSize);
		int lineCount = 1;
		int newlinedIdx = 0;
		if(bMultiLine == true)
		{
			// Only the last '\n' is located, so earlier newlines add a line only through the width
			// test.
			int returnCharIdx = text.lastIndexOf('\n');
			for(int i=1; i<=text.length(); i++)
			{
				// A newline that is the final character does not start a new line.
				if(i == returnCharIdx+1 && i != text.length()) {
					newlinedIdx = i;
					lineCount++;
				} else {
					mTextCalcPaint.getTextBounds(text, newlinedIdx, i, mTempBound);
					int width = mTempBound.right - mTempBound.left;
					// The new line starts at i, so the character that overflowed is counted on the
					// earlier line.
					if(width > nLimitWidth) {
						newlinedIdx = i;
						lineCount++;
					}
				}
			}
			// At most two lines are reported however long the text is.
			if(lineCount > 2) lineCount = 2;
			mTextBound.left = 0;
			if(lineCount > 1)
				mTextBound.right = nLimitWidth;
			else
				mTextBound.right = mTempBound.right - mTempBound.left;
			mTextBound.top = 0;
			// For example, font 20 and fVspace 4.7 over two lines give (4 + 20) * 2 = 48; a single
			// line is just nFontSize high.
			if(bMultiLine == true && lineCount > 1)
				mTextBound.bottom = ((int)fVspace + nFontSize) * lineCount;
			else
				mTextBound.bottom = nFontSize;
		}
		else
		{
			// Single-line height is the glyph bounds height; only the width is clipped to the
			// limit.
			mTextCalcPaint.getTextBounds(text, 0, text.length(), mTextBound);
			if(mTextBound.right - mTextBound.left > nLimitWidth)
			{
				mTextBound.left = 0;
				mTextBound.right = nLimitWidth;
			}
		}
		int Width = mTextBound.right - mTextBound.left;
		int Height = mTextBound.bottom - mTextBound.top;

		// For example, width 300 and height 40 give 300 * 65536 + 40 = 19660840; both values must
		// stay within 0..65535 to be separated again.
		return (Width<<16) | Height;
	}

	// Returns the line count and total height packed as (lineCount << 16) | height
	public int GetTextLinesHeight(String text, int nFontSize, float fVspace, int nLayerWidth, boolean bMultiLine,
			boolean bWordWrap, int nLimitLineCount) {
		// Each line is the paint's text size plus vSpace truncated to int, and the total is that
		// amount times the counted lines.
		mTextCalcPaint.setTextSize(nFontSize);
		float fontHeight = mTextCalcPaint.getTextSize();
		int nLineCount = 1;
		float Height = fontHeight + (int)fVspace;
		// With multi-line on and word wrap off, only newlines add lines.
		if(bWordWrap == true || bMultiLine == true)
		{
			int nSpaceIdx = -1;
			int nStartIdx = 0;
			for(int i=1; i<=text.length(); i++)
			{
				String tempChar = text.substring(i-1, i);
				if(tempChar.indexOf('\n') != -1) {
					nLineCount++;
					nStartIdx = i;
					nSpaceIdx = -1;
					// A negative nLimitLineCount means no limit; otherwise counting stops once the
					// limit is reached.
					if(nLimitLineCount >= 0 && nLineCount >= nLimitLineCount) break;
				} else if(bWordWrap == true) {
					if(tempChar.indexOf(' ') >= 0) {
						nSpaceIdx = i;
					}
					float strWidth = mTextCalcPaint.measureText(text, nStartIdx, i);
					// A character wider than the layer on its own stays alone on its line.
					if(strWidth > nLayerWidth && i - 1 > nStartIdx) {
						if(nSpaceIdx >= 0) {
							// Rewinds to just after the last space, so the following i++ measures
							// the next line from the word after that space. For example, with "ab
							// cd" too wide at i=5, the space gives i=3 and "cd" becomes line two.
							i = nSpaceIdx;
						} else {
							// With no space seen, the overflowing character starts the next line.
							i=i-1;
						}
						nLineCount++;
						nStartIdx = i;
						nSpaceIdx = -1;
						if(nLimitLineCount >= 0 && nLineCount >= nLimitLineCount) break;
					}
				}
			}
			// For example, size 20 and vSpace 4 over three lines give 24 * 3 = 72.
			Height *= nLineCount;
		}
		return (nLineCount<<16) | (int)Height;
	}
	
    public void DrawText(String text, float x, float y, float offsetX, float vSpace, int width, int height, int fontSize, int color, 
    			int hAlign, boolean bMultiline, int nTextOption) {
    	// A zero-sized layer returns before the bitmap is cleared.
    	if(width == 0 || height == 0) return;
    	
    	mTextBitmap.eraseColor(0);
    	mTextDrawCanvas.setBitmap(mTextBitmap);
		String tempStr = "";

		mTextDrawPaint.setTextSize(fontSize);
		mTextDrawPaint.setAntiAlias(true);
		mTextDrawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mTextDrawPaint.setColor(Color.WHITE);

		boolean bSpaceMultiline = false;
		// Bit 0 of nTextOption makes lines break at the last space instead of at the overflowing
		// character.
		if((nTextOption & 1) > 0) bSpaceMultiline = true;
		// Centre alignment uses width/2 and ignores x, and right alignment anchors at width - x;
		// any other value keeps whatever alignment the shared paint already had.
		switch(hAlign)
		{
		case 0:
			mTextDrawPaint.setTextAlign(Paint.Align.LEFT);
			break;
		case 1:
			x = width / 2;
			mTextDrawPaint.setTextAlign(Paint.Align.CENTER);
			break;
		case 2:
			x = width - x;
			mTextDrawPaint.setTextAlign(Paint.Align.RIGHT);
			break;
		}
		
        float[] text_widths = new float[text.length()];
		int nLineIndex = 2;
		int i =1;
		boolean bNewlined = false;
    	// Single-line mode turns newlines into spaces and draws the longest prefix that fits width
    	// - 2*offsetX.
    	if(bMultiline == false)
    	{
    		String s = text.replaceAll("\\n", " ");
			for(i=1; i<=s.length(); i++)
			{											
				tempStr = s.substring(0, i);
				mTextDrawPaint.getTextBounds(tempStr, 0, i, mTempBound);
				if(mTempBound.right - mTempBound.left > width - (int)(2*offsetX) )
				{
					tempStr = s.substring(0, i-1);
					break;
				}
			}
        	// For example, height 40, fontSize 20 and y 4 put the baseline at 40 - 8 = 32.
        	mTextDrawCanvas.drawText(tempStr, x, height-(fontSize-y)/2.0f, mTextDrawPaint);
        	
            return;
    	}

		
		int startIdx = 0;
		int returnCharIdx = text.indexOf('\n');
		int spaceIdx = text.indexOf(' ');
		// The first line is found separately, ending at the first newline or at the first prefix
		// wider than the layer.
		for(i=0; i<=text.length(); i++)
		{											
			tempStr = text.substring(startIdx, i);
			if ( i == returnCharIdx && i != text.length()) {
				tempStr = text.substring(startIdx, returnCharIdx);
				startIdx = returnCharIdx+1;
				bNewlined = true;
				break;
			}
			mTextDrawPaint.getTextWidths(tempStr, 0, i, text_widths);
			int width_sum = 0;
			for(int z = 0; z < i; ++z)
				width_sum += (int)text_widths[z];
			if(width_sum > width - (int)(2*offsetX) )
			{
				tempStr = text.substring(startIdx, i-1);
				if(bSpaceMultiline == true) {
					// startIdx is 0 here, so the last space in the overflowing prefix is also its
					// index in text.
					spaceIdx = startIdx+text.substring(startIdx, i).lastIndexOf(' ');
					if(spaceIdx > 0 && spaceIdx <= i) {
						tempStr = text.substring(startIdx, spaceIdx);
						startIdx = spaceIdx+1;
					} else { 
						startIdx = i-1;
					}
				} else {
					startIdx = i-1;
				}
				bNewlined = true;
				break;
			}
		}
		// Text that fits with no newline is drawn as one line at baseline fontSize + y.
		if(bNewlined == false)
		{
        	mTextDrawCanvas.drawText(tempStr, x, fontSize + y, mTextDrawPaint);
			return;
		}
    	
    	mTextDrawCanvas.drawText(tempStr, x, fontSize + y, mTextDrawPaint);
		// Each further line is drawn as soon as a newline or an overflow ends it, and the leftover
		// is drawn when i reaches the end of the text.
		for(i=startIdx; i<=text.length(); i++)
		{											
			tempStr = text.substring(startIdx, i);
			returnCharIdx = text.indexOf('\n', startIdx);
			if(i == returnCharIdx && i != text.length() ) {
				tempStr = text.substring(startIdx, returnCharIdx);
				startIdx = returnCharIdx+1;
		    	mTextDrawCanvas.drawText(tempStr, x, fontSize*nLineIndex + y + (int)vSpace*(nLineIndex-1), mTextDrawPaint);
				nLineIndex++;
			} else {
                mTextDrawPaint.getTextWidths(tempStr, text_widths);              
                int width_sum = 0;
				for(int z = 0; z < i-startIdx; ++z)
					width_sum += (int)text_widths[z];
				if(width_sum > width - (int)(2*offsetX) )
				{


					if(bSpaceMultiline == true) {
						spaceIdx = tempStr.lastIndexOf(' ');
						// lastIndexOf returns a position within tempStr, so startIdx is added to
						// make it an index in text.
						if(spaceIdx > 0 && spaceIdx <= i) {
							spaceIdx = startIdx+spaceIdx;
							tempStr = text.substring(startIdx, spaceIdx);
							startIdx = spaceIdx+1;
						} else {
							tempStr = text.substring(startIdx, i-1);
							startIdx = i-1;
						}
					} else {
						tempStr = text.substring(startIdx, i-1);
						startIdx = i-1;
					}
                    mTextDrawCanvas.drawText(tempStr, x, fontSize*nLineIndex + y + (int)vSpace*(nLineIndex-1), mTextDrawPaint);
					nLineIndex++;
				}

				if(i >= text.length() )
				{
					tempStr = text.substring(startIdx, i);
					mTextDrawCanvas.drawText(tempStr, x, fontSize*nLineIndex + y + (int)vSpace*(nLineIndex-1), mTextDrawPaint);
					break;
				}	
			}			
		}
    	
	}
	
    /**
     * Breaks lines with the same rules as GetTextLinesHeight so that drawn lines match the
     * measured count, placing line n at baseline (fontSize + vSpace)*(n-1) + y.
     */
    public void DrawTextNew(String text, float x, float y, float offsetX, float vSpace, int width, int height, int fontSize, int color, 
			int hAlign, boolean bMultiline, int nTextOption) throws UnsupportedEncodingException {

		if  (width == 0 || height == 0)	return;

		mTextBitmap.eraseColor(0);
        mTextDrawCanvas.setBitmap(mTextBitmap);
		String tempStr = "";

		mTextDrawPaint.setTextSize(fontSize);
		mTextDrawPaint.setAntiAlias(true);
		mTextDrawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mTextDrawPaint.setColor(Color.WHITE);
		
		int nWordWrap = nTextOption&1;
		boolean bWordWrap = false;
		if(nWordWrap > 0) bWordWrap = true;
		
		// Right alignment anchors at nLayerWidth - x, while centre alignment still uses width/2.
		int nLayerWidth = (int)(width - 2*offsetX);
		switch(hAlign)
		{
		case 0:
			mTextDrawPaint.setTextAlign(Paint.Align.LEFT);
			break;
		case 1:
			x = width / 2;
			mTextDrawPaint.setTextAlign(Paint.Align.CENTER);
			break;
		case 2:
			x = nLayerWidth - x;
			mTextDrawPaint.setTextAlign(Paint.Align.RIGHT);
			break;
		}
		
		int i =1;
		if(bMultiline == false)
    	{
    		String s = text.replaceAll("\\n", " ");
			for(i=1; i<=s.length(); i++)
			{											
				tempStr = s.substring(0, i);
				mTextDrawPaint.getTextBounds(tempStr, 0, i, mTempBound);
				if(mTempBound.right - mTempBound.left > nLayerWidth)
				{
					tempStr = s.substring(0, i-1);
					break;
				}
			}
        	// Unlike DrawText, the single-line baseline here is y itself.
        	mTextDrawCanvas.drawText(tempStr, x, y, mTextDrawPaint);
        	
            return;
    	}

		float Height = mTextDrawPaint.getTextSize();
		int nLineCount = 1;
		int returnCharIdx, nStartIdx = 0;
		int nSpaceIdx = -1;
		for(i=1; i<=text.length(); i++)
		{		
			tempStr = text.substring(i-1, i);
			
			returnCharIdx = tempStr.indexOf('\n');
			if( returnCharIdx != -1 ) {
				// The newline character itself is left out of the drawn line.
				tempStr = text.substring(nStartIdx, i-1);
				mTextDrawCanvas.drawText(tempStr, x, (fontSize + vSpace) *(nLineCount-1) + y, mTextDrawPaint);
				nLineCount++;
				nStartIdx = i;
				nSpaceIdx = -1;
			} else {
			
				if(bWordWrap == true) {									// word wrap, multiline, line wrap
					if(tempStr.indexOf(' ') >= 0)  {
						nSpaceIdx = i;
					}

					float strWidth = mTextDrawPaint.measureText (text, nStartIdx, i);
					// A character wider than the layer on its own stays alone on its line.
					if (strWidth > nLayerWidth && i - 1 > nStartIdx) {
						if(nSpaceIdx >= 0) {
							i = nSpaceIdx;
							// The space at the break is left off the drawn line, and the next line
							// starts after it.
							tempStr = text.substring(nStartIdx, i-1);
						} else {
							i=i-1;
							tempStr = text.substring(nStartIdx, i);
						}

						mTextDrawCanvas.drawText(tempStr, x, (fontSize + vSpace) *(nLineCount-1) + y, mTextDrawPaint);
						nLineCount++;
						nStartIdx = i;
						nSpaceIdx = -1;
						// Skips the end-of-text check because i was moved back and the loop goes
						// on to the remainder.
						continue;
					}
				}
				if(i == text.length()) {
					tempStr = text.substring(nStartIdx, i);
					mTextDrawCanvas.drawText(tempStr, x,(fontSize + vSpace) *(nLineCount-1) + y, mTextDrawPaint);
				}
			}
		}
	}

    public int GetLanguage() {
    	return 1;
    }
    
    /**
     * Keeps the bitmap if its size already matches; otherwise it recycles it and allocates a new
     * one, returning the width or 0 if allocation fails.
     */
    public int LockTextBitmap(int width, int height) {
    	Bitmap bitmap = mTextBitmap;
    	if( ( bitmap == null ) || ( bitmap.getWidth() != width ) || ( bitmap.getHeight() != height ) ) {
    		if( bitmap != null )
    			bitmap.recycle();
    		
    		bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
    		
    		if(bitmap == null) {
				OLog.e("pm_debug", "LockTextBuffer()! Bitmap creation failed!");
    			return 0;
    		}
        	mTextBitmap = bitmap;
    	}
    	return mTextBitmap.getWidth();
    }

    public int GetTextSizeNew(String text, int nFontSize, float fVspace, int nLimitWidth, boolean bMultiLine, int nLimitLineCount)
	{
		mTextCalcPaint.setTextSize(nFontSize);
		int Width, Height = 0;
        
        // Multi-line width is always the full limit, and the height comes from GetTextLinesHeight
        // with word wrap forced on.
        if(bMultiLine == true)
        {
        	mTextBound.left = 0;
            mTextBound.right = nLimitWidth;
        	int nResult = GetTextLinesHeight(text, nFontSize, fVspace, nLimitWidth, bMultiLine, true, nLimitLineCount);
        	// GetTextLinesHeight packs (lineCount << 16) | height: only the height is kept.
        	Height = nResult & 0xFFFF;
        }
        else
        {
        	mTextCalcPaint.getTextBounds(text, 0, text.length(), mTextBound);
            if(mTextBound.right - mTextBound.left > nLimitWidth)
            {
                mTextBound.left = 0;
                mTextBound.right = nLimitWidth;
            }
            // Single-line height is the glyph bounds height, as in GetTextSize.
            Height = mTextBound.bottom-mTextBound.top;
        }
        
        Width = mTextBound.right - mTextBound.left;

		return (Width<<16) | Height;
	}

	public byte[] GetTextBitmapBuffer() {
		return null;
	}
    
    public int GetImageWidth() {
    	return mImageWidth;
    }
    public int GetImageHeight() {
    	return mImageHeight;
    }
    public int GetImageBPP() {
    	return mImageBPP;
    }

	/**
	 * A leading ':' marks a file system path; any other name is an asset path with one leading '/'
	 * removed.
	 */
	public boolean LoadImage(String filename)
	{
		AssetManager am = null;
		// The previous image is recycled first, so after a failed load mImageBitmap is null while
		// the width, height and BPP fields keep their old values.
		if(mImageBitmap != null)
		{
			OLog.d("pm_debug", "LoadImage => "+mImageBitmap+" w=%d h=%d", mImageBitmap.getWidth(), mImageBitmap.getHeight() );
			mImageBitmap.recycle();
			mImageBitmap = null;
		}
		
		if(filename.startsWith(":"))
		{
			String newFileName = filename.substring(1);
			File imageFile = new File(newFileName);
			if(!imageFile.exists())
			{
				OLog.e("pm_debug", "LoadImage FAIL => File Not Found");
				return false;
			}
			
			try {
				mImageBitmap = BitmapFactory.decodeFile(newFileName);
			} catch (Exception e) {
				mImageBitmap = null;
			}
			
			if( mImageBitmap == null ) {
				OLog.e("pm_debug", "LoadImage FAIL => decodeFile");				
				return false;
			}
		}
		else
		{
			if(filename.startsWith("/")) filename = filename.substring(1);
			
			am = getAssets();
	        try {
	        	InputStream is = am.open(filename);
				mImageBitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			if( mImageBitmap == null ) {
				return false;
			}
		}
		mImageWidth = mImageBitmap.getWidth() ;
		mImageHeight = mImageBitmap.getHeight() ;
		// Bytes per pixel come from the row stride; for example, an ARGB_8888 image 100 wide has
		// 400 row bytes, giving 4.
		mImageBPP = mImageBitmap.getRowBytes()/mImageWidth;
		
		OLog.e("pm_debug", "Bitmap config: "+mImageBitmap.getConfig());

		return true;
	}


	
    /**
     * id 0 means no theme wallpaper; the parser fills only id and name.
     */
    public class MfxWallpaper {
    	public int	id = 0;
    	public String name = null;
    	public String path = null;
    }
	
    /**
     * An id equal to the current one is ignored; otherwise the XML is searched, and the launcher
     * is told the new path only when a match is found.
     */
    public void changedWallpaper(int select_wallpaper_id)
    {
    	// default launcher
    	if(select_wallpaper_id == 0)
    	{
    		clearWallpaper();
    		return;
    	}
    	
    	// theme
    	if(mfxWallpaper.id != select_wallpaper_id){
	        XmlResourceParser wallpaperXml = getResources().getXml(R.anim.wallpaper_select);
	        if(wallpaperLoader.LoadXml(mfxWallpaper, wallpaperXml, select_wallpaper_id )){
	        	OLog.i("pm_debug", "changedWallpaper "+mfxWallpaper.name + "(%d)", mfxWallpaper.id);
	        	if(mLauncher != null){
	        		mLauncher.nativeSetWallpaper(getWallpaperID());
	        	}
	        }
	        // The parser is closed whether or not a match was found.
	        wallpaperXml.close();
    	}
    }

    
    public String getWallpaperMakePath(int select_wallpaper_id)
    {
    	// Id 0 has no path and returns null. Every other id maps to its own directory under
    	// /sdcard/jallara.
    	return select_wallpaper_id != 0 ? "/sdcard/jallara/"+select_wallpaper_id+"/assets/Themes/wallpaper.scn" : null;
    }
    
    /**
     * Checks only that the theme root directory exists, not any single theme.
     */
    public boolean isExistWallpaperRoot()
    {
    	boolean ret = false;
    	String root = "/sdcard/jallara";
    	
    	File rootFile = new File(root);
    	if(!rootFile.exists())
    	{
    		OLog.e("pm_debug", "isExistWallpaperRoot not exist "+root);
    	}
    	else
    	{
    		OLog.e("pm_debug", "isExistWallpaperRoot exist "+root);
    		ret = true;
    	}
        
        return ret;
    }
    
    /**
     * Checks for the scene file of one theme; id 0 has no path and gives false.
     */
    public boolean isExistWallpaper(int select_wallpaper_id)
    {
    	boolean ret = false;
    	String filename = getWallpaperMakePath(select_wallpaper_id);
    	
    	if(filename != null)
    	{
	    	File imageFile = new File(filename);
			if(!imageFile.exists())
			{
				OLog.e("pm_debug", "isExistWallpaper not exist "+filename);
			}
			else
			{
				OLog.e("pm_debug", "isExistWallpaper exist "+filename);
				ret = true;
			}
    	}
        
        return ret;
    }
       
    
	/**
	 * The ':' prefix marks a file path in the same way LoadImage reads it; for example, id 3 gives
	 * ":/sdcard/jallara/3/assets/Themes/wallpaper.scn". Without a theme or a launcher it returns
	 * an empty string.
	 */
	public String getWallpaperID()
	{
		if(mfxWallpaper.id != 0)
		{
			OLog.i("pm_debug", "getWallpaperID "+mfxWallpaper.name + "(%d)", mfxWallpaper.id);
        	if(mLauncher != null){
        		return ":"+getWallpaperMakePath(mfxWallpaper.id);
        	}
		}
		OLog.i("pm_debug", "getWallpaperID null");
		return "";    	
	}
   
    /**
     * Does not call super, so only the selected theme id is reset to 0.
     */
    @Override
    public void clearWallpaper()
    {
    	mfxWallpaper.id = 0;
    }
    
 	/**
 	 * Walks start tags and treats a "wallpaper" tag, index 1 in tagListAll, as one wallpaper
 	 * entry.
 	 */
 	public class WallpaperLoader {
		List<String> tagListAll = Arrays.asList("main", "wallpaper");
	    String currentTag;
	    
		@SuppressWarnings("unused")
		public boolean LoadXml(MfxWallpaper mfxWallpaper, XmlPullParser parser, int select_wallpaper_id){
			try {
				boolean isCreated = true;
				int event = -1;
				int nTagType = -1;
				while(isCreated){
					event = parser.next();
					if(event == XmlPullParser.END_DOCUMENT) break;
					switch(event){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						currentTag = parser.getName();
						for(int i=0; i<tagListAll.size(); i++){
							if(currentTag.equals(tagListAll.get(i))){
								nTagType = i;
								break;
							}
						}
					
						switch(nTagType){
						case 1:
							MfxWallpaper mfxWallpaperTemp = ParserMfxWallpaper(parser);
							// The first entry whose id matches is copied into the caller's object
							// and ends the search.
							if(mfxWallpaperTemp.id == select_wallpaper_id){
								mfxWallpaper.id = mfxWallpaperTemp.id;
								mfxWallpaper.name = mfxWallpaperTemp.name;
								mfxWallpaper.path = mfxWallpaperTemp.path;
								return true;
							}
							break;
						}
				    	break;
					default:
						break;
				    }
				}
			}catch(Throwable e){
			}
			return false;
		}
		
		public MfxWallpaper ParserMfxWallpaper(XmlPullParser parser){
			MfxWallpaper wallpaper = new MfxWallpaper();
	    	for(int i=0;i < parser.getAttributeCount();i++){
	    		currentTag = parser.getAttributeName(i);
				if (currentTag.equals("id")){
					currentTag = parser.getAttributeValue(i);
					// The id attribute must be a decimal integer or NumberFormatException is
					// thrown; an entry without an id keeps id 0.
					int id = Integer.valueOf(currentTag);
		        	wallpaper.id = id;
				}
				else if (currentTag.equals("name")){
					currentTag = parser.getAttributeValue(i);
					wallpaper.name = currentTag;
				}
	    	}
			return wallpaper;
		}
    }
    
    private native void native_init();
	private native void native_icon_image_info(int pixelw, int pixelh, int bpp, byte[] buffer);
	public static native void native_cache_image(Boolean bCache_iconimage, String path, int pixelw, int pixelh, int bpp, byte[] buffer);    
}
