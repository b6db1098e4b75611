/*
 * Lists channels with icon, name and an added check. The check comes from a map keyed by channel
 * id, so it stays with the channel when setData changes the list's order or content.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.home.HomeItemEntity;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Channels that can go on the home grid. The added state is kept by channel id.
 */
public class WeiboChannelsAdapter extends BaseAdapter {
	private List<HomeItemEntity> data = new ArrayList<HomeItemEntity>();
	/**
	 * Kept across setData, so states put before the data arrive still apply.
	 */
	private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	private LayoutInflater mInflater;

	public WeiboChannelsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<HomeItemEntity> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * No redraw here; the rows change only once notifyDataSetChanged is called or the rows are
	 * drawn again.
	 */
	public void putState(String id, boolean state) {
		states.put(id, state);
	}

	/**
	 * An id never put counts as not added.
	 */
	public boolean getDataState(String id) {
		// get returns null for an id never put, e.g. "7" then counts as false; the guard also
		// keeps unboxing off null.
		Boolean state = states.get(id);
		return state != null && state;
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
		if (convertView == null) {
			// A reused row keeps its holder, so the icon, name and check are set again below on
			// every call.
			convertView = mInflater.inflate(R.layout.add_weibo_channel_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.check = (CheckBox) convertView.findViewById(R.id.addedCheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeItemEntity entity = data.get(position);
		// imagePath names a drawable of the app.
		holder.icon.setImageResource(Tools.getResIdByPicName(entity.imagePath, convertView.getContext()));
		holder.name.setText(entity.name);
		// No listener is set on the box, so a tap does not change states; the next getView draws
		// it from states again.
		holder.check.setChecked(getDataState(entity.id));
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		CheckBox check;
	}
}
