/*
 * Scales a bitmap so it fits a square whose side is the feedImageSize dimension, keeping its
 * aspect ratio, and returns the copy in a SoftReference, or null when an exception occurs.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import cn.cydatix.t.R;

import java.lang.ref.SoftReference;

public final class BitmapResize {
	public static SoftReference<Bitmap> resize(Context context,Bitmap inBtmp){
		Bitmap btmp=null;
		try {
			float fbw=context.getResources().getDimension(R.dimen.feedImageSize);
			float widthRate = fbw/inBtmp.getWidth();
			float heightRate = fbw/inBtmp.getHeight();
			// The smaller ratio makes the longer side match the square. With a side of 100 px and
			// a 400x200 input, the ratios are 0.25 and 0.5, so the result is 100x50; a side
			// truncated to 0 makes createBitmap throw, and null is returned.
			int tmpWidth = (int)((float)inBtmp.getWidth()*Math.min(widthRate, heightRate));
			int tmpHeight= (int)((float)inBtmp.getHeight()*Math.min(widthRate, heightRate));
			Log.v("TT", ""+tmpWidth+" : "+tmpHeight);
			btmp = Bitmap.createBitmap(tmpWidth, tmpHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(btmp);  
		    Paint mPaint = new Paint();  
		    mPaint.setStyle(Paint.Style.FILL); 
	        mPaint.setAntiAlias(true);
	        mPaint.setColor(0xFF000000);  
	        
			Rect rect1 = new Rect(0, 0, inBtmp.getWidth(), inBtmp.getHeight()); 
			Rect rect2 = new Rect(0, 0, tmpWidth, tmpHeight); 
			
	    	canvas.drawBitmap(inBtmp, rect1, rect2, mPaint);  
			
		} catch (Exception e) {
			if(btmp!=null&&!btmp.isRecycled()){
				btmp.recycle();
				System.gc();
				btmp=null;
			}
		}
		return btmp==null?null:new SoftReference<Bitmap>(btmp);
	}
	
}
