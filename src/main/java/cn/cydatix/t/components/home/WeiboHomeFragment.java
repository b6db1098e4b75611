/*
 * Shows the home entries as pages of a WeiboHomePager, with a RadioGroup marking the current page,
 * and links to the sliding menu of the host WeiboHomeActivity: the menu check box opens and closes
 * it, and each page change sets how it responds to drags. onCreateView builds the views and must
 * run before readData, which loads entries from HomePolyDataHelper into the adapter and returns to
 * the remembered page. Tapping an entry launches it through HomePageTools; the add button opens
 * AddWeiboChannelActivity.
 */
package cn.cydatix.t.components.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import cn.cydatix.t.R;
import cn.cydatix.t.components.WeiboHomePager;
import cn.cydatix.t.ui.AddWeiboChannelActivity;
import cn.cydatix.t.ui.WeiboHomeActivity;

import java.util.List;

public class WeiboHomeFragment extends Fragment implements ViewPager.OnPageChangeListener
		, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Last selected page, kept so readData can return to it after reloading.
	 */
	private int currentPage;

	private WeiboHomePager pager;
	private HomePageAdapter adapter;
	private List<HomeItemEntity> entitys;
	private RadioGroup pageShower;
	private HomePolyDataHelper dataHelper;
	private CheckBox menuBtn;
	private View addBtn;
	
	
	
	public CheckBox getMenuBtn() {
		return menuBtn;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The cast requires the host activity to be a WeiboHomeActivity.
		WeiboHomeActivity act = (WeiboHomeActivity) getActivity();
		if(isChecked){
			act.openMenu();
		}else{
			act.closeMenu();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == addBtn){
			startActivity(new Intent(getActivity(), AddWeiboChannelActivity.class));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = View.inflate(getActivity(), R.layout.home_fragment, null);
		
		// Creates its own helper rather than using the shared getInstance one.
		dataHelper = new HomePolyDataHelper(getActivity());
		
		pager = (WeiboHomePager) root.findViewById(R.id.pager);
		adapter = new HomePageAdapter(getActivity());
		pageShower = (RadioGroup) root.findViewById(R.id.pagerShower);
		adapter.setPagerShower(pageShower);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		adapter.setOnItemClickListener(this);
		
		menuBtn = (CheckBox) root.findViewById(R.id.menuBtn);
		menuBtn.setOnCheckedChangeListener(this);
		addBtn = root.findViewById(R.id.addBtn);
		addBtn.setOnClickListener(this);
		return root;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		// The entry comes from the tapped view's resId tag, not from position.
		HomeItemEntity item = (HomeItemEntity) v.getTag(R.id.resId);
		HomePageTools.lauch(getActivity(), item);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		// Checks the radio button whose id is page + 1.
		pageShower.check(page + 1);
		currentPage = page;
		// 首页时整屏可滑出菜单，其它页不响应菜单滑动
		if(page == 0){
			((WeiboHomeActivity)getActivity()).getMenu().setTouchModeAbove(1);
		}else{
			((WeiboHomeActivity)getActivity()).getMenu().setTouchModeAbove(2);
		}
	}

	public void readData(){
		entitys = dataHelper.getDatas();
		if (entitys != null) {
			adapter.setData(entitys);
		}
		
		// Clamps the saved page to the new data: with currentPage 3 and 2 pages, page 1 is shown.
		if (currentPage < adapter.getCount()) {
			pager.setCurrentItem(currentPage);
		} else {
			pager.setCurrentItem(adapter.getCount() - 1);
		}
	}
}
