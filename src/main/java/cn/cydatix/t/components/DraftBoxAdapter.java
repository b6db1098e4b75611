/*
 * Fills each row of a draft list view from a list of Draft objects: getCount reports the list
 * size, and getView inflates the row layout only for a new view, caches its two text views in a
 * Holder kept as the view's tag, then writes the draft's content and formatted creation time.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.Draft;
import cn.cydatix.t.tool.Tools;

import java.util.List;

/**
 * 草稿箱适配器
 */
public class DraftBoxAdapter extends BaseAdapter {

	public Context context;
	public List<Draft> draftList;

	public DraftBoxAdapter(Context context, List<Draft> draftList) {
		this.context = context;
		this.draftList = draftList;
	}

	class Holder {
		public TextView draftContent;
		public TextView draftTime;
	}

	/**
	 * Reassigned on every getView call, so it refers only to the row bound most recently.
	 */
	public Holder holder;

	@Override
	public int getCount() {
		return draftList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		if (view == null) {
			view = View.inflate(context, R.layout.draftbox_listview, null);
			holder = new Holder();
			holder.draftContent = (TextView) view
					.findViewById(R.id.draft_content);
			holder.draftTime = (TextView) view.findViewById(R.id.draft_time);
			view.setTag(holder);
		} else {
			// A recycled view already carries its Holder, so the findViewById lookups are skipped.
			holder = (Holder) view.getTag();
		}
		holder.draftContent.setText(draftList.get(position).content);
		holder.draftTime.setText(Tools.getBlogTimestampFormat(new Long(
				draftList.get(position).creattime).longValue()));
		return view;
	}
}
