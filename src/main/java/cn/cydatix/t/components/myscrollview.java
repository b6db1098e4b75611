/*
 * A ScrollView that also hands each touch event to its hosting Activity, then scrolls as usual.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class myscrollview extends ScrollView {

	public myscrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public myscrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public myscrollview(Context context) {
		super(context);
	}
	public Activity gestureDetector;
	/**
	 * The view's context must be an Activity, or the cast throws ClassCastException. The
	 * Activity's return value is ignored.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 监听touch事件，并交给所在Activity处理
		(((Activity)this.getContext())).onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
