/*
 * Shows nearby places as rows of name and address. setData swaps the whole list and redraws.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydatix.t.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Places near the photo's location for the watermark, name and address per row.
 */
public class WaterPoiAdapter extends BaseAdapter {
	/**
	 * Starts empty, so the list shows no rows before setData.
	 */
	private List<PoiEntity> data = new ArrayList<PoiEntity>();
	private LayoutInflater mInflater;

	public WaterPoiAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Taken as given; a null list would break getCount.
	 */
	public void setData(List<PoiEntity> data) {
		this.data = data;
		// Without this the list keeps drawing the old rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder keeps the two TextViews, so a reused row skips the lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.water_poi_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiEntity entity = data.get(position);
		holder.name.setText(entity.name);
		// The entity's addr field fills the address view.
		holder.address.setText(entity.addr);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView address;
	}
}
