/*
 * An ImageView that crops its drawable to cover its frame, sets its own height from the first
 * bitmap it receives, and reports its laid-out bounds to a parent Handler. Each frame change
 * rebuilds the image matrix, scaling by the larger of the width and height ratios. When layout
 * changes, onLayout posts a Message whose what is the integer parsed from the view's tag and whose
 * obj is the bounds Rect, so the tag must hold a number before layout, as PhotoWallLayout.addView
 * sets it.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cydatix.t.tool.Tools;

public class PhotoWallImageView extends ImageView {

	/**
	 * Receives bounds messages; while null, onLayout sends nothing.
	 */
	private Handler parentLayoutNoticeHandler;
	


	public PhotoWallImageView(Context context) {
		super(context);
		init();
	}
	public PhotoWallImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	/**
	 * 初始化默认的布局设计
	 */
    private void init() {
    	// MATRIX scale type makes drawing use the matrix built in setFrame rather than one the
    	// widget computes.
    	setScaleType(ImageView.ScaleType.MATRIX);
	}



	public boolean isParentHandlerNull() {
		return parentLayoutNoticeHandler==null?true:false;
	}



	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(changed) {
			if(parentLayoutNoticeHandler!=null){
				Rect rect = new Rect(left,top,right,bottom);
				Message msg = parentLayoutNoticeHandler.obtainMessage(Tools.parseInt(getTag().toString()),rect);
				parentLayoutNoticeHandler.sendMessage(msg);
			}
		
		}
		
	}


	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		 if (getDrawable() == null) {
	            return super.setFrame(l, t, r, b);
	        }
	 
	        Matrix imageMatrix  = getImageMatrix();
	 
	        // Example: a 300x200 frame and a 600x300 drawable give ratios 0.5 and 0.667, so the
	        // image is scaled to 400x200 and shifted left by 50 to centre it.
	        float scaleFactorWidth  = (float)(r - l) / (float)getDrawable().getIntrinsicWidth();
	        float scaleFactorHeight = (float)(b - t) / (float)getDrawable().getIntrinsicHeight();
	        float scaleFactorMax    = scaleFactorWidth > scaleFactorHeight?scaleFactorWidth:scaleFactorHeight;
	        imageMatrix.setScale(scaleFactorMax, scaleFactorMax, 0, 0);
	 
	        // When height governs, the scaled width overflows and is centred; when width governs,
	        // the overflow is at the bottom and the image stays top-aligned.
	        if (scaleFactorMax == scaleFactorHeight) {
	            float usedWidth  = scaleFactorMax * (float)getDrawable().getIntrinsicWidth();
	            float deltaWidth = usedWidth - (r - l);
	            imageMatrix.postTranslate(-deltaWidth/2, 0);
	        }
	 
	        setImageMatrix(imageMatrix);
		return super.setFrame(l, t, r, b);
	}



	@Override
	public void setImageBitmap(Bitmap bm) {
		// A zero bitmapHeight marks the view as not yet sized, so only the first non-null bitmap
		// resizes it. Height is measured width divided by the aspect ratio, floored at 0.75: width
		// 200 with a 300x600 bitmap (ratio 0.5) gives 266, and with a 400x200 bitmap gives 100.
		// The cast requires a LinearLayout parent.
		if(bm!=null && bitmapHeight==0){
			bitmapHeight = bm.getHeight();
			float ratio = ((float)bm.getWidth()/(float)bm.getHeight());
			float useratio = ratio<0.75f?0.75f:ratio;
			int resultheight = (int) (getMeasuredWidth()/useratio);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getLayoutParams();
			params.height = resultheight;
		
			setLayoutParams(params);
			

		}
		super.setImageBitmap(bm);
	}
	/**
	 * Stays non-zero after the first bitmap, so later bitmaps keep the height already set.
	 */
	private int bitmapHeight;



	public void setParentLayoutNoticeHandler(Handler parentLayoutNoticeHandler) {
		this.parentLayoutNoticeHandler = parentLayoutNoticeHandler;
	}
	
	
	
	
}
