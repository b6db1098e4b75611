/*
 * Switches a loading overlay between hidden, loading, failed, no-content and login-prompt states.
 * The constructor finds the four state layouts, the buttons and the text inside the given view,
 * then hides everything. Each show method other than showData makes the overlay visible with
 * exactly one state layout shown. The loading and isNoContent flags are kept in step so callers
 * can query them instead of reading view visibility.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.t.R;

import java.util.List;

public class PubuLoadingGif {
	public LinearLayout liner_nocontent, liner_loading, liner_faile, to_login;// 暂无消息、等待动画、加载失败、未登录Layout
	/**
	 * loading is true only after showLoading; isNoContent is set by showNoContent and cleared only
	 * by showData, so it survives showFiale and showLogin.
	 */
	public boolean loading = false, isNoContent = false;
	public Button but_loadfresh, but_tologin, but_loadfreshagain;
	public TextView text;
	private View loadingView;

	public PubuLoadingGif(Context context, View loadingView) {
		init(context, loadingView);
	}

	public void init(Context context, View loadingView) {
		this.loadingView = loadingView;
		liner_nocontent = (LinearLayout) loadingView
				.findViewById(R.id.line_switch2);
		liner_loading = (LinearLayout) loadingView
				.findViewById(R.id.line_switch3);
		liner_faile = (LinearLayout) loadingView
				.findViewById(R.id.line_switch4);
		to_login = (LinearLayout) loadingView.findViewById(R.id.line_switch5);
		but_loadfresh = (Button) loadingView.findViewById(R.id.but_loadfresh);
		text = (TextView) loadingView.findViewById(R.id.loadingGif_text);
		but_loadfreshagain = (Button) loadingView
				.findViewById(R.id.but_loadfreshagain);
		but_tologin = (Button) loadingView.findViewById(R.id.but_tologin);
		showData();
	}

	/**
	 * Hides the overlay and every state layout, leaving the real content visible; init calls it so
	 * a new instance starts hidden.
	 */
	public void showData() {
		loading = false;
		isNoContent = false;
		loadingView.setVisibility(View.GONE);
		liner_nocontent.setVisibility(View.GONE);
		liner_loading.setVisibility(View.GONE);
		liner_faile.setVisibility(View.GONE);
		to_login.setVisibility(View.GONE);
	}

	/**
	 * An empty list shows the no-content layout, any other list hides the overlay.
	 */
	public void showEitherView(List itemlsit) {
		if (itemlsit.size() == 0) {
			showNoContent();
		} else {
			showData();
		}
	}

	/**
	 * Unlike showData, leaves isNoContent as it was.
	 */
	public void showFiale() {
		loading = false;
		loadingView.setVisibility(View.VISIBLE);
		liner_nocontent.setVisibility(View.GONE);
		liner_loading.setVisibility(View.GONE);
		liner_faile.setVisibility(View.VISIBLE);
		to_login.setVisibility(View.GONE);
	}

	public void showLoading() {
		loading = true;
		loadingView.setVisibility(View.VISIBLE);
		liner_nocontent.setVisibility(View.GONE);
		liner_loading.setVisibility(View.VISIBLE);
		liner_faile.setVisibility(View.GONE);
		to_login.setVisibility(View.GONE);
	}

	public void showLogin() {
		loading = false;
		loadingView.setVisibility(View.VISIBLE);
		liner_nocontent.setVisibility(View.GONE);
		liner_loading.setVisibility(View.GONE);
		liner_faile.setVisibility(View.GONE);
		to_login.setVisibility(View.VISIBLE);
	}

	public void showNoContent() {
		loading = false;
		isNoContent = true;
		loadingView.setVisibility(View.VISIBLE);
		liner_nocontent.setVisibility(View.VISIBLE);
		liner_loading.setVisibility(View.GONE);
		liner_faile.setVisibility(View.GONE);
		to_login.setVisibility(View.GONE);
	}

}
