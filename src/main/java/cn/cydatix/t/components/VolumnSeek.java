/*
 * Shows the dim volume bitmap through an image matrix that is scaled once, on the first measure,
 * so the bitmap's width matches the view's measured width.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.cydatix.t.R;

public class VolumnSeek extends ImageView{
	private boolean inited;
	private Bitmap volume_dark;
	private Bitmap volume_blue;
	
	private int volume=6;
	private boolean left=true;
	
	private Rect bsrc;
	
	private Rect src;
	private Rect dst;
	
	private Paint paint;

	public VolumnSeek(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		volume_dark = BitmapFactory.decodeResource(getResources(), R.drawable.volume_darker);
		setImageBitmap(volume_dark);

		volume_blue = BitmapFactory.decodeResource(getResources(), R.drawable.volume_blue);
		
		paint = new Paint();
	}
	
	private void init(){
		if (getMeasuredWidth()>0 && getMeasuredHeight()>0) {
			bsrc = new Rect(getDrawable().getBounds());
			src = new Rect(bsrc);
			dst = new Rect(bsrc);
			inited = true;
		}
	}
	
	/**
	 * Post-scales the current image matrix uniformly. For example, a 150 px bitmap in a 300 px
	 * wide view gets scale 2, so its height grows in the same ratio. Setting inited stops later
	 * measures from scaling again.
	 */
	private void initDarker(){
		int width = volume_dark.getWidth();
		float scale = (float) getMeasuredWidth() /  width;
		Matrix matrix = new Matrix();
		matrix.set(getImageMatrix());
		matrix.postScale(scale, scale);
		setImageMatrix(matrix);
		inited = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure must run first so getMeasuredWidth returns this pass's width.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!inited){
			initDarker();
		}
	}
	
	/**
	 * Stores the flag without redrawing.
	 */
	public void setIsLeft(boolean left){
		this.left = left;
	}
	
	
	
	public void setVolume(int volume) {
		this.volume = volume;
		
		invalidate();
	}
}
