/*
 * Switches one screen area between five states, only one shown at a time: the caller's content
 * view, a loading panel, an empty-content panel, a failure panel and a login prompt. A constructor
 * picks the host group. init then attaches the content view and inflates the loading2 panels into
 * that same group. Each show method makes exactly one of the five visible and hides the rest. The
 * public loading and isNoContent flags mirror the current state for callers that read them.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.t.R;

import java.util.List;

public class LoadingGif {
	/**
	 * True only between showLoading and the next show call; every other show method clears it.
	 */
	public boolean loading = false;
	/**
	 * Set by showNoContent and cleared by showData; showFiale, showLoading and showLogin leave it
	 * as it was.
	 */
	public boolean isNoContent = false;

	public ViewGroup viewGroup;
	public Button but_tologin;
	public LinearLayout to_login;
	public LinearLayout liner_faile;
	public LinearLayout liner_loading;
	public LinearLayout liner_nocontent;
	public View showView;
	public TextView text;
	public View but_loadfresh;
	public View but_loadfreshagain;

	public ViewGroup getViewGroup() {
		return viewGroup;
	}

	/**
	 * 
	 * @param context
	 * @param view
	 *            传递进来默认展示的数据页面
	 */
	public LoadingGif(Context context, View view) {
		// Reusing the view's own parent lets the state panels sit beside the content in the
		// existing layout; otherwise a new full-size LinearLayout becomes the host, reachable only
		// through getViewGroup.
		if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
			viewGroup = (ViewGroup) view.getParent();
		} else {
			viewGroup = new LinearLayout(context);
			viewGroup.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
		init(context, view);
	}

	/**
	 * Uses the given group as the host as is; init adds the content view to it only if that view
	 * has no parent yet.
	 */
	public LoadingGif(Context context, View view, ViewGroup customGroup) {
		this.viewGroup = customGroup;
		init(context, view);
	}

	public void init(Context context, View view) {
		showView = view;
		// Skips the add when the view already has a parent, since adding such a view throws; with
		// the first constructor's parent branch this is always skipped.
		if (viewGroup != null && showView.getParent() == null) {
			viewGroup.addView(showView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}

		// With a non-null root, inflate attaches the panels to the host and returns the host
		// itself, so the lookups below search the whole group; this must run after the host is
		// chosen.
		View view1 = View.inflate(context, R.layout.loading2, viewGroup);
		liner_nocontent = (LinearLayout) view1.findViewById(R.id.line_switch2);
		liner_loading = (LinearLayout) view1.findViewById(R.id.line_switch3);
		liner_faile = (LinearLayout) view1.findViewById(R.id.line_switch4);
		to_login = (LinearLayout) view1.findViewById(R.id.line_switch5);
		but_loadfresh = (View) view1.findViewById(R.id.but_loadfresh);
		text = (TextView) view1.findViewById(R.id.loadingGif_text);
		but_loadfreshagain = (View) view1.findViewById(R.id.but_loadfreshagain);
		but_tologin = (Button) view1.findViewById(R.id.but_tologin);
		// Starts in the content state, so every panel stays hidden until another show method is
		// called.
		showData();
	}

	/**
	 * 显示数据
	 */
	public void showData() {
		Log.d("3.8", "showdata");
		loading = false;
		isNoContent = false;
		showView.setVisibility(View.VISIBLE);
		liner_nocontent.setVisibility(View.GONE);
		liner_loading.setVisibility(View.GONE);
		liner_faile.setVisibility(View.GONE);
		to_login.setVisibility(View.GONE);
	}

	/**
	 * 列表为空时显示没有内容，否则显示数据
	 * 
	 * @param datas
	 */
	public void showEitherView(List datas) {
		// An empty list (size 0) shows the no-content panel; one or more items show the content
		// view.
		if (datas.size() == 0) {
			showNoContent();
		} else {
			showData();
		}

	}

	/**
	 * 显示没有内容
	 */
	public void showNoContent() {
		loading = false;
		isNoContent = true;
		showView.setVisibility(View.GONE);
		// The retry button is shown only if the inflated layout provides it; otherwise this step
		// is skipped.
		if (but_loadfreshagain != null)
			but_loadfreshagain.setVisibility(View.VISIBLE);
		liner_nocontent.setVisibility(View.VISIBLE);
		liner_loading.setVisibility(View.GONE);
		liner_faile.setVisibility(View.GONE);
		to_login.setVisibility(View.GONE);
	}

	public void showFiale() {
		loading = false;
		showView.setVisibility(View.GONE);
		liner_nocontent.setVisibility(View.GONE);
		liner_loading.setVisibility(View.GONE);
		liner_faile.setVisibility(View.VISIBLE);
		to_login.setVisibility(View.GONE);
	}

	public void showLoading() {
		loading = true;
		showView.setVisibility(View.GONE);
		liner_nocontent.setVisibility(View.GONE);
		liner_loading.setVisibility(View.VISIBLE);
		liner_faile.setVisibility(View.GONE);
		to_login.setVisibility(View.GONE);

	}

	public void showLogin() {
		loading = false;
		showView.setVisibility(View.GONE);
		liner_nocontent.setVisibility(View.GONE);
		liner_loading.setVisibility(View.GONE);
		liner_faile.setVisibility(View.GONE);
		to_login.setVisibility(View.VISIBLE);
	}

}
