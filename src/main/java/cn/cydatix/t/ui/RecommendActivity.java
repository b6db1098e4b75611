/*
 * Lists recommended apps and opens the chosen one. getApps sends a request with the logged-in
 * user's session id. A null or empty response, a failed request, or no logged-in user all fall
 * back to the fixed list from setDefaultApp, and setAdapter then shows the list and hides the
 * progress bar. Tapping a row launches the app if its package is installed with a launch intent;
 * otherwise it opens the row's url in webviewActivity.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.RecommentAppAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.RecommentApp;
import cn.cydatix.t.msg.RecommentAppsUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;

import java.util.ArrayList;
import java.util.List;

/** 推荐应用页面 */
public class RecommendActivity extends BasicActivity {

	/**
	 * Stays null until getApps or its callback assigns it. Item clicks index into whatever list it
	 * holds at that moment.
	 */
	private List<RecommentApp> apps = null;
	private ListView listView;
	private LinearLayout bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recommentapp);
		needLogin();
		listView = (ListView) findViewById(R.id.listview);
		bar = (LinearLayout) findViewById(R.id.bar);
		setTitle(R.string.more_recommend);
		setBack();

		getApps();

	}

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The row position is used directly as an index into apps, because the adapter was
			// built from the list apps held when the adapter was first set.
			RecommentApp app = apps.get(arg2);
			laucher(app.packagename, app.url);
		}
	};

	private boolean checkApkExist(String packageName) {
		// A null or empty package name counts as not installed, and the package manager is never
		// queried.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
			// data. For such packages getLaunchIntentForPackage can return null, and laucher then
			// falls back to the url.
			getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void getApps() {
		listView.setVisibility(View.GONE);
		// Without a logged-in user no request is sent and the progress bar is never shown; the
		// defaults are displayed immediately.
		if (WeiBoApplication.user == null) {
			apps = setDefaultApp();
			setAdapter();
			return;

		}
		RecommentAppsUser.Request requ = new RecommentAppsUser.Request(WeiBoApplication.user.sId);
		bar.setVisibility(View.VISIBLE);
		try {
			SimpleHttpEngine.instance().sendRequest(TypeDefine.MODULE_CMCC, false,
					TypeDefine.MSG_Recomment_APPS, requ, new SimpleHttpSessionCallback() {

						@Override
						public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
							RecommentAppsUser.Respond res = (RecommentAppsUser.Respond) resObj;
							// A null response falls back to the defaults, and so does a response
							// whose list is empty, which the check below catches.
							if (res != null) {
								apps = new ArrayList<RecommentApp>();
								apps = res.apps;
							}
							else {
								apps = setDefaultApp();
							}
							if (apps.isEmpty()) {
								apps = setDefaultApp();
							}
							setAdapter();
						}

						@Override
						public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj,
								int customErrorCode, String customErrorDesc) {
							// Any request failure shows the defaults instead of an error, so the
							// page always ends with a list.
							apps = setDefaultApp();
							setAdapter();
						}
					});
		} catch (Exception e) {
		}

	}

	/**
	 * An installed package with a launch intent is launched directly, otherwise its url opens in the in-app web page.
	 * Any exception from either path is caught and logged.
	 */
	private void laucher(String pkgName, String url) {
		try {
			Intent laucher = checkApkExist(pkgName) ? getPackageManager().getLaunchIntentForPackage(pkgName) : null;
			if (laucher != null) {
				startActivity(laucher);
			}
			else {
				toWap(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAdapter() {
		if (apps != null) {
			// The adapter and click listener are attached only on the first call. Later calls only
			// change visibility, and the adapter keeps the list it was built with.
			if (listView.getAdapter() == null) {
				RecommentAppAdapter adapter = new RecommentAppAdapter(RecommendActivity.this, apps);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(clickListener);
			}
		}

		// These run even when apps is null, so the progress bar is always hidden once a result or
		// fallback arrives.
		listView.setVisibility(View.VISIBLE);
		bar.setVisibility(View.GONE);
	}

	private List<RecommentApp> setDefaultApp() {
		// Builds five fixed entries, each with a package name to check, a fallback url, a drawable
		// icon and a label. The order of insertion is the display order.
		List<RecommentApp> apps = new ArrayList<RecommentApp>();
		RecommentApp app = new RecommentApp();
		app.packagename = "com.chinamobile.icontacts.im";
		app.url = "http://203.0.113.35/wap/android.php";
		app.imgId = R.drawable.icon_ilink;
		app.name = "移动通信录";
		apps.add(app);

		RecommentApp app2 = new RecommentApp();
		app2.packagename = "com.hy.minifetion";
		app2.url = "http://f.10086.cn";
		app2.imgId = R.drawable.icon_feixin;
		app2.name = "飞信";
		apps.add(app2);

		RecommentApp app3 = new RecommentApp();
		app3.packagename = "oms.mmarket";
		app3.url = "http://a.10086.cn/pams2/s.do?p=72&src=5210011207";
		app3.imgId = R.drawable.icon_mm;
		app3.name = "移动MM商城";
		apps.add(app3);

		RecommentApp app4 = new RecommentApp();
		app4.packagename = "cn.cj.pe";
		app4.url = "http://html5.mail.10086.cn/?Adapt-Flag=on";
		app4.imgId = R.drawable.icon_139mail;
		app4.name = "139邮箱";
		apps.add(app4);
		

		RecommentApp app6 = new RecommentApp();
		app6.packagename = "jb.activity.mbook";
		app6.url = "http://soft.3g.cn/ggsoft/ggbook.aspx?sid=01B119DCD60";
		app6.imgId = R.drawable.book;
		app6.name = "GGBook";
		apps.add(app6);

		return apps;
	}

	/**
	 * 在网页中打开链接
	 * 
	 * @param url
	 */
	private void toWap(String url) {
		try {
			Intent intent = new Intent();
			// The link is passed under the extra key "url". Any exception while starting the
			// activity is swallowed, so a failed start does nothing visible.
			intent.putExtra("url", url);
			intent.setClass(RecommendActivity.this, webviewActivity.class);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

}
