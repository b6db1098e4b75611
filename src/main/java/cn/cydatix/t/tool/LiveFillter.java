/*
 * Builds a vertical LinearLayout holding one inflated live_type_list row per LiveType, skipping
 * the list's first and last items. It then appends that layout to the given container, and every
 * row gets a click listener.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.LiveType;

import java.util.List;

public class LiveFillter {

	private LinearLayout firstLay;
	private LinearLayout secondLay;
	private LinearLayout lastLay;
	private LinearLayout liveList;
	private TextView liveText;
	public List<LiveType> liveType;
	private ViewGroup viewGroup;
	private Context context;

	public LiveFillter(List<LiveType> liveType, LinearLayout liveList, Context context) {
		this.context = context;
		createView(liveType,liveList);
	}
	
	public void createView(List<LiveType> liveType,LinearLayout liveList){
		this.liveType = liveType;
		viewGroup = new LinearLayout(context);
		((LinearLayout) viewGroup).setOrientation(LinearLayout.VERTICAL);
		int size = liveType.size();
		// Skips the first and last entries: a size of 5 inflates rows for indices 1, 2 and 3. With
		// two or fewer entries no row is made, but the empty group is still added.
		for (int i = 1; i < size - 1; i++) {
			View view = View.inflate(context, R.layout.live_type_list,null);
			fillData(view, liveType.get(i), i);
			viewGroup.addView(view, new ViewGroup.LayoutParams(-1, -2));
			setViewClickListener(view);
		}
		liveList.addView(viewGroup);
	}
	
	public void fillData(View view,LiveType liveType,int i){
			// These fields are overwritten for each row, so after createView they refer to the
			// last row's views.
			secondLay=(LinearLayout) view.findViewById(R.id.second_ll);
			liveText = (TextView) view.findViewById(R.id.live_text);
			liveText.setText(liveType.typeName);
	}
	
	private void setViewClickListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
	}

}
