/*
 * Finishes the given Activity when a fling carries the finger to the right by more than half the
 * screen width.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyGestrueListener extends GestureDetector.SimpleOnGestureListener {
	private Activity context;
	/**
	 * Read once at construction, so a later change in screen width is not seen.
	 */
	private float screenWidth;
	
	public MyGestrueListener(Activity context) {
		this.context = context;
		screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * Holds when distanceX < -screenWidth/2; at width 1080 the finger must end more than 540 px to
	 * the right of where it started.
	 */
	public boolean canFinish(float distanceX){
		return screenWidth + distanceX < screenWidth * 1.0f /2;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Any exception from the events or finish() is swallowed; the base listener's result is
		// returned either way.
		try {
			float distanceX = e1.getX() - e2.getX();
			if(canFinish(distanceX)){
				context.finish();
			}
		} catch (Exception e) {
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
