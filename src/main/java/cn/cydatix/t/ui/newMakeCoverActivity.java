/*
 * Hosts a WebView that runs a cover-making web page and hands that page a parameter string holding
 * the app version and a subscription flag. onCreate picks the page URL from the intent's channel
 * id and sets up the purchase SDK. It then either loads the page at once, when a channel is given,
 * or first asks the server for the user's subscription. The reply callbacks in querySubscribe
 * store errordId and querySubscribeResult and call dealUid, which derives cOrNot and isOutOfDate
 * and then loads the page. When a page whose URL equals MAKE_URL finishes loading, onPageFinish
 * calls the page's main function through setUrlParams. Messages from the page's JavaScript bridges
 * arrive on mHandler and open other screens; a successful return from the order screen starts a
 * new subscription query.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.charge.IAPListener;
import cn.cydatix.t.charge.OrderActivity;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.MakeWebView;
import cn.cydatix.t.components.ProgressBar;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.daydayblog.EverydayBlogActivity;
import cn.cydatix.t.domain.QueryResult;
import cn.cydatix.t.domain.QuerySubscribeData;
import cn.cydatix.t.messageaoi.MessageAoiCommon;
import cn.cydatix.t.messageaoi.MessageNotifictionAoi;
import cn.cydatix.t.msg.QuerySubscriptionUser;
import cn.cydatix.t.msg.UnSubscribeUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.weibolive.WeiZhiBoJSInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mm.purchasesdk.Purchase;

/**
 * 微制作封面制作界面
 */

public class newMakeCoverActivity extends BasicActivity {

    private final static String TAG = "bbking";

    /**
     * Passed to purchase.setAppInfo in onCreate; PAYCODE names the item in order() and query().
     */
    public static final String APPID = "YOUR_APP_ID";
    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String PAYCODE = "YOUR_PAYCODE";

    /**
     * Request code for the order screen opened by mHandler message 1201; onActivityResult matches
     * it to run querySubscribe again.
     */
    public static final int coverToOrder = 1407;

    /**
     * Singleton from Purchase.getInstance(), given the app info and iapListener in onCreate.
     */
    public Purchase purchase;

    private ProgressBar progressBar;
    private MakeWebView makeWebView;

    private Button backBtn;
    private Button coverListBtn;
    private ImageView middleLogo;
    /**
     * Set to true only in onPageFinish and never reset; onClick uses it to choose how the cover
     * list is opened.
     */
    private boolean isFinishedLoad;

    /**
     * Hold the last QueryResult delivered on handler with what 2121 and 2020.
     */
    private QueryResult queryResult;
    private QueryResult orderResult;

    /**
     * Subscription data from the last successful querySubscribe reply; null until then, and
     * dealUid checks for that.
     */
    private QuerySubscribeData querySubscribeResult;

    /**
     * Static and reassigned in onCreate, so the value survives across instances. When catelogId is
     * set and channelId is null, onCreate does not reassign it and the previous value stays.
     * onPageFinish compares the loaded URL with it exactly.
     */
    public static String MAKE_URL = "https://wap.example/asset/201209/mmaker/maker.html";
    public static final String TECH_MAKE_URL = "https://wap.example/asset/201303/tech_maker/maker.html";
    public static final String FILM_MAKE_URL = "https://wap.example/asset/201303/film_maker/maker.html";
    public static final String TOUR_MAKE_URL = "https://wap.example/asset/201303/tour_maker/maker.html";
    public static final String CATE_MAKE_URL = "https://wap.example/asset/201303/cate_maker/maker.html";

    private String channelId = null;
    private String catelogId = null;

    /**
     * Fragment prefixes given to the page's main function, the second followed by catelogId.
     */
    private final static String MAKE_COVER = "#act=index";
    private final static String MAKE_COVER_ID = "#act=catelog&id=";
    /**
     * Static flag cleared at the start of each dealUid call and set when the subscription month is
     * earlier in the current year; mHandler message 1201 forwards it to the order screen.
     */
    private static boolean isOutOfDate = false;
    private int version;
    /**
     * what value sent by the JavaScript bridges to open the page-editing screen.
     */
    private static final int MAKE_RUN_PAGE = 1;

    private IAPListener iapListener;

    /**
     * Error code that dealUid treats as not subscribed.
     */
    private final int notSub = 1748;
    /**
     * Stays -1 until a subscription reply arrives; for -1 or any code other than notSub and 0,
     * dealUid leaves cOrNot as it was.
     */
    private int errordId = -1;
    /**
     * True only for a subscription in the current year and month; onPageFinish sends it to the
     * page as order=1, and sends order=0 otherwise.
     */
    private boolean cOrNot = false;

    /**
     * Calls the page's global main function; the argument is escaped so it stays inside the
     * single-quoted literal, while the log line shows the raw value.
     */
    private void setUrlParams(String getParams) {
        makeWebView.loadUrl("javascript:main('" + escapeJsString(getParams) + "')");
        Log.i("0718", "javascript:main('" + getParams + "')");
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public void dealError(QueryResult left) {
        if (left != null) {
            left.getErrorCode();
        }
    }

    /**
     * Shared HTTP engine used by querySubscribe and unsubscribe; field initialisers run before
     * onCreate.
     */
    private SimpleHttpEngine engine = SimpleHttpEngine.instance();

    /**
     * Turns the last subscription reply into cOrNot and isOutOfDate, then loads the page. The
     * preference stored under the user's id is read; the value "false" with a non-null reply
     * triggers an unsubscribe for the reply's mobile. Otherwise the subscription month and year
     * are compared with the app's current ones. Example: subscribed month 3 and current month 3 of
     * the same year gives true; month 2 against month 3 gives false plus isOutOfDate.
     */
    public void dealUid() {
        String uid = "";
        if (WeiBoApplication.user != null) uid = PreferenceUtil.getValue(WeiBoApplication.user.userId, "");
        // Cleared first so a flag from an earlier reply does not reach the order screen.
        isOutOfDate = false;
        if (errordId == notSub) {
            cOrNot = false;
        } else if (errordId == 0) {

            if (uid.equals("false")) {
                if (querySubscribeResult != null) {
                    unsubscribe(querySubscribeResult.mobile);
                }
                cOrNot = false;
            } else {
                if (querySubscribeResult != null) {
                    int getMonth = getMonthFromDatStr(querySubscribeResult.sub_time);
                    int getYear = getYearFromDatStr(querySubscribeResult.sub_time);
                    // Falls back to the device clock when the app values are unset; Calendar.MONTH
                    // counts from 0, hence the +1.
                    if (WeiBoApplication.year == 0 || WeiBoApplication.month == 0) {
                        WeiBoApplication.month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                        WeiBoApplication.year = Calendar.getInstance().get(Calendar.YEAR);
                    }

                    // A date that fails to parse yields year 0, which is below any real year and
                    // so gives false.
                    if (getYear < WeiBoApplication.year) {
                        cOrNot = false;
                    } else if (getYear == WeiBoApplication.year) {
                        if (getMonth == WeiBoApplication.month) {
                            cOrNot = true;
                        } else if (getMonth < WeiBoApplication.month) {
                            cOrNot = false;
                            isOutOfDate = true;
                        } else {
                            cOrNot = false;
                        }
                    } else
                        cOrNot = false;
                }
            }
        }
        Log.i("0718", "cOrNot---" + cOrNot);
        // onPageFinish sends the parameters only if this URL equals MAKE_URL.
        makeWebView.loadUrl("https://wap.example/asset/201209/mmaker/maker.html");
    }

    /**
     * Parses with the default locale's default date style (DateFormat.getDateInstance cast to
     * SimpleDateFormat) and returns the month 1 to 12, or 0 when parsing fails.
     */
    public int getMonthFromDatStr(String dateStr) {
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat
                .getDateInstance();
        try {
            Date date = formatter.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.get(Calendar.MONTH) + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same parsing as getMonthFromDatStr; returns the calendar year, or 0 on failure.
     */
    public int getYearFromDatStr(String dateStr) {
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat
                .getDateInstance();
        try {
            Date date = formatter.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            Log.i("0718", "RESULT_OK");
            if (requestCode == 100) {
                makeWebView.loadUrl(MAKE_URL);//webview重新加载发表页面，点击封面跳转到发表页面。

            } else if (requestCode == coverToOrder) {
                Log.i("0718", "\u8fd4\u56deresult");
                // 重新查询订阅，结果由dealUid处理
                querySubscribe();
            }
        }
    }

    ;

    /**
     * Back closes the screen. The list button passes the channel and the fromChannel extra on;
     * while the page is still loading it stops the load and waits for result 100 so the page can
     * be reloaded on return.
     */
    @Override
    public void onClick(View view) {
        if (view == backBtn) {//返回按钮
            finish();
        } else if (view == coverListBtn) {

            if (isFinishedLoad) {
                Intent intent = new Intent(newMakeCoverActivity.this, newMakeCoverListActivity.class);
                intent.putExtra("wei_channel_id", channelId);
                intent.putExtra("fromChannel", getIntent().getBooleanExtra("fromChannel", false));
                startActivity(intent);
            } else {
                makeWebView.stopLoading();
                Intent intent = new Intent(newMakeCoverActivity.this, newMakeCoverListActivity.class);
                intent.putExtra("wei_channel_id", channelId);
                intent.putExtra("fromChannel", getIntent().getBooleanExtra("fromChannel", false));
                startActivityForResult(intent, 100);
            }
        }
    }

    private GestureDetector mDetector;
    /**
     * A fling that is mostly horizontal and moves right closes the screen; each fling is reported
     * as consumed.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent motion1, MotionEvent motion2, float velocityX, float velocityY) {
            if (Math.abs(velocityX) > Math.abs(velocityY) && velocityX > 0) {
                newMakeCoverActivity.this.finish();
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.make_main_new);

        goneTitle();

        PackageManager manager;
        manager = getPackageManager();
        try {
            // versionCode is sent to the page; if the lookup fails, version stays 0.
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionCode;
            Log.i("0718", "versioncode-" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mDetector = new GestureDetector(newMakeCoverActivity.this, gestureListener);

        TitleNotify.MakeCoverNewCount = 0;//赋值封面消息个数的数量为0
        MessageAoiCommon.microMake_Num = 0;//赋值微制作主题消息数量为0

        middleLogo = (ImageView) findViewById(R.id.make_title_logo);

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.make_main_title);

        backBtn = (Button) titleLayout.findViewById(R.id.make_title_gather);//返回按钮
        coverListBtn = (Button) titleLayout.findViewById(R.id.make_title_list_btn);//封面列表按钮
        coverListBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        //如果封面列表中传来的参数catelog_id为空，则显示封面列表按钮
        catelogId = getIntent().getStringExtra("catelog_id");
        if (catelogId != null) {//有值就显示返回按钮
            backBtn.setBackgroundResource(R.drawable.make_back_btn);//返回按钮
        } else {//没有值就显示 封面列表按钮
            coverListBtn.setVisibility(View.VISIBLE);//封面列表按钮
        }

        channelId = getIntent().getStringExtra("wei_channel_id");

        // 微制作频道判断
        if (channelId != null) {//首页微制作频道跳转的channelId不为null，再判断是哪个channelId
            backBtn.setBackgroundResource(R.drawable.make_back_btn);
            if (channelId.equals("0")) {
                middleLogo.setBackgroundResource(R.drawable.wei_make_science);
                MAKE_URL = TECH_MAKE_URL;
            } else if (channelId.equals("1")) {
                middleLogo.setBackgroundResource(R.drawable.wei_make_food);
                MAKE_URL = CATE_MAKE_URL;
            } else if (channelId.equals("2")) {
                middleLogo.setBackgroundResource(R.drawable.wei_make_moive);
                MAKE_URL = FILM_MAKE_URL;
            } else if (channelId.equals("3")) {
                middleLogo.setBackgroundResource(R.drawable.wei_make_travel);
                MAKE_URL = TOUR_MAKE_URL;
            }
        } else if (catelogId == null) {//首页想做封面，channelId和catelogId都是null，跳转到微制作编辑首页
            middleLogo.setBackgroundResource(R.drawable.make_logo);
            MAKE_URL = "https://wap.example/asset/201209/mmaker/maker.html";
        }

        RelativeLayout mainContentLayout = (RelativeLayout) findViewById(R.id.make_main_content_layout);
        progressBar = (ProgressBar) mainContentLayout.findViewById(R.id.make_main_progress);
        makeWebView = (MakeWebView) mainContentLayout.findViewById(R.id.make_main_webview);
        // DOM storage plus cache-first loading: cached copies are used when present, even if
        // stale.
        makeWebView.getSettings().setDomStorageEnabled(true);
        makeWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //javascript调用Java方法
        makeWebView.addJavascriptInterface(new WeiZhiZaoJSInterface(mHandler), "make_handler");
        makeWebView.addJavascriptInterface(new WeiZhiBoJSInterface(mHandler), "live");
        makeWebView.addJavascriptInterface(new WeiZhiBoJSInterface(mHandler), "dayday");
        makeWebView.setOnWeizhiboViewCallback(callback);
        //清理微制作的通知
        MessageNotifictionAoi.getInstance(this).getManager().cancel(3);

        // The listener gets handler, not mHandler, whose cases 2020, 2424 and 2121 take
        // QueryResult and other objects.
        iapListener = new IAPListener(this, handler);
        purchase = Purchase.getInstance();

        // Init failures are only printed; later purchase calls go ahead anyway.
        try {
            purchase.setAppInfo(APPID, APPKEY);
            purchase.init(newMakeCoverActivity.this, iapListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //webview加载url之前判断是否订阅微制作
        if (channelId == null) {
            querySubscribe();    //必须放到初始化后执行
        } else {
            makeWebView.loadUrl(MAKE_URL);
        }
        makeWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are copied to the gesture detector; returning false lets the WebView
                // still handle them.
                mDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 2020 shows a toast by error-code group, with no toast for 104 and 102. 2121 runs
            // querySubscribe again for 500, 104 and 501 and otherwise shows the matching toast.
            switch (msg.what) {
                case 2020:
                    orderResult = (QueryResult) msg.obj;
                    Log.i("0718", "--==" + orderResult.getErrorCode() + "-" + orderResult.leftDay + "-" + orderResult.orderID + "-" + orderResult.payCode + "-" + orderResult.tradeCode);
                    if (orderResult.getErrorCode() == 104 || orderResult.getErrorCode() == 102) {
                        // 未登录不提示
                    } else if (orderResult.getErrorCode() == 506 || orderResult.getErrorCode() == 408) {
                        Toast.makeText(newMakeCoverActivity.this, R.string.order_fail_sim, Toast.LENGTH_SHORT).show();
                    } else if (orderResult.getErrorCode() == 115 || orderResult.getErrorCode() == 219) {
                        Toast.makeText(newMakeCoverActivity.this, R.string.order_fail_network, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(newMakeCoverActivity.this, R.string.order_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2424:
                    Log.i("0718", "init-==" + msg.obj.toString());
                    break;
                case 2121:
                    queryResult = (QueryResult) msg.obj;
                    Log.i("0718", "--==" + queryResult.getErrorCode() + "-" + queryResult.leftDay + "-" + queryResult.orderID + "-" + queryResult.payCode + "-" + queryResult.tradeCode);
                    if (queryResult.getErrorCode() == 500 || queryResult.getErrorCode() == 104) {
                        // 未 订阅
                        querySubscribe();
                    } else if (queryResult.getErrorCode() == 501) {
                        querySubscribe();

                    } else if (queryResult.getErrorCode() == 506 || queryResult.getErrorCode() == 408) {
                        Toast.makeText(newMakeCoverActivity.this, R.string.order_fail_sim, Toast.LENGTH_SHORT).show();
                    } else if (queryResult.getErrorCode() == 115 || queryResult.getErrorCode() == 219) {
                        Toast.makeText(newMakeCoverActivity.this, R.string.order_fail_network, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(newMakeCoverActivity.this, R.string.order_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Orders one unit of PAYCODE through the SDK with iapListener; exceptions go to the caller.
     */
    public void order() throws Exception {
        purchase.order(this, PAYCODE, 1, true, iapListener);
    }

    public void query() throws Exception {
        purchase.query(this, PAYCODE, iapListener);
    }

    /**
     * Needs WeiBoApplication.user to be non-null, since its sId is read. Both callbacks end in
     * dealUid, so each reply leads to a page load; if sendRequest throws, neither callback runs
     * and this path loads nothing.
     */
    public void querySubscribe() {
        QuerySubscriptionUser.Request request = new QuerySubscriptionUser.Request(WeiBoApplication.user.sId);
        try {
            engine.sendRequest(2, false, TypeDefine.MSG_QUERY_SUBSRIPTION, request, new SimpleHttpSessionCallback() {

                @Override
                public void onSuccess(int type, Object[] args, Object result) {
                    errordId = ((QuerySubscriptionUser.Respond) result).errorCode;
                    querySubscribeResult = ((QuerySubscriptionUser.Respond) result).data;
                    Log.i("0718", "mobile" + querySubscribeResult.mobile + "-subtime:" + getMonthFromDatStr(querySubscribeResult.sub_time) + "-orderid:" + querySubscribeResult.channel);
                    dealUid();
                }

                @Override
                public void onFailure(int type, Object[] args, int inErrorType, Object msgCode, int errorCode,
                                      String errorMsg) {
                    errordId = errorCode;
                    Log.i("0718", "\u67e5\u8be2\u8ba2\u9605\u5931\u8d25--" + errorMsg + "--" + errorCode);
                    dealUid();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends an unsubscribe for the given mobile; the reply is only logged.
     */
    public void unsubscribe(String mobile) {
        UnSubscribeUser.Request request = new UnSubscribeUser.Request(WeiBoApplication.user.sId, mobile);
        try {
            engine.sendRequest(2, false, TypeDefine.MSG_UNSUBSRIPTION, request, new SimpleHttpSessionCallback() {

                @Override
                public void onSuccess(int type, Object[] args, Object result) {
                    Log.i("0718", "\u5931\u8d25\u9000\u8ba2\u6210\u529f");
                }

                @Override
                public void onFailure(int type, Object[] args, int inErrorType, Object msgCode, int errorCode,
                                      String errorMsg) {
                    Log.i("0730", "\u9000\u8ba2\u5931\u8d25" + errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 接受页面模版传递的消息。
     */
    private Handler mHandler = new Handler() {
        // Overrides dispatchMessage instead of handleMessage, so a Runnable posted here would not
        // run. MAKE_RUN_PAGE opens the page screen with msg.obj as text and reorders an existing
        // instance to the front. 10 closes the screen, 1102 loads the shared failure page, 1101
        // reloads MAKE_URL, and 1201 opens the order screen for a result.
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == MAKE_RUN_PAGE) {
                Intent intent = new Intent(newMakeCoverActivity.this, newMakePageActivity.class);

                intent.putExtra("page_params", msg.obj.toString());
                intent.putExtra("wei_channel_id", channelId);
                intent.putExtra("fromChannel", getIntent().getBooleanExtra("fromChannel", false));
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else if (msg.what == 10) {
                finish();
            } else if (msg.what == 1102) {
                makeWebView.loadUrl(EverydayBlogActivity.loadfailurl);
            } else if (msg.what == 1101) {
                makeWebView.loadUrl(MAKE_URL);    //点击重新加载按钮 重新加载页面
            } else if (msg.what == 1201) {
                Intent intent = new Intent(newMakeCoverActivity.this, OrderActivity.class);
                if (isOutOfDate) {
                    intent.putExtra("isOutOfDate", "isOutOfDate");
                }
                startActivityForResult(intent, coverToOrder);
            }
        }
    };

    private MakeWebView.MakeWebViewCallback callback = new MakeWebView.MakeWebViewCallback() {
        @Override
        public void onLinkLoad(String s) {
        }

        @Override
        public void onPageFinish(String url, WebView webView) {
            Log.i("0718", "\u6210\u529f\u4e86MAKE_URL=" + MAKE_URL + "-url" + url);
            isFinishedLoad = true;
            if (MAKE_URL.equals(url)) {
                // 1-未过期，已经订阅，0-过期或者未订阅
                String print = "1";
                if (!cOrNot) print = "0";
                if (catelogId != null) {
                    Log.i("0718", MAKE_COVER_ID + catelogId + "&version=" + Integer.toString(version) + "&order=" + print);
                    setUrlParams(MAKE_COVER_ID + catelogId + "&version=" + Integer.toString(version) + "&order=" + print);
                } else {
                    Log.i("0718", MAKE_COVER + "&version=" + Integer.toString(version) + "&order=" + print);
                    setUrlParams(MAKE_COVER + "&version=" + Integer.toString(version) + "&order=" + print);
                }
            }

            progressBar.setVisibility(View.GONE);
        }
    };

}
