/*
 * Draws 27 letters in equal rows down the view and maps each touch to a row by its height
 * fraction. onTouchEvent stores the touched row in choose, notifies the listener and redraws;
 * onDraw then paints that row blue and the others gray. Lifting or cancelling the touch clears the
 * highlight.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the contact list. Touching or sliding over a letter reports it to the
 * listener.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int choose = -1;

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = getHeight() / (float) LETTERS.length;
		paint.setTextSize(singleHeight * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			float x = (width - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits 0.2 of a row above the row's bottom, so with 27-pixel rows letter
			// 0 is drawn at y 21.6.
			float y = singleHeight * (i + 1) - singleHeight * 0.2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The row comes from the touch's height fraction: on a 540-pixel view, y 110 gives
		// 110/540*27 = 5.5, which truncates to 5, the letter F. Touches above or below the view
		// fall outside 0..26 and are ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Each letter is reported once while the finger stays on it.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset to -1 so the next touch reports its letter even if it is the same as before.
			choose = -1;
			invalidate();
			break;
		}
		return true;
	}
}
