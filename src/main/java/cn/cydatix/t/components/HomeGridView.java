/*
 * Sets the static home item height to one fifth of this grid's measured height. This happens on
 * the first changed layout that finds the height still 0, and the value is saved to preferences.
 * For example, a 1000 px grid gives 200. A grid under 5 px gives 0, so the next changed layout
 * computes it again.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.GridView;

import cn.cydatix.t.tool.PreferenceUtil;

public class HomeGridView  extends GridView {
    public HomeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(changed && WeiBoApplication.HOME_ITEM_HEIGHT==0) {
            WeiBoApplication.HOME_ITEM_HEIGHT = getMeasuredHeight() / 5;
            Log.d("Test", "page1:" + WeiBoApplication.HOME_ITEM_HEIGHT);
            PreferenceUtil.setValue("home_item_height",WeiBoApplication.HOME_ITEM_HEIGHT);
        }
    }
}
