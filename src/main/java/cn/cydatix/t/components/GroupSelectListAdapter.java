/*
 * Shows each group's name with a CheckBox and writes the box's state straight into that Group's
 * hasSelected. The choices end up in the Group objects passed to setGroups, not in the adapter.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.Group;

import java.util.List;

/**
 * Groups to put a user in. Each row's CheckBox is tagged with its Group, and checking it sets the
 * group's hasSelected.
 */
public class GroupSelectListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	private List<Group> groups;
	private LayoutInflater mInflater;

	public GroupSelectListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The list is held as given, so checking a box changes the caller's Group objects.
	 */
	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	@Override
	public int getCount() {
		// Before setGroups is called the list shows no rows.
		return groups == null ? 0 : groups.size();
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
			convertView = mInflater.inflate(R.layout.group_select_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.box = (CheckBox) convertView.findViewById(R.id.check_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and box are set again on every call, so a recycled row shows the current group.
		Group group = groups.get(position);
		holder.name.setText(group.name);
		// The listener is cleared while the recycled box is set, so the old group keeps its state.
		holder.box.setOnCheckedChangeListener(null);
		// The tag ties the box to the group it shows now, so onCheckedChanged updates that group
		// even after the row has been reused for another position.
		holder.box.setTag(group);
		holder.box.setChecked(group.hasSelected);
		holder.box.setOnCheckedChangeListener(this);
		return convertView;
	}

	/**
	 * The group is read from the box's tag, not from a position.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((Group) buttonView.getTag()).hasSelected = isChecked;
	}

	class ViewHolder {
		TextView name;
		CheckBox box;
	}
}
