/*
 * Feeds a ViewPager one WaterPlayView per WaterEntityList, inflating each page once and caching it
 * by position in pageViews so later visits and getCurrentView reuse it. setData replaces the list
 * and empties the cache. getItemPosition returns POSITION_NONE, which makes the pager drop every
 * page on notifyDataSetChanged and instantiate them again from the new data.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cydatix.t.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterLayoutPagerAdapter extends PagerAdapter{
	private LayoutInflater mInflater;
	private List<WaterEntityList> data = null;
	private Map<Integer, View> pageViews;
	
	public WaterLayoutPagerAdapter(Context ctx){
		mInflater = LayoutInflater.from(ctx);
		pageViews = new HashMap<Integer, View>();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays cached, so instantiateItem adds the same view back for
		// this position.
		container.removeView((View) object);
		((ViewPager) container).removeView(pageViews.get(position));// 删除页卡
	}
	@Override
	public int getCount() {
		return data==null?0:data.size();
	}
	
	/**
	 * Returns null for a position not instantiated since the last setData.
	 */
	public View getCurrentView(int position){
		return pageViews.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (pageViews.get(position)==null){
			WaterPlayView view = (WaterPlayView) mInflater.inflate(R.layout.water_layout_view, null);
			view.setWaterList(data.get(position));
			pageViews.put(position, view);
		}
		((ViewPager) container).addView(pageViews.get(position));// 这个方法用来实例化页卡
		return pageViews.get(position);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	public void setData(List<WaterEntityList> ls){
		data = ls;
		pageViews.clear();
		notifyDataSetChanged();
	}

}
