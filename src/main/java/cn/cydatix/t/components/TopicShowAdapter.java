/*
 * Shows a list of topics as "#name#", switching between a browse mode that shows an enter
 * indicator and an edit mode that shows a button on each row. Clicking that button sends the
 * Handler a Message with what 2 and obj set to the row position, leaving the action to the
 * Handler's owner. setEditMode rebinds every row so the visibility change applies at once.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.msg.TopicEntity;

import java.util.List;

public class TopicShowAdapter extends BaseAdapter {
	private List<TopicEntity> topicList;
	private TopicShowHolder holder;
	private LayoutInflater mInflater;
	private boolean editMode;
	private Handler handler;

	/**
	 * The context is used only to build the inflater.
	 */
	public TopicShowAdapter(Context context, List<TopicEntity> topicList, Handler handler) {
		this.topicList = topicList;
		mInflater = LayoutInflater.from(context);
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return topicList.size();
	}

	@Override
	public Object getItem(int position) {
		return topicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.topic_show_adapter, null);
			holder = new TopicShowHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.topic_text);
			holder.enter = convertView.findViewById(R.id.enter);
            holder.btn = (ImageView) convertView.findViewById(R.id.attention);
			convertView.setTag(holder);
		} else {
			holder = (TopicShowHolder) convertView.getTag();
		}
        // Adds a missing leading or trailing "#": "abc" and "#abc" both become "#abc#", and a lone
        // "#" stays as it is; a null topic_name throws NullPointerException at startsWith.
        String text = topicList.get(position).topic_name;
		if(!text.startsWith("#")) {
		    text = "#" + text;
        }
        if (!text.endsWith("#")) {
            text = text + "#";
        }
		holder.textView.setText(text);
        if (editMode) {
            holder.btn.setVisibility(View.VISIBLE);
            holder.enter.setVisibility(View.GONE);
        } else {
            holder.btn.setVisibility(View.GONE);
            holder.enter.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind so that a recycled row reports its current position,
        // not the one it had before.
        holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message m = new Message();
				// The position is boxed as an Integer, and the receiver must cast obj back.
				m.obj = position;
				m.what = 2;
				handler.sendMessage(m);
			}
		});
		return convertView;
	}

	public void setEditMode(boolean edit) {
		editMode = edit;
		notifyDataSetChanged();
	}

	public class TopicShowHolder {
		public TextView textView;
        public ImageView btn;
        public View enter;
        public boolean btnState;
    }
}
