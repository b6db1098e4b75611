/*
 * Shows the day-by-day live home page in a MyWeizhiboView and keeps a WeiZhiBoDateSelector in step
 * with it. The page sends its date list through the script bridge as message 0, which fills the
 * selector, and the selector stays hidden until a page finishes loading. Picking a date, by the
 * arrow buttons or by swiping the web view, runs the page's changeHash script with that date.
 * Handler messages from the two WeiZhiBoJSInterface objects also open broadcast rooms and reload
 * or replace the page.
 */
package cn.cydatix.t.weibolive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiZhiBoDateSelector;
import cn.cydatix.t.components.WeizhiboCategoryListTool;
import cn.cydatix.t.tool.AVerTise;
import cn.cydatix.t.tool.Tools;

public class WeiZhiBoHomeActivity extends BasicActivity {
	private ImageView classifiedTitleBtn;
	private View dateLeftBtn;
	private View dateRightBtn;
	private WeizhiboCategoryListTool categoryTool;
	private WeiZhiBoDateSelector currentDate;
	private AVerTise av;
	private String homeUrl = "https://v5.wap.139.10086.cn/asset/201208/mlive/live.html#index/default";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weizhibo_main_new);
		
		setUpBack();
		mDetector = new GestureDetector(this, gestureListener);
		currentDate = (WeiZhiBoDateSelector) findViewById(R.id.currentDate);
		// It becomes visible in onPageFinish.
		currentDate.setVisibility(View.GONE);
		currentDate.setOnDateChangeListener(dateChangeListener);
		
		classifiedTitleBtn = createTitleImageView();
		classifiedTitleBtn.setImageResource(R.drawable.weizhibo_classified_bg);
		classifiedTitleBtn.setOnClickListener(this);
		addRightView(classifiedTitleBtn);

		setTitle("微直播");
		setTitleIcon(R.drawable.weizhibo_log, R.drawable.weizhibo_3g_icon);
		
		webViewProgress = (ProgressBar) findViewById(R.id.webViewProgress);
		contentWebView = (MyWeizhiboView) findViewById(R.id.contentWebView);
		contentWebView.addProgressView(webViewProgress);
		contentWebView.setOnWeizhiboViewCallback(webViewcallback);
		contentWebView.addJavascriptInterface(new WeiZhiBoJSInterface(handler), "live");
		contentWebView.addJavascriptInterface(new WeiZhiBoJSInterface(handler), "dayday");
		contentWebView.loadUrl(homeUrl);

		av = new AVerTise(app,WeiZhiBoHomeActivity.this,(LinearLayout) findViewById(R.id.mad));
		av.getData(AVerTise.POSLIVE);
		
		dateLeftBtn = findViewById(R.id.dateLeftBtn);
		dateRightBtn = findViewById(R.id.dateRightBtn);
		
		dateLeftBtn.setOnClickListener(this);
		dateRightBtn.setOnClickListener(this);

		categoryTool = new WeizhiboCategoryListTool();
		categoryTool.create(this);
		categoryTool.getCategoryList();
		if (Tools.getNetWorkType(this) == null) {
			contentWebView.loadUrl("file:///android_asset/404.html");
		}
	}
	
	private GestureDetector mDetector;
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling counts only when it is mostly horizontal and ends more than 200 px right of
			// where it began; the screen then closes with the left slide animations.
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				if (e2.getX() - e1.getX() > 200) {
					finish();
					overridePendingTransition(R.anim.anim_left_in,
							R.anim.anim_left_out);
				}
			}
			return true;
		}
	};

	@Override
	protected void onDestroy() {
		// onCreate has no early return here, so av is set by the time this runs.
		av.close();
		super.onDestroy();
	}
	
	private ProgressBar webViewProgress;
	private MyWeizhiboView contentWebView;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
					Intent intent = new Intent(WeiZhiBoHomeActivity.this,BroadcastRoomActivity.class);
					intent.putExtra("broadcastDataStr", msg.obj.toString());
					startActivity(intent);
				break;
			case 0:
					// Carries the decoded date list sent through forWeizhiboInterface.
					currentDate.setDateValues(msg.obj.toString());
				break;
				
			case 1101:
				contentWebView.loadUrl(homeUrl);
				break;
				
			case 1102:
				contentWebView.loadUrl("file:///android_asset/404.html");
				break;

			default:
				break;
			}
		};
	};
	
	private WeiZhiBoDateSelector.OnDateSelectChangeListener dateChangeListener = new WeiZhiBoDateSelector.OnDateSelectChangeListener() {
		
		@Override
		public void onDateChanged(String dateStr, int position) {
			changeDate(dateStr);
		}
	};
	
	private MyWeizhiboView.WeizhiboViewCallback webViewcallback = new MyWeizhiboView.WeizhiboViewCallback() {
		@Override
		public void onTouchToRight() {
			// A leftward drag moves to the next date, and a rightward drag moves back only while
			// the index is above zero.
			currentDate.next();
		}
		
		@Override
		public void onTouchToLeft() {
			if (currentDate.getCurrentIndex() > 0) {
				currentDate.previous();
			}
		}
		
		@Override
		public void onPageFinish(String url) {
			currentDate.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onLinkLoad(String url) {
			
		}
	};
	
	private void changeDate(String dateStr) {
		// For date "d" this runs javascript:changeHash('#index/d') in the loaded page.
		contentWebView.loadUrl("javascript:changeHash('" + String.format("#index/%s", dateStr)+ "')");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == classifiedTitleBtn) {
			categoryTool.show();
		}else if(v == dateLeftBtn){
			currentDate.previous();
		}else if(v == dateRightBtn){
			currentDate.next();
		}
	}

}
