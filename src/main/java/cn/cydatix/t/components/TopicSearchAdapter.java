/*
 * Shows topic search results where entries with topic_id "-1" and "-2" act as headers, each shown
 * by its own TextView and disabled for clicks, while every other entry shows its topic name. The
 * list is held by reference, and setList swaps it without notifying, so callers must call
 * notifyDataSetChanged themselves.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.msg.TopicEntity;

import java.util.ArrayList;

public class TopicSearchAdapter extends BaseAdapter {
	public ArrayList<TopicEntity> list;
	public Context context;
	/**
	 * A single holder field is reassigned on each getView call and is valid only for the row being
	 * bound.
	 */
	private ViewHolder holder;

	public TopicSearchAdapter(Context context, ArrayList<TopicEntity> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Returning false makes the ListView ask isEnabled for each row.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.topic_search_adapter, null);
			holder = new ViewHolder();
			holder.hotTopic = (TextView) convertView.findViewById(R.id.hot_topic);
			holder.attentionTopic = (TextView) convertView.findViewById(R.id.attention_topic);
			holder.topic = (TextView) convertView.findViewById(R.id.topic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null id is shown as an ordinary topic.
		if (null != list.get(position).topic_id) {
			if (list.get(position).topic_id.equals("-1")) {
				holder.hotTopic.setVisibility(View.VISIBLE);
				holder.attentionTopic.setVisibility(View.GONE);
				holder.topic.setVisibility(View.GONE);
			} else if (list.get(position).topic_id.equals("-2")) {
				holder.hotTopic.setVisibility(View.GONE);
				holder.attentionTopic.setVisibility(View.VISIBLE);
				holder.topic.setVisibility(View.GONE);
			} else {
				holder.hotTopic.setVisibility(View.GONE);
				holder.attentionTopic.setVisibility(View.GONE);
				holder.topic.setVisibility(View.VISIBLE);
				holder.topic.setText(list.get(position).getTopicName());
			}
		} else {
			holder.hotTopic.setVisibility(View.GONE);
			holder.attentionTopic.setVisibility(View.GONE);
			holder.topic.setVisibility(View.VISIBLE);
			holder.topic.setText(list.get(position).getTopicName());
		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Uses the getter while getView reads the field directly; "-1".equals handles a null id,
		// so such rows stay enabled.
		return !("-1".equals(list.get(position).getTopic_id()) || "-2".equals(list.get(position).getTopic_id()));
	}

	/**
	 * No notifyDataSetChanged here, so the view refreshes only when the caller asks.
	 */
	public void setList(ArrayList<TopicEntity> list) {
		this.list = list;
	}

	public class ViewHolder {
		public TextView hotTopic;
		public TextView attentionTopic;
		public TextView topic;
	}
}
