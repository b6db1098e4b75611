/*
 * Decodes an image file and redraws it at a fixed output width, optionally turned 90 degrees, then
 * recycles the decoded source before returning the new bitmap.
 */
package cn.cydatix.t.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class BitmapScaleTool
{

    public static Bitmap createNewBitmap(String pathName,boolean rotate,int size)
    {
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap tempBitmap = BitmapFactory.decodeFile(pathName, opts);

        RectF src=new RectF(0,0,tempBitmap.getWidth(),tempBitmap.getHeight());
        RectF dest=new RectF(src);
          
        // The scale maps whichever side ends up horizontal to size: the width normally, the height
        // when rotating. For an 800x600 file and size 400, the output is 400x300 unrotated and
        // 400x533 rotated.
        float factor = (float)size / tempBitmap.getWidth();
        if(rotate)
        	factor = (float)size / tempBitmap.getHeight();
        
        int y = (int)(size / ((float)tempBitmap.getWidth()/tempBitmap.getHeight()));
        Bitmap resizedBitmap = null;
        if (rotate) 
        {
        	resizedBitmap = Bitmap.createBitmap(size, (int) (size / ((float)tempBitmap.getHeight()/tempBitmap.getWidth())), Bitmap.Config.ARGB_8888);
		} 
        else 
        {
        	resizedBitmap = Bitmap.createBitmap(size, y, Bitmap.Config.ARGB_8888);
		}
        Matrix matrix = new Matrix();
    	if (rotate)
    		matrix.postRotate(90, tempBitmap.getWidth()/2, tempBitmap.getHeight()/2);    
    		// postScale runs in both cases, and only the rotation depends on rotate; mapRect then
    		// gives the transformed bounds that the translate below uses.
    		matrix.postScale(factor, factor);    		
    	matrix.mapRect(dest, src);
    	
    	 Paint paint = new Paint();
         paint.setAntiAlias(true);  
         paint.setFilterBitmap(true);
    	
    	Canvas canvas=new Canvas(resizedBitmap);
    	canvas.setBitmap(resizedBitmap);
    	// Rotating about the centre moves the mapped bounds off the origin. Shifting by dest's
    	// top-left corner puts the image back at (0,0). setBitmap resets the matrix, so this
    	// comes after it.
    	canvas.translate(-dest.left,-dest.top);
        canvas.drawBitmap(tempBitmap,matrix,paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // The decoded source is recycled here, so the caller owns only the returned bitmap.
        tempBitmap.recycle();
        return resizedBitmap;
	}
    
	    
}
