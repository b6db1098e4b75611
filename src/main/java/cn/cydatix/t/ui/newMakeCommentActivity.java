/*
 * Shows a web page in a MakeWebView and turns messages from its JavaScript bridges into app
 * screens. When started with a "fid" extra, each finished page load calls the page's main() with a
 * comment fragment plus the session id. The bridges post to one shared handler. A MAKE_RUN_COMMENT
 * message carries JSON that is parsed into fields. It then opens PublicActivity, either as a
 * comment form when cid, uid and userName are all present, or as a feed detail otherwise. Other
 * message codes close the screen, load a failure page or reload the start page.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.MakeWebView;
import cn.cydatix.t.components.ProgressBar;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.daydayblog.EverydayBlogActivity;
import cn.cydatix.t.weibolive.WeiZhiBoJSInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>制作组评论页面</p>
 */
public class newMakeCommentActivity extends BasicActivity
{
	private static final String TAG = "bbking";
	
	/**
	 * Fragment prefix handed to the page's main() with the feed id appended.
	 */
	private static final String MAKE_COMMENT_ID = "#act=comment&id=";
	
	/**
	 * Message code the JavaScript side uses to request a comment or detail screen.
	 */
	private static final int MAKE_RUN_COMMENT = 2;
	
	private MakeWebView makeWebView;
	
	private ProgressBar progressBar;
	
	private ImageView middleLogo;
	
	private Button backBtn;
	
	private ImageButton refreshBtn;
	
	/**
	 * Feed id from the starting intent, unlike fid, which comes from bridge JSON.
	 */
	private String commentFid ;
	private String fid ;
	private String cid;
	private String uid;
	private String userName;
	private String channelId;
	
	
	
private MakeWebView.MakeWebViewCallback callback = new MakeWebView.MakeWebViewCallback()
{
	
	@Override
	public void onLinkLoad(String URL) {
	}
	
	@Override
	public void onPageFinish(String url, WebView view)
	{
		// Only screens opened with a feed id push the comment fragment, and only then is the
		// progress bar hidden after a load.
		if(commentFid!=null){
			setUrlParams(MAKE_COMMENT_ID+commentFid);
			progressBar.setVisibility(View.GONE);
		}
	}
};
	
	
	/**
	 * Keys that are missing or JSON null leave the earlier field value in place. Malformed JSON is
	 * logged, and all fields are left unchanged. userName arrives URL-encoded and is decoded as
	 * UTF-8, so "a%20b" or "a+b" becomes "a b".
	 */
	private void getDataValues(String json_postdata) {
		try {
			JSONObject jsonObject = new JSONObject(json_postdata);
			if(!jsonObject.isNull("feedId")){
				fid = jsonObject.getString("feedId");
			}

			if(!jsonObject.isNull("cid")){
				cid = jsonObject.getString("cid");
			}

			if(!jsonObject.isNull("uid")){
				uid = jsonObject.getString("uid");
			}

			if(!jsonObject.isNull("userName")){
				String stringTemp = jsonObject.getString("userName");
				try {
					userName = URLDecoder.decode(stringTemp,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	private Handler handler = new Handler()
	{
		@Override
		public void dispatchMessage(android.os.Message msg) 
		{
			
			if(msg.what==MAKE_RUN_COMMENT)
			{
				getDataValues(msg.obj.toString());
				if(cid!=null&&userName!=null&&uid!=null){
					WeiBoApplication.currentSinaOrCmcc = false;
					Intent comment = new Intent(newMakeCommentActivity.this,PublicActivity.class);
					comment.putExtra("cid", cid);
					comment.putExtra("uid", uid);
					comment.putExtra("flag", 49);
					comment.putExtra("remark_flag", true);
					comment.putExtra("onlyCmcc", true);
					comment.putExtra("username", userName);
					comment.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(comment);	
					// Clearing the fields after launch keeps a later message that lacks them from
					// reusing stale values.
					cid=null;
					userName=null;
					uid=null;
				}else{
					WeiBoApplication.currentSinaOrCmcc = false;
					Intent detail = new Intent(newMakeCommentActivity.this,PublicActivity.class);
					detail.putExtra("feed_id",fid);
					detail.putExtra("flag",49);
					detail.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					detail.putExtra("onlyCmcc", true);
					startActivity(detail);
					fid=null;
				}
				
			}
			else if (msg.what == 10) {
				finish();
			}
			else if (msg.what == 1102) {
				makeWebView.loadUrl(EverydayBlogActivity.loadfailurl);
			}
			else if (msg.what == 1101) {
				makeWebView.loadUrl(newMakeCoverActivity.MAKE_URL);
			}
		};
	};
	
	/**
	 * For example, "#act=comment&id=42" becomes that string plus "&sid=" and the user's session
	 * id, then it is passed as a quoted literal to main().
	 */
	private void setUrlParams(String url)
	{
		url +="&sid="+WeiBoApplication.user.sId;
		makeWebView.loadUrl("javascript:main(" + toJsStringLiteral(url) + ")");
	}
	
	private static String toJsStringLiteral(String value)
	{
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}
	
	
	
	@Override
	public void onClick(View v) {
		if(v == backBtn){
			finish();
		}else if(v == refreshBtn){
			// The progress bar shown here is hidden again only by onPageFinish, and only when
			// commentFid is set.
			makeWebView.reload();
			progressBar.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_main_new);
		super.goneTitle();
		
		commentFid = getIntent().getStringExtra("fid");
		channelId = getIntent().getStringExtra("wei_channel_id");
		Log.i("king", "channelIddd "+channelId);
		
		RelativeLayout layoutTop = (RelativeLayout)findViewById(R.id.make_main_title);
		backBtn = (Button)layoutTop.findViewById(R.id.make_title_gather);
		backBtn.setBackgroundResource(R.drawable.make_back_btn);
		backBtn.setOnClickListener(this);
		
		refreshBtn = (ImageButton)layoutTop.findViewById(R.id.make_title_refresh_btn);
		refreshBtn.setVisibility(View.VISIBLE);
		refreshBtn.setOnClickListener(this);
		
		middleLogo = (ImageView)findViewById(R.id.make_title_logo);
		//判断需要显示的LOGO
		if (channelId != null) {
			// Channel ids "0" to "3" pick a themed logo; any other non-null id leaves the logo
			// unset.
			if (channelId.equals("0")) {
				middleLogo.setBackgroundResource(R.drawable.wei_make_science);
			}else if (channelId.equals("1")) {
				middleLogo.setBackgroundResource(R.drawable.wei_make_food);
			}else if (channelId.equals("2")) {
				middleLogo.setBackgroundResource(R.drawable.wei_make_moive);
			}else if (channelId.equals("3")) {
				middleLogo.setBackgroundResource(R.drawable.wei_make_travel);
			}
		}else {
			middleLogo.setBackgroundResource(R.drawable.make_logo);
		}
		
		RelativeLayout layoutMiddle = (RelativeLayout)findViewById(R.id.make_main_content_layout);
		progressBar = (ProgressBar)layoutMiddle.findViewById(R.id.make_main_progress);
		
		makeWebView = (MakeWebView)layoutMiddle.findViewById(R.id.make_main_webview);
		 
		// All three bridges share one handler, so whichever page script calls in, its messages
		// reach dispatchMessage.
		makeWebView.addJavascriptInterface(new WeiZhiZaoJSInterface(handler), "make_handler");
		
		makeWebView.addJavascriptInterface(new WeiZhiBoJSInterface(handler), "handler");
		
		makeWebView.addJavascriptInterface(new WeiZhiBoJSInterface(handler), "dayday");
		
		// The callback is registered before the first load so that the first onPageFinish is not
		// missed.
		makeWebView.setOnWeizhiboViewCallback(callback);
		
		makeWebView.loadUrl(newMakeCoverActivity.MAKE_URL);
	}
}
