/*
 * Shows the volume_blue image clipped to a horizontal strip whose width is volume/maxVolume of the
 * view's width. setLeft picks whether the strip hugs the right edge (true) or the left edge.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.cydatix.t.R;

public class VolumeImageView extends ImageView{
	private int volume;
	private boolean left;
	public static final int maxVolume = 6;
	private RectF dst;
	public VolumeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(R.drawable.volume_blue);
		dst = new RectF();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (getMeasuredWidth()>0 && getMeasuredHeight()>0) {
			// Gives the width to keep; for example, volume 3 on a 120 px view gives 3/6*120 = 60
			// px. The float cast keeps this from being integer division that rounds to 0.
			float width = volume / (float)maxVolume * getMeasuredWidth();
			if (left)
				dst.set(getMeasuredWidth() - width, 0, getMeasuredWidth(), getMeasuredHeight());
			else
				dst.set(0, 0, width, getMeasuredHeight());
			// Intersect with the current clip, so super.onDraw draws only inside dst.
			canvas.clipRect(dst);
		}
		super.onDraw(canvas);
	}

	/**
	 * Does not redraw, so the new side shows on the next draw, for example after setVolume.
	 */
	public void setLeft(boolean left){
		this.left = left;
	}
	
	public void setVolume(int volume) {
		this.volume = volume;
		invalidate();
	}
}
