/*
 * Controls a title bar made of a left button, a centre layout and a right button, looked up by id
 * in the activity's current layout. The centre is rebuilt on each call with an optional icon and
 * optional text, and the side buttons are shown with a background or hidden.
 */
package cn.cydatix.t.weibolive;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.t.R;

public class HeaderManager{
	
	private Activity baseActivity;
	private Button left;
	private LinearLayout center;
	private Button right;
	
	/**
	 * The three views are found once here, so the activity must already have set a content view
	 * containing these ids; otherwise the fields stay null and later calls fail.
	 */
	public HeaderManager(Activity baseActivity) {
		this.baseActivity = baseActivity;
		left = (Button) this.baseActivity.findViewById(R.id.icon_gather);
		center = (LinearLayout) this.baseActivity.findViewById(R.id.line_sinagroup);
		right = (Button) this.baseActivity.findViewById(R.id.title_include_write_btn);
	}

	/**
	 * 设置头部标题内容
	 * 
	 * @param image
	 *            标题图标，-1表示不显示
	 * @param text
	 *            将要显示的内容，null表示不显示
	 * @param clickListener
	 *            点击事件（未使用）
	 */
	public void setCenterContent(int image, String text ,OnClickListener clickListener) {
		// New views are made on every call and the old ones removed below, so repeated calls do
		// not pile up children in the centre layout.
		ImageView imageView = new ImageView(baseActivity.getBaseContext());
		TextView textView = new TextView(baseActivity.getBaseContext());
		
		if(image == -1){
			imageView.setVisibility(View.GONE);
		}else{
			imageView.setImageResource(image);
			imageView.setPadding(10, 0, 0, 0);
		}
		if (text == null) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(text);
			// Marquee ellipsizing with a single line keeps a long title on one row; the views are
			// always added, hidden ones included, so the icon stays at index 0 and the text at
			// index 1.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
			textView.setTextColor(Color.WHITE);
			textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			textView.setSingleLine();
			textView.setGravity(Gravity.CENTER);
		}
		center.removeAllViews();
		center.addView(imageView, 0);
		center.addView(textView, 1);
		center.setGravity(Gravity.CENTER);
	}


	/**
	 * 设置头部标题行的内容
	 * 
	 * @param left
	 *            左按钮图标
	 * @param center
	 *            中间布局图标
	 * @param right
	 *            右按钮图标
	 * @param text
	 *            中间显示的文字
	 * @param clickListener
	 *            按钮点击事件
	 */
	public void setTopBarContent(int left, int center,int right, String text, OnClickListener clickListener) {
		// The centre gets the same listener argument, but setCenterContent never attaches it, so
		// only the side buttons respond to clicks.
		setTopBarContent(left, right, clickListener);
		setCenterContent(center, text, clickListener);
	}
	
	/**
	 * 设置头部标题行的内容
	 * 
	 * @param linLeft
	 *            左按钮图标
	 * @param linRight
	 *            右按钮图标
	 * @param clickListener
	 *            按钮点击事件
	 */
	public void setTopBarContent(int linLeft, int linRight, OnClickListener clickListener) {
		// -1 hides a button; any other value is used as its background resource, and both buttons
		// get the same listener, which must tell them apart by the view it receives.
		if(linLeft == -1){
			left.setVisibility(View.GONE);
		}else{
			left.setVisibility(View.VISIBLE);
			left.setBackgroundResource(linLeft);
			left.setOnClickListener(clickListener);
		}
		if(linRight == -1){
			right.setVisibility(View.GONE);
		}else{
			right.setVisibility(View.VISIBLE);
			right.setBackgroundResource(linRight);
			right.setOnClickListener(clickListener);
		}
	}

}
