/*
 * A ViewPager that, after each layout, takes one fifth of its measured height as the home item
 * height. It stores that value in WeiBoApplication.HOME_ITEM_HEIGHT and the "home_item_height"
 * preference when the height is still unset or the new value is smaller.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;

import cn.cydatix.t.tool.PreferenceUtil;

public class WeiboHomePager extends ViewPager{
	public WeiboHomePager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void reflesh(){
		Intent intent = new Intent();
		intent.setAction("home.reflesh.grid");
		getContext().sendBroadcast(intent);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		final int totalHeight = getMeasuredHeight();
		// With 1000 px measured this stores 200; a later measure of 1200 gives 240, which is
		// ignored because the smallest value seen is kept.
		final int smallItemHeight = totalHeight/5;
		if (smallItemHeight<WeiBoApplication.HOME_ITEM_HEIGHT 
				|| WeiBoApplication.HOME_ITEM_HEIGHT == 0) {
			WeiBoApplication.HOME_ITEM_HEIGHT = smallItemHeight;
			Log.d("Test", "page:" + smallItemHeight + "");
			
			PreferenceUtil.setValue("home_item_height", WeiBoApplication.HOME_ITEM_HEIGHT);
		}
	}
}
