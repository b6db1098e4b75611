/*
 * An ImageView that rounds the corners of each bitmap it is given, can add a dark strip with a
 * camera icon along the bottom, and draws the white_rect frame over the image on every frame.
 * setImageBitmap only stores the bitmap and clears inited. The next onDraw then converts it once
 * with toRoundCorner and passes the result to the superclass. The output size always comes from
 * the white_rect bitmap, not from the source image.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.cydatix.t.R;

public class InformationImage extends ImageView {
	private Bitmap bm;
	/**
	 * False means bm still holds the unconverted bitmap; onDraw converts it once and then sets
	 * this to true.
	 */
	private boolean inited;
	Bitmap whiteRectBitmap;
	/**
	 * Read only when toRoundCorner runs, so setFlag affects the next conversion that follows a
	 * setImageBitmap call, not an image already converted.
	 */
	private boolean flag = false;
	
    public InformationImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setScaleType(ScaleType.FIT_XY);
        this.whiteRectBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.white_rect);
        this.setBackgroundResource(R.drawable.white_rect);
    }

   
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);        
        // inited is set before converting, and super.setImageBitmap bypasses this class's
        // override; calling the override would clear inited again and repeat the conversion on
        // every draw.
        if(!inited){
        	inited = true;
        	bm = toRoundCorner(bm,6,flag);
        	super.setImageBitmap(bm);
        }
        // Drawn after the image on every frame, so the white_rect frame sits on top, stretched to
        // the background drawable's bounds.
        canvas.drawBitmap(whiteRectBitmap, null, getBackground().getBounds(), null);
    }
	
	public void setFlag(boolean flag){
		this.flag = flag;
	}
    
    @Override
    public void setImageBitmap(Bitmap bitmap) {
    	// Stores the bitmap without showing it; the rounded version is built during the next draw.
    	bm = bitmap;
    	inited=false;
    	invalidate();
    }

    /**
     * Returns null for a null bitmap. Otherwise the whole source is scaled into a bitmap the size
     * of whiteRectBitmap, with corner radius rx in pixels.
     */
    public Bitmap toRoundCorner(Bitmap bitmap,int rx,boolean flag) {  
    	Bitmap output = null;
    	if(bitmap == null){
    		return null;
    	}else{
    		   Rect rect = new Rect(0, 0, whiteRectBitmap.getWidth(), whiteRectBitmap.getHeight());  
    		   output = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);  
    		   Canvas canvas = new Canvas(output);  
    		   final Paint paint = new Paint();  
    		   final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
               final RectF rectF = new RectF(rect);  
               final float roundPx = rx;  
               paint.setAntiAlias(true);  
               canvas.drawARGB(0, 0, 0, 0);  
               paint.setColor(0xffffffff);  
               // The opaque white rounded rectangle acts as a mask, and SRC_IN keeps source pixels
               // only where the mask is opaque, so the corners stay transparent.
               canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
               paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
               canvas.drawBitmap(bitmap, src, rect, paint);  
               canvas.save(Canvas.ALL_SAVE_FLAG);  
               canvas.restore(); 
               
               if(flag){
            	   Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.camera);
            	   // A full-width strip covering the bottom 32 pixels; for a 100x80 frame this is
            	   // (0, 48, 100, 80).
            	   Rect rect1 = new Rect(0, rect.height()-32, rect.width(), rect.height());
            	   // Adding zero leaves this as black with alpha 0x45, which is partly
            	   // transparent; SRC_OVER replaces SRC_IN so the strip blends over the image
            	   // instead of masking it.
            	   paint.setColor(0x45000000+0x00000000);
            	   paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));  
	     	       canvas.drawRect(rect1, paint);
	   	           paint.setColor(0xff000000);
	     	       // Places the icon's bottom-right corner at the output's bottom-right corner.
	     	       canvas.drawBitmap(icon, rect.width() - icon.getWidth(), rect.height() - icon.getHeight(), paint);
	     	       icon.recycle();
               }
    	}
           return output;  
    }
}
