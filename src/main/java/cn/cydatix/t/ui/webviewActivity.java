/*
 * Shows a web page in a WebView with a bottom toolbar, a progress bar and an address menu. The
 * page URL and an optional User come from the launching intent's extras. When a user with an sId
 * is known, every load goes through setWapAccessToken, both the first one and each link the page
 * follows. That method asks SimpleHttpEngine for a token, then loads the URL with the token
 * appended, or the bare URL if the request fails. The WebChromeClient drives the progress widgets,
 * the Menu key toggles the toolbar, and matching .apk downloads are handed to another app via
 * ACTION_VIEW.
 */
package cn.cydatix.t.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.WapAccessTokenUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.DataCheckByHanying;

/**
 * h5页面打开活动
 */

public class webviewActivity extends BasicActivity implements View.OnClickListener {

	private WebView webview1;
	/**
	 * Starting address from the intent extra "url"; the address menu falls back to it when the
	 * WebView reports no current URL.
	 */
	private String url;
	/**
	 * Taken from the intent extra "user", else from WeiBoApplication.user; a non-null sId decides
	 * whether loads request a token first.
	 */
	private User user;

	private ProgressBar bar;
	private TextView barText;

	private Button btn1, btn2, btn3, more;
	private LinearLayout webViewBottom;

	/**
	 * Matched against whole download URLs: text with a slash, then .apk, then either nothing or a
	 * ? or & followed by anything.
	 */
	private String parten = "(.*)/(.*)(.apk)(\\?(.*)|&(.*)|())";

	/**
	 * 打开显示链接
	 * 
	 * @param w
	 *            webview
	 * @param strUrl
	 *            链接
	 */
	private void loadUrl(WebView w, String strUrl) {
		// 我们的链接 请在如下方法中拼参数
		if (user != null && user.sId != null) {
			// With a logged-in user the actual load waits until the token request answers;
			// otherwise the URL loads exactly as given.
			setWapAccessToken(w, strUrl);
		} else {
			w.loadUrl(strUrl);
		}
	}
	
	
	private void saveUrlToClipboardManager(String url){
		// Uses the android.text ClipboardManager; setText replaces whatever the clipboard held.
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
		cmb.setText(url);		
	}

	/**
	 * 对于token回调的处理
	 * 
	 * @param w
	 * @param strUrl
	 */
	private void setWapAccessToken(final WebView w, final String strUrl) {
		if(user== null)
			return;
		if(user.sId== null)
			return;
		// The request carries only the user's sId; the token from the response is appended to the
		// URL in onSuccess.
		WapAccessTokenUser.Request wapTokenReq = new WapAccessTokenUser.Request(
				user.sId);

		try {
			SimpleHttpEngine.instance().sendRequest(
					TypeDefine.MODULE_CMCC, false,
					TypeDefine.MSG_WAPACCESSTOKEN, wapTokenReq,
					new SimpleHttpSessionCallback() {

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {

							String token = ((WapAccessTokenUser.Respond) resObj).token;

							String sUrl = strUrl;

							if (strUrl.contains("?")) {
								sUrl += "&";
							} else {
								sUrl += "?";
							}

							sUrl += ("token=" + token);

							if (w != null)
								w.loadUrl(sUrl);
						}

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode,String customErrorDesc) {
							// If the token cannot be fetched the page still opens without it; the
							// catch below does the same when sending the request throws.
							w.loadUrl(strUrl);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			w.loadUrl(strUrl);
		}

	}

	/*
	 * 弹出当前的Dialog
	 */
	private void setMoreDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = {"打开网址", "复制网址"};
		
		builder.setItems(items,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String current = webview1.getUrl() != null ? webview1.getUrl().replaceFirst("[?&]token=[^&#]*$", "") : url;
						// which is the item index: 0 opens the address in another app, 1 copies it
						// to the clipboard.
						switch (which) {
						case 0:
							Uri uri = Uri.parse(current);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
							break;
						case 1:
							saveUrlToClipboardManager(current);
							break;
						default:
							break;

						}

					}
				});
		builder.setTitle("移动微博");
		builder.create().show();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview1);

		goneTitle();

		SharedPreferences spf = getSharedPreferences("data", Context.MODE_PRIVATE);

		// The hint appears only once: the flag defaults to true and is stored as false right
		// after, in the private "data" preferences.
		if (spf.getBoolean("FirstInWebview", true)) {
			Toast.makeText(this, "按Menu键可以关闭或打开底部工具栏。",
					Toast.LENGTH_LONG).show();
			SharedPreferences.Editor editor = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
			editor.putBoolean("FirstInWebview", false);
			editor.commit();
		}

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 控件无流抖功能

		webViewBottom = (LinearLayout) findViewById(R.id.webView_bottom_rl);
		btn1 = (Button) findViewById(R.id.button1);
		btn2 = (Button) findViewById(R.id.button2);
		btn3 = (Button) findViewById(R.id.button3);
		more = (Button) findViewById(R.id.more);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		more.setOnClickListener(this);

		bar = (ProgressBar) findViewById(R.id.progress_webview);
		barText = (TextView) findViewById(R.id.progress_text);

		webview1 = (WebView) findViewById(R.id.webView1);
		webview1.setVerticalScrollbarOverlay(true);
		webview1.getSettings().setJavaScriptEnabled(true);
		webview1.getSettings().setDomStorageEnabled(true);

		// Plugin settings are applied only on API level 8 and above.
		if (Build.VERSION.SDK_INT >= 8) {
			webview1.getSettings().setPluginsEnabled(true);
			webview1.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		// 页面自适应
		webview1.getSettings().setUseWideViewPort(true);// 使用页面的尺寸
		webview1.getSettings().setLoadWithOverviewMode(true);// 适合屏幕尺寸

		// 重写页面下载事件
		webview1.setDownloadListener(new wvDownListener());

		// Extras are read without a null check, so the launching intent must supply them.
		Bundle bd = getIntent().getExtras();
		url = bd.getString("url");
		user = (User) bd.getSerializable("user");

		// Falls back to the app-wide user so a logged-in session still gets a token when the
		// caller passed none.
		if (user == null)
			if (WeiBoApplication.user != null)
				user = WeiBoApplication.user;

		// 增加到调试
		DataCheckByHanying.writeobj(url, "webviewActivity");
		
		loadUrl(webview1, url);

		WebViewClient wvc = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// Every link the page follows is routed through loadUrl so it also gets a token;
			// returning true stops the WebView from loading the original URL itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					final String strUrl) {

				// 我们的链接 请在如下方法中拼参数
				loadUrl(view, strUrl);

				return true;
			}
		};

		WebChromeClient wcc = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The current URL is shown beside the bar while loading; both are hidden when
				// progress reaches 100 and shown again for any lower value.
				barText.setText(view.getUrl());
				bar.setProgress(newProgress);
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
					barText.setVisibility(View.GONE);
				} else {
					barText.setVisibility(View.VISIBLE);
					bar.setVisibility(View.VISIBLE);

				}
			}

		};

		webview1.setWebViewClient(wvc);
		webview1.setWebChromeClient(wcc);

		// The "zoomable" extra triggers a single zoomIn step after setup.
		boolean isParentMyWeibo = getIntent().getBooleanExtra("zoomable",
				false);

		if (isParentMyWeibo) {
			webview1.zoomIn();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		boolean ret = true;
		// Back steps through page history while there is any, and with no history falls to the
		// default handler; Menu toggles the bottom toolbar and is always consumed.
		if (keycode == KeyEvent.KEYCODE_BACK && webview1.canGoBack()) {
			if (webview1.canGoBack()) {
				webview1.goBack();
			}
		} else if(keycode == KeyEvent.KEYCODE_MENU){
			if(webViewBottom.getVisibility() == View.VISIBLE){
				webViewBottom.setVisibility(View.GONE);
			}else{
				webViewBottom.setVisibility(View.VISIBLE);
			}
		}else {
			ret = super.onKeyDown(keycode, event);
		}
		return ret;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private class wvDownListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			// Only URLs matching parten are opened in another app; every other download is
			// ignored.
			boolean b = url.matches(parten);

			if (b) {
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// button1 and button3 both close the activity, button2 reloads the page, and more opens
		// the address menu.
		case R.id.button1:
			finish();
			break;
		case R.id.button3:
			finish();
			break;
		case R.id.button2:
			webview1.reload();
			break;
		case R.id.more:
			setMoreDialog();
			break;
		}

	}

}
