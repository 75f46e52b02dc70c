/*
 * Image helpers for cover-flow items. One pads a bitmap with a faint white frame; the other builds
 * a fading, flipped copy of its lower half. Both draw only onto new bitmaps and return them.
 */
package com.jallara.launcher.coverflow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public class CoverFlowUtil {
    public static Bitmap createFramedImage(Bitmap bm)
    {
        int width = bm.getWidth();
        int height = bm.getHeight();
        final int DST_BORDER = 4;
        final int DST_SIZE = 142;
        int imageBorder;

        // scale the border to the larger side
        if( width > height ) {
            // The border is 4 px measured against a 142 px larger side, truncated: a 284 px side
            // gives 4 / 0.5 = 8 px, and a 100 px side gives 2 px.
            imageBorder = (int)(DST_BORDER / (DST_SIZE /(float)width));
        }
        else {
            imageBorder = (int)(DST_BORDER / (DST_SIZE /(float)height));
        }

        int widthWithBorder = width + (imageBorder* 2);
        int heightWithBorder = height + (imageBorder* 2);

        Bitmap bitmapWithBorder = Bitmap.createBitmap(widthWithBorder, heightWithBorder, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapWithBorder);

        //draw border
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        // The whole canvas is first filled with translucent white; the image drawn afterwards
        // covers everything but the outer ring of imageBorder pixels.
        p.setAlpha(41);
        //draw border here
        canvas.drawRect(0, 0, widthWithBorder, heightWithBorder, p);

        // draw bitmap
        canvas.drawBitmap(bm, imageBorder, imageBorder, null);

        return bitmapWithBorder;
    }
    
	public static Bitmap createReflectedImage(Bitmap resBitmap) {  
		
		
		int bmpWidth = resBitmap.getWidth();  
		int bmpHeight = resBitmap.getHeight();  
		
		Matrix matrix = new Matrix();  
    	matrix.preScale(1, -1);  
    	// Takes bmpHeight/2 rows starting at row bmpHeight/2, flipped vertically; for a height of
    	// 5 this copies rows 2 and 3 and drops row 4.
    	Bitmap reflectionBitmap = Bitmap.createBitmap(resBitmap, 0, bmpHeight/2,  
                bmpWidth, bmpHeight/2, matrix, false);  
  
		Canvas canvas = new Canvas(reflectionBitmap); 
		
		// fade the flipped lower half out
		LinearGradient shader = new LinearGradient(0, 0, 0, (bmpHeight/2), 0x40FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);  
		Paint paint = new Paint();
		paint.setShader(shader);

		// DST_IN keeps the flipped pixels scaled by the gradient's alpha, about a quarter at the
		// top edge and fading to zero at the bottom.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		canvas.drawRect(0, 0, bmpWidth, bmpHeight/2, paint);  
   
   return reflectionBitmap;
}
}
