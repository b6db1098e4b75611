/*
 * Pages the home grid items for a ViewPager, ten per page. Each page is a HomeGridView backed by a
 * WeiboHomeGridAdapter over a sublist of the items. Built pages are cached in views by page index.
 * setData clears that cache whenever it replaces the list, and it also refills the RadioGroup page
 * indicator given earlier to setPagerShower. Long-clicking a draggable item toggles its entry in
 * the static isLonging map. Clicking a view whose tag is an item deletes it from
 * HomePolyDataHelper and from the list, then runs setData again.
 */
package cn.cydatix.t.components.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.cydatix.t.R;
import cn.cydatix.t.components.HomeGridView;

import java.util.HashMap;
import java.util.List;

public class HomePageAdapter extends PagerAdapter implements OnItemLongClickListener, OnClickListener{
	
	private LayoutInflater mInflater;
	private List<HomeItemEntity> entitys;
	
	private HashMap<Integer, View> views;
	
	private RadioGroup shower;
	
	/**
	 * Static and recreated by every constructor call. It is keyed by item id, and true marks an
	 * item toggled on by a long click.
	 */
	public static HashMap<String,Boolean> isLonging;

	private OnItemClickListener itemListener;
	
	public HomePageAdapter(Context context){
		mInflater = LayoutInflater.from(context);
		views = new HashMap<Integer, View>();
		isLonging = new HashMap<String, Boolean>();
	}
	
	@Override
	public int getCount() {
		return getEntityPageNum();
	}
	
	/**
	 * Returns the ceiling of size/10, with at least one page once the list is set. 0 to 10 items
	 * give 1 page. 23 items give 2, plus 1 for the remainder, so 3.
	 */
	private int getEntityPageNum() {
		int result = 0;
		if (entitys == null) {
			return result;
		}
		if (entitys.size() > 10) {
			result = entitys.size() / 10;
			if (entitys.size() % 10 > 0) {
				result++;
			}
		} else {
			result = 1;
		}
		return result;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
		( (ViewPager) container).removeView(views.get(position));
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of reusing
		// the ones already shown.
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (views.get(position) == null) {
			// For page 2 of 23 items, begin is 20 and end is 30, clamped to 23, so the page holds
			// three items.
			int begin = position * 10;
			int end = begin + 10;// 一页只有10个格子
			end = entitys.size() <= end ? entitys.size() : end;
			HomeGridView view = (HomeGridView) mInflater.inflate(R.layout.home_page_gridview, null);
			view.setOnItemClickListener(itemListener);
			view.setOnItemLongClickListener(this);
			WeiboHomeGridAdapter adapter = new WeiboHomeGridAdapter(view.getContext());
			adapter.setOnClickListener(this);
			adapter.setData(entitys.subList(begin, end));
			view.setAdapter(adapter);
			views.put(position, view);
		}
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}
	
	public void setData(List<HomeItemEntity> entitys) {
		this.entitys = entitys;
		views.clear();
		notifyDataSetChanged();
		initShower(getEntityPageNum());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The item is read from the cell's tag under R.id.resId, so grid cells must carry that
		// tag.
		HomeItemEntity entity = (HomeItemEntity) view.getTag(R.id.resId);
		if(entity.canDrop == 1){
			if(isLonging.get(entity.id)!=null && isLonging.get(entity.id)){
			    isLonging.put(entity.id, false);
			}else{
				isLonging.put(entity.id, true);
			}
			notifyDataSetChanged();
		}
		// Returning false leaves the long click unconsumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		HomeItemEntity entity = (HomeItemEntity) v.getTag();
		if(entity != null){
			HomePolyDataHelper.getInstance(v.getContext()).deleteData(entity.id);
			entitys.remove(entity);
			setData(entitys);
		}
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemListener = itemClickListener;
	}
	
	private void initShower(int count){
		if(shower != null){
			shower.removeAllViews();
			for(int i=0;i<count;i++){
				RadioButton rb = (RadioButton)mInflater.inflate(R.layout.weibo_home_pager_shower_item, null);
				shower.addView(rb);
				// Ids start at 1, so page index i maps to button id i+1.
				rb.setId(i+1);
			}
		}
	}

	public void setPagerShower(RadioGroup radios) {
		shower = radios;
	}
}
