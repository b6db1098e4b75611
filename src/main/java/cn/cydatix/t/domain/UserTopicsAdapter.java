/*
 * Shows the user's topics by name, each with a check. Checked state is kept by position, not by
 * topic id, so it does not follow a topic if the list's order changes.
 */
package cn.cydatix.t.domain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.msg.TopicEntity;

import java.util.HashMap;
import java.util.List;

/**
 * The user's topics, each with a check showing whether it is on the home list.
 */
public class UserTopicsAdapter extends BaseAdapter {
	/**
	 * Must not be null, since getCount calls size on it.
	 */
	private List<TopicEntity> list;
	private LayoutInflater mInflater;
	/**
	 * Checked state by position; a position never put counts as unchecked.
	 */
	public HashMap<Integer, Boolean> isSelect = new HashMap<Integer, Boolean>();

	public UserTopicsAdapter(Context context, List<TopicEntity> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Does not redraw; shown checks change only when rows are drawn again.
	 */
	public void putState(int position, boolean state) {
		isSelect.put(position, state);
	}

	public boolean getState(int position) {
		// A position never put gives null here, and the guard turns that into false instead of
		// failing on unboxing.
		Boolean state = isSelect.get(position);
		return state != null && state;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.user_topics_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.topic_name);
			holder.check = (CheckBox) convertView.findViewById(R.id.addedCheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).topic_name);
		// The check is drawn only from the map; no listener is set, so a tap does not change it.
		holder.check.setChecked(getState(position));
		return convertView;
	}

	class ViewHolder {
		TextView name;
		CheckBox check;
	}
}
