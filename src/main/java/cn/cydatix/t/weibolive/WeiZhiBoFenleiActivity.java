/*
 * Shows the live-event page for one category in a MyWeizhiboView. The category comes from the
 * "category" extra in onCreate or onNewIntent, and the page address is the url template filled
 * with the category id and a status code. A three-button RadioGroup picks the status, swipes on
 * the web view rotate that selection, and each change runs the page's changeHash script. Two
 * WeiZhiBoJSInterface objects send messages to handler, which opens a broadcast room or reloads
 * the page.
 */
package cn.cydatix.t.weibolive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeizhiboCategoryListTool;
import cn.cydatix.t.domain.WeizhiBoCategory;
import cn.cydatix.t.tool.AVerTise;
import cn.cydatix.t.tool.Tools;

public class WeiZhiBoFenleiActivity extends BasicActivity implements RadioGroup.OnCheckedChangeListener {

	private ImageView classifiedTitleBtn;
	private RadioGroup weizhiboStateSelector;
	private WeizhiboCategoryListTool categoryTool;
	private WeizhiBoCategory currentCategory;
	private MyWeizhiboView contentWebView;
	private ProgressBar webViewProgress;
	private AVerTise av;
	/**
	 * The first %s is the category id and the second the status: "1" living, "2" not started, "3"
	 * ended, matching onCheckedChanged.
	 */
	private String url = "https://v5.wap.139.10086.cn/asset/201208/mlive/live.html#group/%s/%s";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weizhibo_fenlei_main_new);
		
		currentCategory = (WeizhiBoCategory) getIntent().getSerializableExtra("category");
		if (currentCategory != null) 
		{
			setTitle(currentCategory.name);
			setTitleIcon(R.drawable.weizhibo_log, R.drawable.weizhibo_3g_icon);
		}else {
			Toast.makeText(getApplicationContext(), "错误：未知分类", Toast.LENGTH_SHORT).show();
			finish();
			// Returning here skips all view setup, so av stays null; onDestroy checks for that.
			return;
		}
		
		classifiedTitleBtn = createTitleImageView();
		classifiedTitleBtn.setImageResource(R.drawable.weizhibo_classified_bg);
		classifiedTitleBtn.setOnClickListener(this);
		addRightView(classifiedTitleBtn);
		setBack();
		
		
		webViewProgress = (ProgressBar) findViewById(R.id.webViewProgress);
		contentWebView = (MyWeizhiboView) findViewById(R.id.contentWebView);
		contentWebView.addProgressView(webViewProgress);
		contentWebView.setOnWeizhiboViewCallback(webViewcallback);
		// Both script names share one handler, so the page may call either to send the same
		// messages.
		contentWebView.addJavascriptInterface(new WeiZhiBoJSInterface(handler), "live");
		contentWebView.addJavascriptInterface(new WeiZhiBoJSInterface(handler), "dayday");
		contentWebView.loadUrl(String.format(url, currentCategory.id,"1"));

		weizhiboStateSelector = (RadioGroup) findViewById(R.id.weizhiboStateSelector);
		weizhiboStateSelector.setOnCheckedChangeListener(this);
		
		av = new AVerTise(app,WeiZhiBoFenleiActivity.this,(LinearLayout) findViewById(R.id.mad));
		av.getData(AVerTise.POSLIVE);
		
		categoryTool = new WeizhiboCategoryListTool();
		categoryTool.create(this);
		categoryTool.getCategoryList();
		// When no network type is reported, the 404 asset replaces the page requested above.
		if (Tools.getNetWorkType(this) == null) {
			contentWebView.loadUrl("file:///android_asset/404.html");
		}
	}

	private MyWeizhiboView.WeizhiboViewCallback webViewcallback = new MyWeizhiboView.WeizhiboViewCallback() {
		
		@Override
		public void onTouchToRight() {
			switch (weizhiboStateSelector.getCheckedRadioButtonId()) {
			case R.id.living:
				weizhiboStateSelector.check(R.id.notStart);
				break;
				
			case R.id.notStart:
				weizhiboStateSelector.check(R.id.ended);
				break;
				
			case R.id.ended:
				weizhiboStateSelector.check(R.id.living);
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onTouchToLeft() {
			switch (weizhiboStateSelector.getCheckedRadioButtonId()) {
			case R.id.living:
				weizhiboStateSelector.check(R.id.ended);
				break;
				
			case R.id.notStart:
				weizhiboStateSelector.check(R.id.living);
				break;
				
			case R.id.ended:
				weizhiboStateSelector.check(R.id.notStart);
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onPageFinish(String url) {
			
		}
		
		@Override
		public void onLinkLoad(String url) {
			
		}
	};
	@Override
	protected void onDestroy() {
		if (av != null) {
			av.close();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		currentCategory = (WeizhiBoCategory) intent.getSerializableExtra("category");
		if (currentCategory != null) 
		{
			setTitle(currentCategory.name);
		}else {
			Toast.makeText(getApplicationContext(), "错误：未知分类", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// RadioGroup.check does not notify the listener when that id is already checked, so the
		// living case calls changeStatus directly to show the new category.
		if (weizhiboStateSelector.getCheckedRadioButtonId() == R.id.living) {
			changeStatus("1");
		}else {
			weizhiboStateSelector.check(R.id.living);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// Codes come from WeiZhiBoJSInterface: 2 carries decoded room data from
			// forWeizhiboInterface, 1102 comes from reloadPage and 1101 from reloadrefresh.
			// Others, such as the 10 sent by finish, are ignored.
			case 2:
				Intent intent = new Intent(WeiZhiBoFenleiActivity.this,BroadcastRoomActivity.class);
				intent.putExtra("broadcastDataStr", msg.obj.toString());
				startActivity(intent);
				break;
				
			case 1102:
				contentWebView.loadUrl("file:///android_asset/404.html");
				break;
				
			case 1101:
				contentWebView.loadUrl(String.format(url, currentCategory.id,"1"));
				break;
				
			default:
				break;
			}
		};
	};
	
	private void changeStatus(String status) {
		// For category id 7 and status "2" this runs javascript:changeHash('#group/7/2') in the
		// loaded page.
		contentWebView.loadUrl("javascript:changeHash('" + String.format("#group/%s/%s", currentCategory.id,status)+ "')");
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		switch (checkedId) 
		{
		case R.id.living:
				changeStatus("1");
			break;
			
		case R.id.notStart:
				changeStatus("2");
			break;
			
		case R.id.ended:
				changeStatus("3");
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The super call handles the base activity's own clicks; only the category button is added
		// here.
		super.onClick(v);
		
		if (v == classifiedTitleBtn) 
		{
			categoryTool.show();
		}
	}
	
}
