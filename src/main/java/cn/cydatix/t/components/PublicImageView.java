/*
 * ImageView that always uses the MATRIX scale type and records its measured width and height after
 * each layout pass.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PublicImageView extends ImageView {

	private int width;
	private int height;

	public PublicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Both values stay 0 until the first layout, so any code reading them must run after
		// layout.
		width = this.getMeasuredWidth();
		height = this.getMeasuredHeight();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);

		if (width != 0 && height != 0) {
		}
	}
}
