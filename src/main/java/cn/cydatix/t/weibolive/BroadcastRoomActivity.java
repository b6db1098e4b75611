/*
 * Shows one live broadcast in a WebView-based view with two tabs, live content and comments,
 * driven by a radio group. Broadcast data arrives as JSON in the launching intent and is parsed
 * into an entity whose id and status build the page URL. Page JavaScript reaches the activity
 * through two registered interfaces that hold the handler, and the handler reacts to load events,
 * reply requests, data refreshes and subscribe or unsubscribe requests. Subscriptions become
 * AlarmManager broadcasts, and the share button and long-press menu open compose screens or run
 * page scripts.
 */
package cn.cydatix.t.weibolive;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.ui.NewLoginActivity;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.webviewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BroadcastRoomActivity extends BasicActivity implements RadioGroup.OnCheckedChangeListener, View.OnLongClickListener {

    public final String WEIBO_ACTION = "cn.cydatix.t.WEIZHIBO_ORDER_NOTICE";
    private final String live_www_url = "http://share.example/2012/weizhiboxq?live_id=%s";//播放地址

    private final String shareContentStr = "给大家推荐一个不错的直播，来看看吧：“%s”，直播时间：%s，主播:%s。直播地址:%s ";
    private final String commentStr = "我在#微直播#《%s》中发表了评论:";
    private final String replayStr = "我在#微直播#《%s》中回复了%s:";
    private RadioGroup tagBar;
    private WeiZhiBoScoreBar scoreBar;
    private View scoreBarView;
    private Button shareBtn;
    private MyWeizhiboView contentWebView;
    private ProgressBar webViewProgress;

    /**
     * Filled with tab name, broadcast id and status, e.g. ("live", "42", 1) gives a URL ending
     * "#room/live/42_1"; hashUrl is the same fragment alone, used to switch tabs without a reload.
     */
    private String url = "https://asset.example/asset/201208/mlive/live.html#room/%s/%s_%s";
    private String hashUrl = "#room/%s/%s_%s";
    private WeizhiBoEntity bre;
    private int lastLiveScrollY;
    private int lastCommentScrollY;
    /**
     * Set when the page opens a link, so the next reply-type event from the page is consumed
     * instead of opening the reply screen.
     */
    private boolean isLinkClick;
    /**
     * Set from page events in the handler; once true, switching to that tab only changes the page
     * hash instead of loading the full URL again.
     */
    private boolean live_loaded;
    private boolean comment_loaded;
    private String jsonStr = null;

    /**
     * The first visit to a tab loads the whole page; later visits call the page's changeHash
     * script, relying on the loaded flags set by the handler.
     */
    private synchronized void changeLive(String type) {

        if (type.equals("live")) {
            if (!live_loaded) {
                contentWebView.loadUrl(String.format(url, "live", bre.lid, bre.status));
            } else {
                String executeUrl = "javascript:changeHash('" + String.format(hashUrl, type, bre.lid, bre.status) + "')";
                contentWebView.loadUrl(executeUrl);
            }
        } else {
            if (!comment_loaded) {
                contentWebView.loadUrl(String.format(url, "comment", bre.lid, bre.status));
            } else {
                String executeUrl = "javascript:changeHash('" + String.format(hashUrl, type, bre.lid, bre.status) + "')";
                contentWebView.loadUrl(executeUrl);
            }
        }
    }

    /**
     * Created during activity construction, so it runs on the main thread; it is passed to both
     * JavaScript interfaces in onCreate and also used by invokeJsInterface to post work.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // 页面事件：加载完成或回复
                case 2:
                    WeizhiBoEntity event = new WeizhiBoEntity();
                    // Every type-2 message is parsed for its act value; anything other than the
                    // two load events is treated as a reply request.
                    event.jsonToObject(msg.obj.toString());
                    if (event.act.equals("live_loaded")) {
                        live_loaded = true;
                    } else if (event.act.equals("comment_loaded")) {
                        comment_loaded = true;
                    } else {
                        if (isLinkClick) {
                            isLinkClick = false;
                        } else {
                            // Replying needs either kind of signed-in user; with neither, the
                            // login screen opens and no reply screen follows.
                            if (app.user == null && app.sinauser == null)
                            {
                                Intent mIntent = new Intent(getApplicationContext(), NewLoginActivity.class);
                                startActivity(mIntent);
                                return;
                            }
                            WeizhiBoEntity reply = new WeizhiBoEntity();
                            reply.jsonToObject(msg.obj.toString());
                            Intent n = new Intent(getApplicationContext(), PublicActivity.class);
                            n.putExtra("lid", bre.lid);
                            n.putExtra("flag", 53);
                            n.putExtra("title", String.format(replayStr, bre.title, reply.host));
                            n.putExtra("replayHost", reply.host);
                            n.putExtra("url", String.format(live_www_url, bre.lid));
                            startActivity(n);
                        }
                    }
                    break;
                case 10:
                    finish();
                    break;
                case 1102:
                    contentWebView.loadUrl("file:///android_asset/404.html");
                    break;
                case 1101:
                    changeLive("comment");
                    break;
                // 更新直播信息并恢复滚动位置
                case 1:
                    // Parses onto the existing entity, so fields absent from the new JSON may keep
                    // their earlier values.
                    if (bre == null) {
                        bre = new WeizhiBoEntity();
                    }
                    bre.jsonToObject(msg.obj.toString());
                    if (bre.title != null) {
                        setTitle(bre.title);
                    }
                    scoreBar.setBre(bre);
                    // Restores the scroll offset saved in onCheckedChanged for whichever tab is
                    // showing; an offset of zero is left alone.
                    if (tagBar.getCheckedRadioButtonId() == R.id.comment) {
                        if (lastCommentScrollY > 0) {
                            contentWebView.scrollTo(0, lastCommentScrollY);
                        }
                    } else if (tagBar.getCheckedRadioButtonId() == R.id.live) {
                        if (lastLiveScrollY > 0) {
                            contentWebView.scrollTo(0, lastLiveScrollY);
                        }
                    }
                    break;
                // 订阅或取消订阅提醒
                case 3:
                    WeizhiBoOrderEntity order = new WeizhiBoOrderEntity();
                    order.jsonToObject(msg.obj.toString());
                    sendAlarm(order.lid, order);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the handler's thread and tells the page whether this broadcast already has a stored
     * subscription, passing 1 if so and 0 otherwise.
     */
    private void invokeJsInterface(final String id) {

        handler.post(new Runnable() {
            public void run() {
                if (PreferenceUtil.isExitsOrderData(id)) {
                    contentWebView.loadUrl("javascript:setNoticeStatus('" + id + "',1)");

                } else {
                    contentWebView.loadUrl("javascript:setNoticeStatus('" + id + "',0)");

                }
            }
        });
    }

    /**
     * The live tab is reset and fully reloaded, clearing live_loaded so the next tab switch waits
     * for a new load event; the comment tab refreshes in place through a page script.
     */
    private void reflesh() {
        if (tagBar.getCheckedRadioButtonId() == R.id.live) {
            live_loaded = false;
            contentWebView.loadUrl(String.format(url, "live", bre.lid, bre.status));
        } else {
            contentWebView.loadUrl("javascript:refreshComment()");
        }
    }

    /**
     * The pending intent is keyed by the numeric broadcast id, so setting and cancelling for the
     * same id address one alarm; an id such as "1234" gives request code 1234, while a non-numeric
     * id falls back to 100 and such broadcasts share one alarm slot.
     */
    private void sendAlarm(String lid, WeizhiBoOrderEntity entity) {
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(WEIBO_ACTION);
        intent.putExtra("title", "您订阅了微直播已经开始了！");
        intent.putExtra("msg", "" + bre.title);
        intent.putExtra("sid", entity.lid);
        intent.putExtra("json", jsonStr);
        int id = 100;
        try {
            id = Integer.parseInt(lid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PendingIntent pi = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Any act other than order_alarm cancels the alarm and removes the stored subscription.
        if (entity.act.equals("order_alarm")) {

            try {
                // The start time must match this minute-precision pattern in the default time
                // zone; on a parse failure nothing is scheduled or saved.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date dt = dateFormat.parse(entity.startTime);
                alarm.set(AlarmManager.RTC_WAKEUP, dt.getTime(), pi);
                PreferenceUtil.saveOrderData(entity.lid, dt.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            alarm.cancel(pi);
            PreferenceUtil.cancelOrderData(entity.lid);

        }

    }

    /**
     * The three-item menus are shown only when status is 3; with any other status the two-item
     * variants drop the reverse-order entry, which shifts the indexes handled in
     * menuClickListener.
     */
    private static String[] liveMenuStrs = new String[]{"直播内容倒序排序", "刷新内容", "分享到微博"};
    private static String[] liveMenuStrs2 = new String[]{"刷新内容", "分享到微博"};
    private static String[] commentMenuStrs = new String[]{"评论内容倒序排序", "刷新内容", "分享到微博"};
    private static String[] commentMenuStrs2 = new String[]{"刷新内容", "分享到微博"};

    private AlertDialog.Builder liveMenuDialog;
    /**
     * Maps the tapped index back to an action by status, since the item lists differ: with status
     * 3, 0 reverses, 1 refreshes and 2 shares; otherwise 0 refreshes and 1 shares.
     */
    DialogInterface.OnClickListener menuClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case 0:
                    if (bre.status == 3) {
                        contentWebView.loadUrl("javascript:reverseComment()");
                    } else {
                        reflesh();
                    }
                    break;
                case 1:
                    if (bre.status == 3) {
                        reflesh();
                        break;
                    } else {
                        shareLive();
                    }
                    break;
                case 2:
                    shareLive();
                    break;
                default:
                    break;
            }
        }
    };

    private void shareLive() {
        Intent n = new Intent(getApplicationContext(), PublicActivity.class);
        n.putExtra("weizhibo_content", String.format(shareContentStr, bre.title, bre.time, bre.host, String.format(live_www_url, bre.lid)));
        n.putExtra("flag", 51);
        startActivity(n);
    }

    /**
     * A swipe in either direction flips to the other tab, and each finished page load pushes the
     * subscription state back into the page.
     */
    private MyWeizhiboView.WeizhiboViewCallback webViewCallback = new MyWeizhiboView.WeizhiboViewCallback() {
        private void changeChecked() {
            if (tagBar.getCheckedRadioButtonId() == R.id.live) {
                tagBar.check(R.id.comment);
            } else {
                tagBar.check(R.id.live);
            }
        }

        @Override
        public void onLinkLoad(String url) {
            isLinkClick = true;
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.setClass(BroadcastRoomActivity.this, webviewActivity.class);
            startActivity(intent);
        }

        @Override
        public void onTouchToRight() {
            changeChecked();
        }

        @Override
        public void onTouchToLeft() {
            changeChecked();
        }

        @Override
        public void onPageFinish(String url) {
            invokeJsInterface(bre.lid);
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.live:
                lastCommentScrollY = contentWebView.getScrollY();
                changeLive("live");
                shareBtn.setText("分享");
                break;
            case R.id.comment:
                lastLiveScrollY = contentWebView.getScrollY();
                changeLive("comment");
                shareBtn.setText("发言");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both tabs need a signed-in user; the live tab shares the broadcast, while the comment
        // tab opens the compose screen with the comment heading and broadcast address.
        if (v == shareBtn) {
            if (app.user == null && app.sinauser == null)
            {
                Intent intent = new Intent(this, NewLoginActivity.class);
                intent.putExtra("currentEnvironment", "cmcc");
                startActivity(intent);
                return;
            }
            if (tagBar.getCheckedRadioButtonId() == R.id.live) {
                    shareLive();
            } else if (tagBar.getCheckedRadioButtonId() == R.id.comment) {
                Intent n = new Intent(this, PublicActivity.class);
                n.putExtra("lid", bre.lid);
                n.putExtra("flag", 46);
                n.putExtra("url", String.format(live_www_url, bre.lid));
                n.putExtra("title", String.format(commentStr, bre.title));
                startActivity(n);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broadcastroom_new);
        setBack();
        setTitle("微直播");
        setTitleIcon(R.drawable.weizhibo_log, R.drawable.weizhibo_3g_icon);

        scoreBarView = findViewById(R.id.counter_bar);
        scoreBarView.setVisibility(View.GONE);
        webViewProgress = (ProgressBar) findViewById(R.id.progress_weizhibo);
        tagBar = (RadioGroup) findViewById(R.id.top);
        tagBar.setOnCheckedChangeListener(this);
        shareBtn = createTitleButton();
        shareBtn.setText("分享");
        shareBtn.setOnClickListener(this);
        addRightView(shareBtn);

        contentWebView = (MyWeizhiboView) findViewById(R.id.contentWebView);
        contentWebView.addProgressView(webViewProgress);
        // The same handler backs both interface names, so page scripts calling either one feed the
        // same message switch.
        contentWebView.addJavascriptInterface(new WeiZhiBoJSInterface(handler), "live");
        contentWebView.addJavascriptInterface(new WeiZhiBoJSInterface(handler), "dayday");
        contentWebView.setOnWeizhiboViewCallback(webViewCallback);

        contentWebView.setOnLongClickListener(this);
        bre = new WeizhiBoEntity();
        // The broadcast JSON from the intent is kept in jsonStr and later attached unchanged to
        // alarm intents.
        jsonStr = getIntent().getStringExtra("broadcastDataStr");
        bre.jsonToObject(jsonStr);
        if (bre.title != null) {
            setTitle(bre.title);
        }
        scoreBarView.setVisibility(View.VISIBLE);
        scoreBar = new WeiZhiBoScoreBar(scoreBarView);
        scoreBar.setBre(bre);
        // With no network type reported, a bundled error page loads in place of the live tab.
        if (Tools.getNetWorkType(this) == null) {
            contentWebView.loadUrl("file:///android_asset/404.html");
        } else {
            contentWebView.loadUrl(String.format(url, "live", bre.lid, bre.status));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == contentWebView) {
            // The builder is created once and reused; setItems replaces its item list on each long
            // press to match the current tab and status.
            if (liveMenuDialog == null) {
                liveMenuDialog = new AlertDialog.Builder(this);
                liveMenuDialog.setTitle("操作").setNegativeButton("取消", null).create();
            }
            if (tagBar.getCheckedRadioButtonId() == R.id.live) {
                if (bre.status != 3) {
                    liveMenuDialog.setItems(liveMenuStrs2, menuClickListener);
                } else {
                    liveMenuDialog.setItems(liveMenuStrs, menuClickListener);
                }
            } else if (tagBar.getCheckedRadioButtonId() == R.id.comment) {
                if (bre.status != 3) {
                    liveMenuDialog.setItems(commentMenuStrs2, menuClickListener);
                } else {
                    liveMenuDialog.setItems(commentMenuStrs, menuClickListener);
                }
            }

            liveMenuDialog.show();
        }
        return false;
    }
}
