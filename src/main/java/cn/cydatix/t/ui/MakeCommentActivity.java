/*
 * Loads a web page into MakeWebView and, once a page finishes, calls the page's JavaScript main
 * function with the comment id from the intent and the user's session id. The page answers through
 * JavaScript interfaces bound to handler. A comment message carries JSON whose fields decide
 * whether PublicActivity opens as a reply to a comment or as a comment on a feed. Other message
 * codes close the activity or load another page.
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

public class MakeCommentActivity extends BasicActivity {

    private static final String MAKE_COMMENT_ID = "#act=comment&id=";
    private static final String TAG = "bbking";
    private static final int MAKE_RUN_COMMENT = 2;

    private MakeWebView makeWebView;
    private ProgressBar progressBar;

    private Button backBtn;
    private ImageButton refreshBtn;
    private ImageView middleLogo;

    /**
     * getDataValues fills cid, uid, userName and fid, and they keep their values between messages
     * until handler uses and clears them.
     */
    private String cid;
    private String commentFid;
    private String fid;
    private String uid;
    private String userName;
    private String channelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.make_main_new);
        goneTitle();

        commentFid = getIntent().getStringExtra("fid");
        channelId = getIntent().getStringExtra("wei_channel_id");
        Log.i("king", "channelIddd " + channelId);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.make_main_title);
        backBtn = (Button) layout.findViewById(R.id.make_title_gather);
        backBtn.setBackgroundResource(R.drawable.make_back_btn);
        backBtn.setOnClickListener(this);
        refreshBtn = (ImageButton) layout.findViewById(R.id.make_title_refresh_btn);
        refreshBtn.setVisibility(View.VISIBLE);
        refreshBtn.setOnClickListener(this);
        middleLogo = (ImageView) findViewById(R.id.make_title_logo);
        // Channel ids "0" to "3" pick a channel logo, any other non-null id leaves the logo unset,
        // and a missing id shows the default logo.
        if (channelId != null) {
            if (channelId.equals("0")) {
                middleLogo.setBackgroundResource(R.drawable.wei_make_science);
            } else if (channelId.equals("1")) {
                middleLogo.setBackgroundResource(R.drawable.wei_make_food);
            } else if (channelId.equals("2")) {
                middleLogo.setBackgroundResource(R.drawable.wei_make_moive);
            } else if (channelId.equals("3")) {
                middleLogo.setBackgroundResource(R.drawable.wei_make_travel);
            }
        } else {
            middleLogo.setBackgroundResource(R.drawable.make_logo);
        }

        RelativeLayout layoutContent = (RelativeLayout) findViewById(R.id.make_main_content_layout);
        progressBar = (ProgressBar) layoutContent.findViewById(R.id.make_main_progress);
        makeWebView = (MakeWebView) layoutContent.findViewById(R.id.make_main_webview);
        // handler and callback are field initializers, so they already exist here. The three names
        // all lead to the same handler.
        makeWebView.addJavascriptInterface(new WeiZhiZaoJSInterface(handler), "make_handler");
        makeWebView.addJavascriptInterface(new WeiZhiBoJSInterface(handler), "handler");
        makeWebView.addJavascriptInterface(new WeiZhiBoJSInterface(handler), "dayday");
        makeWebView.setOnWeizhiboViewCallback(callback);
        makeWebView.loadUrl(MakeCoverActivity.MAKE_URL);

    }

    private MakeWebView.MakeWebViewCallback callback = new MakeWebView.MakeWebViewCallback() {

        @Override
        public void onPageFinish(String url, WebView view) {
            // Runs for every finished page, including after a refresh, so main is called again
            // each time. Without a "fid" extra nothing is called and the progress bar stays
            // visible.
            if (commentFid != null) {
                setUrlParams(MAKE_COMMENT_ID + commentFid);
                progressBar.setVisibility(View.GONE);
            }

        }

        @Override
        public void onLinkLoad(String url) {
        }
    };

    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == MAKE_RUN_COMMENT) {
                getDataValues(msg.obj.toString());
                // With cid, userName and uid all present, the message is a reply to a comment;
                // otherwise the comment targets the feed in fid, which may be null.
                if (cid != null && userName != null && uid != null) {
                    WeiBoApplication.currentSinaOrCmcc = false;
                    Intent intentCmcc = new Intent(MakeCommentActivity.this, PublicActivity.class);
                    intentCmcc.putExtra("cid", cid);
                    intentCmcc.putExtra("uid", uid);
                    intentCmcc.putExtra("flag", 49);
                    intentCmcc.putExtra("remark_flag", true);
                    intentCmcc.putExtra("onlyCmcc", true);
                    intentCmcc.putExtra("username", userName);
                    // An existing PublicActivity in the task is brought forward instead of a new
                    // one being stacked.
                    intentCmcc.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    MakeCommentActivity.this.startActivity(intentCmcc);
                    // Clearing these makes the next message take the feed branch unless it sends
                    // them again.
                    cid = null;
                    userName = null;
                    uid = null;
                } else {
                    WeiBoApplication.currentSinaOrCmcc = false;
                    Intent intentPublic = new Intent(MakeCommentActivity.this, PublicActivity.class);
                    intentPublic.putExtra("feed_id", fid);
                    intentPublic.putExtra("flag", 49);
                    intentPublic.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intentPublic.putExtra("onlyCmcc", true);
                    MakeCommentActivity.this.startActivity(intentPublic);
                    fid = null;
                }

            } else if (msg.what == 10) {
                MakeCommentActivity.this.finish();
            } else if (msg.what == 1102) {
                makeWebView
                        .loadUrl(EverydayBlogActivity.loadfailurl);
            } else if (msg.what == 1101) {
                makeWebView.loadUrl(MakeCoverActivity.MAKE_URL);
            }
        }

    };

    /**
     * Only keys present and not JSON null overwrite a field; a parse error is printed and leaves
     * every field as it was. The user name arrives URL-encoded and is decoded as UTF-8, so "a%20b"
     * becomes "a b".
     */
    private void getDataValues(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (!json.isNull("feedId")) {
                fid = json.getString("feedId");
            }
            if (!json.isNull("cid")) {
                cid = json.getString("cid");
            }
            if (!json.isNull("uid")) {
                uid = json.getString("uid");
            }
            if (!json.isNull("userName")) {
                String username = json.getString("userName");
                try {
                    userName = URLDecoder.decode(username, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setUrlParams(String id) {
        // Example: commentFid "42" gives "#act=comment&id=42&sid=" followed by the session id.
        // app.user must be set, since its sId is read directly.
        String url = id + "&sid=" + app.user.sId;
        this.makeWebView.loadUrl("javascript:main" + "('" + toJsStringContent(url) + "')");
    }

    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '#' || c == '=' || c == '&' || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        } else if (v == refreshBtn) {
            makeWebView.reload();
            // onPageFinish hides the bar again only when commentFid is set.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
