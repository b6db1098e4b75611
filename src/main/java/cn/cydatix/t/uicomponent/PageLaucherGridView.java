/*
 * Shows launcher tiles in a three-column grid and turns touches into item launches, item deletion
 * or opening and closing the PageLaucher's more menu. The inner adapter inflates one layout per
 * PageLauncherItem, sizes its icon and routes the item's clicks back to this view, where a tap on
 * the drop button deletes the item. onTouchEvent tracks horizontal drift in totalDx, and
 * onItemClick and the long-click flag read it to tell a tap from a swipe or a long press.
 * setActivity, setPageLaucher and setItems must be called before launching, deleting or swiping
 * can work.
 */
package cn.cydatix.t.uicomponent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cydatix.t.cache.InterfaceObj;
import cn.cydatix.t.components.BaseActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.InterfaceUtile;
import cn.cydatix.t.tool.InterfaceUtile.DelDataCallBack;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.uicomponent.PageLauncherItem.ViewHolder;

import java.util.ArrayList;

public class PageLaucherGridView extends GridView implements
		OnClickListener, OnItemClickListener, OnScrollListener ,OnItemLongClickListener{
	private LayoutInflater mInflater;

	private ArrayList<PageLauncherItem> items;

	/**
	 * Picks which touch branch runs: when true the grid sees every event and a swipe is judged on
	 * release, otherwise moves are consumed and the menu reacts during the move.
	 */
	private boolean gridEnable;
	private PageLauncherAdapter adapter;

	private Activity activity;

	private PageLaucher pageLaucher;

	private boolean atTop = true;
	private PointF startPoint = new PointF();
	private PointF lastMovePoint = new PointF();
	private boolean isLongClick;
	/**
	 * Horizontal drift since the last down; onItemClick ignores taps once its size passes 10 px.
	 */
	float totalDx = 0;
	/**
	 * Spacing from the dimension resource, used as padding, as both grid gaps and in the icon
	 * height.
	 */
	private int space;
	/**
	 * Screen Y of the first child, set only by initFirstTop.
	 */
	private int firstTop;

	public PageLaucherGridView(Context context) {
		super(context);
		init();
	}

	public PageLaucherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	class PageLauncherAdapter extends BaseAdapter implements  OnLongClickListener{
	
		private int itemWidth;
		
		@Override
		public int getCount() {
			// A null list reads as empty, so the adapter can be attached in init before setItems
			// supplies data.
			return items == null ? 0 :items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PageLauncherItem item = items.get(position);

			View view = null;
			ViewHolder holder = null;
			if(convertView == null){
				view = mInflater.inflate(cn.cydatix.t.R.layout.page_launcher_item,
						null);
				holder = new ViewHolder();
				holder.genHolder(view);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			// Icon height is a third of the screen width less six spacings, with integer division;
			// for example a width of 720 and space 10 give (720-60)/3 = 220.
			holder.mIcon.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					(WeiBoApplication.screenWidth-space*6)/3));
			// Clicks on the item's views come back to onClick here, which acts only on the drop
			// button.
			item.setClickListener(PageLaucherGridView.this);
			item.getView(holder,activity);
			return view;
		}

		@Override
		public boolean onLongClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			if(holder.mDropBtn.getVisibility()==View.GONE)
			holder.mDropBtn.setVisibility(View.VISIBLE);
			else holder.mDropBtn.setVisibility(View.GONE);
			return false;
		}


	}

	@Override
	public void onClick(View v) {
		// 响应点击删除
		if (v.getId() == cn.cydatix.t.R.id.page_launcher_item_dropbtn) {
			// The drop button's tag carries the item it belongs to.
			PageLauncherItem item = (PageLauncherItem) v.getTag();
			deleteItem(item);
		}
	}
	/**
	 * 删除可删除的项，需要同步时同时发出同步删除请求
	 */
	public void deleteItem(PageLauncherItem item) {
		// Items that cannot be dropped are left as they are; mParam must hold an InterfaceObj for
		// droppable items.
		if (item.mCanDrop) {
			InterfaceObj interfaceObj = (InterfaceObj)item.mParam;
			InterfaceUtile interfaceUtile = new InterfaceUtile(new DelDataCallBack() {
				
				@Override
				public void docallback(int status) {
				}
			}, interfaceObj);
			// A syncType of 1 sends a delete request through Tools before the local removal.
			if(interfaceObj.syncType==1){
				Tools.ModuleSyncDelInterface(activity, ((BaseActivity)activity).app, interfaceObj.list_id,interfaceObj,null,0);
			}
			
			// The item is removed from the shared list and the grid is refreshed, so the tile
			// disappears at once.
			items.remove(item);
			adapter.notifyDataSetChanged();
			Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// A tap launches only if the finger drifted at most 10 px; a click that follows a long
		// press is swallowed once, and the flag is cleared.
		if(Math.abs(totalDx)<=10)
		{
			if(!isLongClick){
				PageLauncherItem item = (PageLauncherItem) adapter.getItem(position);
				item.launch(activity);
			}else isLongClick=false;
		
		}	
	}

	public void init() {

		mInflater = LayoutInflater.from(getContext());
		setNumColumns(3);
		space =  (int) getResources().getDimension(cn.cydatix.t.R.dimen.horizontalSpacing);
		
		setVerticalSpacing(space);
		setHorizontalSpacing(space);
		setPadding(space, space, space, space);
		setBackgroundColor(Color.WHITE);
		adapter = new PageLauncherAdapter();
		this.setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
		setOnScrollListener(this);

	}

	public void setPageLaucher(PageLaucher pageLaucher) {
		this.pageLaucher = pageLaucher;
	}

	public void setItems(ArrayList<PageLauncherItem> items) {
		this.items = items;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 记录顶行view顶边位置
	 */
	public void initFirstTop() {
		// Runs only once children exist, taking the first visible child's top on screen.
		if (this.getChildCount() > 0) {
			int[] location = new int[2];
			getChildAt(0).getLocationOnScreen(location);
			firstTop = location[1];
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(gridEnable)
		{
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				totalDx = 0;
				lastMovePoint.set(event.getX(), event.getY());
				startPoint.set(event.getX(), event.getY());
				break;
				case MotionEvent.ACTION_MOVE:
					
					float x1 = event.getX();
					// Adds the step since the previous move, so totalDx is the net horizontal
					// travel.
					totalDx += x1-lastMovePoint.x;
					lastMovePoint.set(event.getX(), event.getY());
				break;
					
			case MotionEvent.ACTION_UP:
				float x = event.getX();
				float y = event.getY();
				float dx = x - startPoint.x;
				float dy = y - startPoint.y;
				// A swipe needs more than 50 px horizontally and more horizontal than vertical
				// travel; for example dx -80 and dy 20 open the menu, while a rightward swipe
				// closes it.
				if (pageLaucher != null && Math.abs(dx) > 50 && Math.abs(dx) >Math.abs(dy)) {
					if (dx > 0) {
						if(pageLaucher.isMoreMenuOpen())
							pageLaucher.closeMoreMenu();
					} else {
						if (!pageLaucher.isMoreMenuOpen())
							pageLaucher.openMoreMenu();
						
					}
				}
				break;

			}
		
		}else{
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				totalDx = 0;
				startPoint.set(event.getX(), event.getY());
				break;
				
			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				float dx = x - startPoint.x;
				// Here dx is measured from the down point, so each move adds the whole offset so
				// far; moves at 3 and then 5 px give totalDx 8.
				totalDx += dx;
				// Once the offset passes 50 px the menu opens or closes mid-gesture; every move
				// returns true, so the grid never scrolls or sees the moves.
				if (pageLaucher != null && Math.abs(dx) > 50) {
					if (dx > 0) {
						if(pageLaucher.isMoreMenuOpen()){
							pageLaucher.closeMoreMenu();
						}
						return true;
						
					} else {
						if (pageLaucher != null){
							pageLaucher.openMoreMenu();
							return true;
						}
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
				
				// Up is passed to the grid here unless there was more than 10 px of horizontal
				// or vertical movement, in which case it is reported as handled.
				if (!gridEnable && (Math.abs(totalDx) > 10
						|| Math.abs(event.getY() - startPoint.y) > 10)) {
					return true;
				}
				break;

			}
	
		}
		// Remaining events reach GridView, so its own tap and long-press detection still runs.
		return super.onTouchEvent(event);
	}

	public boolean isAtTop() {

		return atTop;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;

	}
	@Override
	public boolean  onItemLongClick(AdapterView<?> parent, View v,
			int position, long id) {
		
		// For droppable items, mIsLongClicking is set when the drop button is hidden and cleared
		// when it is shown, then the grid redraws; isLongClick is set for every item so the next
		// onItemClick does not launch.
		PageLauncherItem item = items.get(position);
		if(item.mCanDrop){
			ViewHolder holder = (ViewHolder) v.getTag();
			if(holder.mDropBtn.getVisibility()==View.GONE)
			{
				item.mIsLongClicking = true;
			}
			else item.mIsLongClicking = false;	
			adapter.notifyDataSetChanged();
		}
		isLongClick = true;
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public boolean isGridEnable() {
		return gridEnable;
	}

	public void setGridEnable(boolean gridEnable) {
		this.gridEnable = gridEnable;
	}

}
