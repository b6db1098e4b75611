/*
 * A ListView adapter over Poi items that binds each row to an icon, title, address and check-in
 * count, and marks rows with a selection image. Rows are recycled through a PoiViewHolder kept as
 * the view's tag. The first row is marked when selectPoi is null, empty or the fixed marker
 * string; otherwise each row whose title equals selectPoi is marked.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.Poi;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.util.ArrayList;

public class PoiAdapter extends BaseAdapter {
	/**
	 * Shared across calls; holds the holder of the row bound last.
	 */
	private PoiViewHolder holder = null;
	private Activity context = null;
	private ArrayList<Poi> stringList = null;
	private ListView listView = null;
	/**
	 * Public and set by setSelectPosition too; a change shows only when rows are bound again.
	 */
	public String selectPoi = "";
	
	public PoiAdapter(Activity context, ArrayList<Poi> list, ListView listView){
		this.context = context;
		this.stringList = list;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return stringList.size();
	}

	@Override
	public Object getItem(int position) {
		return stringList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and looks up views only when there is no recycled row.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.poi_style, null);
			holder = new PoiViewHolder();
			holder.locImage = (ImageView)convertView.findViewById(R.id.loc_image);
			holder.locSelect = (ImageView)convertView.findViewById(R.id.loc_select);
			holder.buildingName = (TextView)convertView.findViewById(R.id.buliding_name);
			holder.address = (TextView)convertView.findViewById(R.id.address);
			holder.peopleImg = (ImageView)convertView.findViewById(R.id.people_img);
			holder.peopleNum = (TextView)convertView.findViewById(R.id.people_num);
			convertView.setTag(holder);
		} else{
			holder = (PoiViewHolder) convertView.getTag();
		}
		// Example: selectPoi "" marks row 0; selectPoi equal to item 3's title marks row 3. Each
		// branch sets visibility both ways because a recycled row keeps its old state.
		if(selectPoi==null||selectPoi.equals("")||selectPoi.equals("我在这里")){
			if(position==0){
				holder.locSelect.setVisibility(View.VISIBLE);
			}else{
				holder.locSelect.setVisibility(View.GONE);
			}
		}else{
			if(selectPoi.equals(stringList.get(position).getTitle())){
				 holder.locSelect.setVisibility(View.VISIBLE);
			}else{
				holder.locSelect.setVisibility(View.GONE);
			}
		}
		// The default icon is set first so a recycled row doesn't keep the previous icon; a remote
		// icon is requested only for a non-empty url, with the same fallback.
		holder.locImage.setImageResource(R.drawable.location);
		String url = stringList.get(position).icon;
		if(url!=null&&!"".equals(url)){
			ImageHandler.getInstance().setImageSource(context,holder.locImage, url, R.drawable.location);
		}
		holder.buildingName.setText(stringList.get(position).title);
		// An empty address falls back to the street address with commas removed, so "A,B" shows
		// "AB"; address must not be null.
		if(!stringList.get(position).address.equals("")){
			holder.address.setText(stringList.get(position).address);
		}else{
			holder.address.setText(stringList.get(position).poi_street_address.replaceAll(",", ""));
		}
		// The count is shown with the unit character appended.
		holder.peopleNum.setText(stringList.get(position).checkin_user_num+"人");
		
		return convertView;
	}
	
	/**
	 * Same effect as assigning selectPoi directly.
	 */
	public void setSelectPosition(String selectPoi) {
		this.selectPoi = selectPoi;
	}

}
