/*
 * Supplies list rows of groups, each with a checkbox. setData replaces the list, putState records
 * a checked state for a position in isChecked, and getView reads both, reusing recycled rows
 * through the ViewHolder set as their tag.
 */
package cn.cydatix.t.weibolive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's groups, each with a check showing whether it is on the home list.
 */
public class GroupsAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 before setData. setData keeps the caller's list itself.
	 */
	private List<Group> groups = new ArrayList<Group>();
	private LayoutInflater mInflater;
	/**
	 * Checked state by position. Every shown position must be put before it is read.
	 */
	public HashMap<Integer, Boolean> isChecked = new HashMap<Integer, Boolean>();

	public GroupsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<Group> groups) {
		this.groups = groups;
	}

	/**
	 * States are keyed by position rather than by group, so a new list or a new order keeps the
	 * old checks on the old positions.
	 */
	public void putState(int position, boolean state) {
		isChecked.put(position, state);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.check = (CheckBox) convertView.findViewById(R.id.addedCheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(groups.get(position).name);
		// A position that was never put reads as null and shows unchecked.
		Boolean state = isChecked.get(position);
		holder.check.setChecked(state != null && state);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		CheckBox check;
	}
}
