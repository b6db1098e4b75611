/*
 * Draws a fixed row of a dim volume bar, a centered speaking icon and a second dim bar. It then
 * paints the blue bitmap over each bar for volume/9 of its length, growing outward from the icon.
 * onMeasure computes every rectangle from the given width and the bitmaps' aspect ratios, and
 * onDraw only reads them, so nothing is drawn until a measure pass has set width above zero.
 * setVolume caps the level at 9 and requests a redraw.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.cydatix.t.R;

public class VolumeProgressor extends View{
	/**
	 * Width taken from the last measure spec; it is zero until measured, and onDraw uses that as
	 * its guard.
	 */
	private int width;
	
	private Bitmap speechingIcon;
	private Rect iconSrc;
	private RectF iconRect;
	
	private Rect volumeSrc;
	private Bitmap volume_darker;
	private RectF volumeLeftRect;
	private RectF volumeRightRect;
	
	private RectF currentVolumeLeftRect;
	private RectF currentVolumeRighttRect;
	private Rect currentVolumeLeftSrc;
	private Rect currentVolumeRightSrc;
	private Bitmap volume_blue;

	private int iconWidth;
	private int volume;
	
	public VolumeProgressor(Context ctx){
		super(ctx);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		init();
	}
	
	public VolumeProgressor(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init();
	}
	
	private void init(){
		speechingIcon = BitmapFactory.decodeResource(getResources(), R.drawable.speeching_icon);
		iconRect = new RectF();
		iconSrc = new Rect(0,0,speechingIcon.getWidth(), speechingIcon.getHeight());
		
		volume_darker = BitmapFactory.decodeResource(getResources(), R.drawable.volume_darker);
		volumeSrc = new Rect(0,0,volume_darker.getWidth(), volume_darker.getHeight());
		volumeLeftRect = new RectF();
		volumeRightRect = new RectF();
		
		volume_blue = BitmapFactory.decodeResource(getResources(), R.drawable.volume_blue);
		currentVolumeLeftSrc = new Rect();
		currentVolumeLeftRect = new RectF();
		
		currentVolumeRighttRect = new RectF();
		currentVolumeRightSrc = new Rect();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (width>0){
			if (!speechingIcon.isRecycled())
				canvas.drawBitmap(speechingIcon, iconSrc, iconRect, null);
			if (!volume_darker.isRecycled()){
				canvas.drawBitmap(volume_darker, volumeSrc, volumeLeftRect,null);
				canvas.drawBitmap(volume_darker, volumeSrc, volumeRightRect,null);
			}
			if (volume_blue!=null && !volume_blue.isRecycled()){
				// Slice widths in bitmap pixels and in view pixels; for example, volume 3 with a
				// 90 px wide bitmap gives src_w = 30.
				int src_w=(int) ((float) volume / 9.0f * volumeSrc.width());
				int rect_w = (int) ((float)volume / 9.0f * volumeLeftRect.width());
				// The left bar fills from its inner (right) end. The source slice is the bitmap's
				// rightmost src_w pixels, and the target ends at volumeLeftRect.width(), which
				// equals its right edge because that bar starts at x = 0.
				currentVolumeLeftSrc.set((int) (volumeSrc.width()-src_w), volumeSrc.top, volumeSrc.width(), volumeSrc.bottom);
				currentVolumeLeftRect.set(volumeLeftRect.width()-rect_w, volumeLeftRect.top, volumeLeftRect.width(), volumeLeftRect.bottom);
				canvas.drawBitmap(volume_blue, currentVolumeLeftSrc, currentVolumeLeftRect,null);
				
				// The right bar fills from its inner (left) end, using the bitmap's leftmost src_w
				// pixels.
				currentVolumeRightSrc.set(0, volumeSrc.top, src_w, volumeSrc.bottom);
				currentVolumeRighttRect.set(volumeRightRect.left, volumeRightRect.top, volumeRightRect.left+rect_w, volumeRightRect.bottom);
				canvas.drawBitmap(volume_blue, currentVolumeRightSrc, currentVolumeRighttRect,null);
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		if (speechingIcon!=null){
			// Layout example for width 1000: the icon is 300 wide at x = 350, the bars are 350
			// wide, the left bar sits at 0 and the right bar at 300+350 = 650. Heights follow each
			// bitmap's width-to-height ratio.
			iconWidth=(int) (width * .3f);
			int iconHeight = (int) (iconWidth/((float)iconSrc.width()/iconSrc.height()));
			
			float left = width*.35f;
			float top = 0;
			iconRect.set(left,top,left+iconWidth,top+iconHeight);
			
			int vol_w = (int) (width*.35f);
			int vol_h = (int) (vol_w/((float)volumeSrc.width()/volumeSrc.height()));
			// Centers the bars vertically inside the icon's height, which becomes the view's
			// height.
			top = (iconHeight - vol_h)/2.0f;
			volumeLeftRect.set(0,top,0+vol_w,top+vol_h);
			
			left = iconWidth + vol_w;
			volumeRightRect.set(left,top,left+vol_w,top+vol_h);
			
			height = iconHeight;
		}
		setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	
	public void setVolume(int volume){
		this.volume = volume;
		if (this.volume>9)
			this.volume=9;
		invalidate();
	}
}
