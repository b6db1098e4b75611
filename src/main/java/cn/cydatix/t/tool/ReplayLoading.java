/*
 * Wraps an inflated layout with loading, failure and data areas, showing exactly one at a time,
 * and gives the data area to a ReplayFillter that fills it with reply rows. A new instance starts
 * in the loading state.
 */
package cn.cydatix.t.tool;

import android.view.View;
import android.view.ViewGroup;

import cn.cydatix.t.R;

public class ReplayLoading {

	public ViewGroup viewGroup;
	public ReplayFillter replayFillter;
	public View loadingView, failurView;
	public ViewGroup dataview;

	public ReplayLoading(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
		init();
		// init must run first because it sets dataview, the container the ReplayFillter draws
		// into.
		replayFillter = new ReplayFillter(dataview, viewGroup.getContext());
	}

	public void init() {
		// With viewGroup as root, the layout is attached to it and viewGroup itself is returned,
		// so the lookups below search the whole parent.
		View view = View.inflate(viewGroup.getContext(), R.layout.replayloading,
				viewGroup);
		loadingView = view.findViewById(R.id.linearloading);
		failurView = view.findViewById(R.id.lineloadingfaile);
		dataview = (ViewGroup) view.findViewById(R.id.linedata);
		showLoading();
	}

	public void setWeiboId(String weiboId) {
		replayFillter.setWeiboId(weiboId);
	}
	
	public void showData() {
		loadingView.setVisibility(View.GONE);
		failurView.setVisibility(View.GONE);
		dataview.setVisibility(View.VISIBLE);
	}

	public void showFailur() {
		loadingView.setVisibility(View.GONE);
		failurView.setVisibility(View.VISIBLE);
		dataview.setVisibility(View.GONE);
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		failurView.setVisibility(View.GONE);
		dataview.setVisibility(View.GONE);
	}
}
