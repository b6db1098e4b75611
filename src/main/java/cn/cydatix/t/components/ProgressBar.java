package cn.cydatix.t.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Loading indicator of the maker and list screens: a spinning wheel in the middle of the view.
 * setVisibility shows or hides the whole view, setProgressBarVisible only the wheel.
 */
public class ProgressBar extends LinearLayout {
	private final android.widget.ProgressBar wheel;

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		wheel = new android.widget.ProgressBar(context);
		addView(wheel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setProgressBarVisible(int visibility) {
		wheel.setVisibility(visibility);
	}
}
