/*
 * Lets the user drag the shown picture with a finger. Each move adds the finger's shift to one
 * matrix, which is then set as the image matrix.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView whose picture follows the finger.
 */
public class DragableImageView extends ImageView {
	/**
	 * Sum of every drag since the view was made; it is never reset.
	 */
	private Matrix matrix = new Matrix();
	private float lastX, lastY;

	public DragableImageView(Context context) {
		super(context);
		// Without MATRIX scale type the view ignores the image matrix set while dragging.
		setScaleType(ScaleType.MATRIX);
	}

	public DragableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Shift since the last event, e.g. from (100,50) to (110,45) moves the picture by
			// (10,-5).
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		// Taking the down event is what keeps the move events coming.
		return true;
	}
}
