/*
 * Shows one search word per row from the list given to the constructor.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydatix.t.R;

import java.util.List;

/**
 * A plain list of search words, one per row.
 */
public class SimpleSearchAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater mInflater;

	/**
	 * The list must not be null, since getCount calls size on it.
	 */
	public SimpleSearchAdapter(Context context, List<String> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			// A reused row keeps its layout; the text below is set on every call, so it always
			// shows the current word.
			convertView = mInflater.inflate(R.layout.simple_search_adpter, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(list.get(position));
		return convertView;
	}
}
