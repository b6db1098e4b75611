/*
 * Drives the home timeline screen for two account sides, sina and cmcc, choosing one from
 * WeiBoApplication.currentSinaOrCmcc when created and keeping a separate feed list, adapter,
 * pull-down list, footer and loading view for each. Loads go through SimpleHttpEngine from
 * sendHomeTimeline or, for group id "1", from getPersonBlog. Their success callbacks merge the
 * response into the side's list according to the since/max ids, then call a display method chosen
 * by name through reflection. Pull-down, load-more, tab and group reloads differ only in the ids
 * and callback name they pass. homeHandler lets other screens post count updates, removals and
 * reload requests, and onPositionChanged moves a clock overlay to the time of the top visible
 * feed.
 */
package cn.cydatix.t.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.cacheobj.HomeTimeLine;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.ClockView;
import cn.cydatix.t.components.ExtendedListView;
import cn.cydatix.t.components.ViewPageAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.WeiboFeedListAdapter;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.domain.FeedMes;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.domain.UserProfile;
import cn.cydatix.t.msg.FriendCreateUser;
import cn.cydatix.t.msg.HomeTimeLineUser;
import cn.cydatix.t.msg.PublishTextUser;
import cn.cydatix.t.msg.UserblogUser;
import cn.cydatix.t.msg.UsersProfileUser;
import cn.cydatix.t.service.MicroblogService;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.AVerTise;
import cn.cydatix.t.tool.DataCheckByHanying;
import cn.cydatix.t.tool.ExeThread;
import cn.cydatix.t.tool.FooterItem;
import cn.cydatix.t.tool.Group;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.NotifyUtile;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.PullDownViewGroup;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.tool.Tools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页微博
 */
public class HomeActivity extends BasicActivity implements View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullDownViewGroup.MyPullDownListener, ExtendedListView.OnPositionChangedListener {
    // 在这里声明的业务变量
    private SimpleHttpEngine sengine = SimpleHttpEngine.instance();
    // 在这里声明的视图组件
    private WeiboFeedListAdapter homeAdapter;
    /**
     * Adapter for the sina list; homeAdapter is the cmcc counterpart, and onCreate binds each to
     * its own pull-down list.
     */
    private WeiboFeedListAdapter sinaAdapter;
    /**
     * Request callbacks, the handler and onActivityResult change these lists in place, then pass
     * them to the adapters with setData or refresh with notifyDataSetChanged; feedList is the cmcc
     * side and sinafeedList the sina side.
     */
    private ArrayList<Feed> feedList = new ArrayList<Feed>();
    private ArrayList<Feed> sinafeedList = new ArrayList<Feed>();
    private View titleReLayout;
    private ClockView clockView;
    private View getPasswordDialog;

    /**
     * Number of feeds in the last successful response; the drag callbacks pass it to
     * Tools.showDragToast and reset it to zero.
     */
    private int dragCount = 0;

    public AVerTise av;

    public ViewPager viewPager;// 加载动画页面容器

    public FooterItem footerItem;// 移动微博底部加载更多
    public FooterItem sinaFooterItem;// 新浪微博底部加载更多

    public Group group;// 分组
    public LinearLayout svParentLly;// 分组显示区域
    private LinearLayout groupLayout;// 显示分组垂直架构

    public LoadingGif cmccLoadingGif;// Cmcc加载动画
    public LoadingGif sinaLoadingGif;// Sina加载动画

    public PullDownViewGroup cmccPullDownViewGroup;
    public PullDownViewGroup sinaPullDownViewGroup;

    /**
     * Passed as the last argument of every timeline and own-blog request sent from this screen.
     */
    public String uniquename = "fenzu";

    public int CurrentHttpFlag = 9;

    public ArrayList<cn.cydatix.t.domain.Group> groupList = new ArrayList<cn.cydatix.t.domain.Group>();
    public ArrayList<cn.cydatix.t.domain.Group> sinaGroupList = new ArrayList<cn.cydatix.t.domain.Group>();

    /**
     * Current group id per side: "0" requests the whole timeline, and "1" sends loads to
     * getPersonBlog instead of sendHomeTimeline.
     */
    public String groupId = "0";
    public String sinaGroupId = "0";

    /**
     * Snapshot of WeiBoApplication.currentSinaOrCmcc taken in onCreate, true meaning the sina
     * side; other methods read the static directly, so the two agree only while the static stays
     * unchanged.
     */
    private boolean sinaOrcmcc;

    /**
     * Set by groupMethod and by handler message 1113 and cleared in the timeline success callback;
     * while it is true, groupSwitch empties the side's list when a full reload returns.
     */
    public boolean isGroupOrnot = false;

    private View homegroupLayout;
    private View overlay;
    private View searchView;

    public boolean refleshing = false;

    /**
     * True from the start of a timeline or own-blog request until a callback clears it; while it
     * is true, taps on the group header are ignored.
     */
    private boolean isRefleshing;
    private ImageView publicBTN;
    private Button toEditGroupsBtn;

    /**
     * Passed as the target id of the friend-create request sent when the update dialog is
     * confirmed.
     */
    private static final String CMCCWEIBO_UID = "27404185";// cmcc账号

    /**
     * Asset that copyImageFromAssets must copy before the update dialog publishes its text.
     */
    private static final String FEED_IMG = "feed_img.jpg";// 图片

    private static final String UPDATA_DIGLOG_TIP = "安装成功！把新版推荐给朋友吗?";

    /**
     * UPDATA_MSG, the SHOW_VERSION string and UPDATA_MSG2 are joined in that order to form the
     * text the update dialog publishes.
     */
    private static final String UPDATA_MSG = "各位亲，我刚更新了移动微博Android客户端V";
    private static final String UPDATA_MSG2 = "版本，"
        + "随心所欲更换客户端主题，发图片微博添加水印效果，"
        + "个人主页切换背景图，玩微博再也不会单调无聊了。新版还可以签到和保存草稿，"
        + "现在开始跟朋友们分享微博消息吧。"
        + "下载地址：http://short.example/app";

    public int height = 0;

    /**
     * Builds views for both sides but gives the header views and the loading page only to the
     * active side, then starts the first load and sets up the clock. The pull-down lists must
     * exist before their LoadingGif wrappers, and the adapters must be set before the first
     * sendHomeTimeline, whose callback fills them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sinaOrcmcc = WeiBoApplication.currentSinaOrCmcc;
        Log.d("xxzip", "sinaOrcmccdddd " + sinaOrcmcc);
        // 埋点记录
        ExeThread.run(new Runnable() {

            public void run() {
                if (sinaOrcmcc) {
                    tracker.trackPageView("进入新浪微博");
                } else {
                    tracker.trackPageView("进入移动微博");
                }
            }

        });
        // homeHandler is built by a field initializer, so it already exists here; other code
        // reaches this screen through app.homeHandler until onDestroy clears it.
        app.homeHandler = homeHandler;
        gestureDetector = new GestureDetector(HomeActivity.this, gestureListener);
        setContentView(R.layout.home2);

        getPasswordDialog = findViewById(R.id.getPasswordDialog);
        getPasswordDialog.setVisibility(View.GONE);
        tapCmccUpdate();

        // Container given to AVerTise for its banner; it also becomes the first header of the
        // active list.
        LinearLayout ll = new LinearLayout(this);

        this.av = new AVerTise(app, this, ll);

        // 此处为首页顶部滚动显示小广告的地方需要根据新浪和移动的判断
        av.getData(WeiBoApplication.currentSinaOrCmcc ? AVerTise.POSSINA : AVerTise.POSCMCC);

        // 加载首页搜索框
        searchView = View.inflate(this, R.layout.home_search_bar, null);
        searchView.setOnClickListener(this);

        setUpBack();
        // 加载分组按钮
        homegroupLayout = View.inflate(this, R.layout.home_group_layout, null);
        ImageView tmpView = (ImageView) homegroupLayout.findViewById(R.id.titleIcon);

        if (WeiBoApplication.currentSinaOrCmcc) {
            tmpView.setImageResource(R.drawable.marker_sina);
        } else {
            tmpView.setImageResource(R.drawable.marker_cmcc);
        }

        homegroupLayout.setOnClickListener(this);
        addLeftView(homegroupLayout);

        // 发布
        publicBTN = createTitleImageView();

        addRightView(publicBTN);
        WeiBoApplication.themeTools.setThemeImageResource(publicBTN, "write_icon_show");

        publicBTN.setOnClickListener(this);
        publicBTN.setOnLongClickListener(this);

        // Created hidden; if it is shown, onClick sends its taps to toEditGroup.
        toEditGroupsBtn = createTitleButton();

        addRightView(toEditGroupsBtn);
        toEditGroupsBtn.setVisibility(View.GONE);

        toEditGroupsBtn.setText("编辑分组");
        toEditGroupsBtn.setOnClickListener(this);

        if (WeiBoApplication.currentSinaOrCmcc) {
            if (WeiBoApplication.sinauser != null && WeiBoApplication.sinauser.nickName != null) {
                setTitle(WeiBoApplication.sinauser.nickName);
            } else {
                setTitle("未登录");
            }
        } else {
            if (WeiBoApplication.user != null && WeiBoApplication.user.nickName != null) {
                setTitle(WeiBoApplication.user.nickName);
            } else {
                setTitle("未登录");
            }
        }

        // The drag notice is placed below the title bar.
        titleReLayout = findViewById(R.id.titleLayout);
        overlay = findViewById(R.id.overlay);
        overlay.setOnClickListener(this);
        // 加载分组框
        svParentLly = (LinearLayout) findViewById(R.id.sv_parent_lly);

        groupLayout = (LinearLayout) findViewById(R.id.line_data);

        // 分组框
        if (group == null) {
            // group is null on a fresh instance, so the Group picker is built here with the
            // overlay that closes it.
            group = new Group(this, svParentLly, homegroupLayout, groupLayout, false);

            group.setOverlay(overlay);
        }

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // A tap on the empty part of the group area closes the picker.
        groupLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (group != null) {
                    group.notShow();
                }
            }
        });

        cmccPullDownViewGroup = new PullDownViewGroup(this);
        cmccPullDownViewGroup.setRefreshListener(this);
        sinaPullDownViewGroup = new PullDownViewGroup(this);
        sinaPullDownViewGroup.setRefreshListener(this);

        homeAdapter = new WeiboFeedListAdapter(this);
        sinaAdapter = new WeiboFeedListAdapter(this);

        // Only the active side's list gets the banner and search headers, which is why
        // onPositionChanged subtracts two from the first visible position.
        if (!sinaOrcmcc) {
            cmccPullDownViewGroup.myListView.addHeaderView(ll);
            cmccPullDownViewGroup.myListView.addHeaderView(searchView);
        } else {
            sinaPullDownViewGroup.myListView.addHeaderView(ll);
            sinaPullDownViewGroup.myListView.addHeaderView(searchView);
        }

        // 加载动画
        cmccLoadingGif = new LoadingGif(this, cmccPullDownViewGroup);
        sinaLoadingGif = new LoadingGif(this, sinaPullDownViewGroup);
        // 加载动画上两个按钮
        cmccLoadingGif.but_tologin.setOnClickListener(this);
        cmccLoadingGif.but_loadfresh.setOnClickListener(this);
        sinaLoadingGif.but_tologin.setOnClickListener(this);
        sinaLoadingGif.but_loadfresh.setOnClickListener(this);
        sinaLoadingGif.but_loadfreshagain.setVisibility(View.VISIBLE);
        sinaLoadingGif.but_loadfreshagain.setOnClickListener(this);
        // The pager has a single page: the active side's loading wrapper around its pull-down
        // list.
        List<View> mList = new ArrayList<View>();
        if (WeiBoApplication.currentSinaOrCmcc) {
            mList.add(sinaLoadingGif.getViewGroup());
        } else {
            mList.add(cmccLoadingGif.getViewGroup());
        }
        viewPager = (ViewPager) findViewById(R.id.pagerLayout);
        viewPager.setAdapter(new ViewPageAdapter(mList));

        if (sinaOrcmcc) {
            sinaLoadingGif.but_tologin.setText("登录");
            cmccLoadingGif.but_tologin.setText("登录");
        } else {
            cmccLoadingGif.but_tologin.setText("登录");
            sinaLoadingGif.but_tologin.setText("登录");
        }
        // Touches on the pager go to the fling detector, so a horizontal fling switches tab or
        // exits.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        cmccLoadingGif.but_loadfreshagain.setVisibility(View.VISIBLE);
        cmccLoadingGif.but_loadfreshagain.setOnClickListener(this);

        cmccPullDownViewGroup.myListView.setOnItemClickListener(this);
        cmccPullDownViewGroup.myListView.setHeaderDividersEnabled(false);
        cmccPullDownViewGroup.myListView.setAdapter(homeAdapter);

        // Sina
        sinaPullDownViewGroup.myListView.setHeaderDividersEnabled(false);
        sinaPullDownViewGroup.myListView.setOnItemClickListener(this);
        sinaPullDownViewGroup.myListView.setAdapter(sinaAdapter);
        // 底部视图的设置
        footerItem = new FooterItem(this);
        sinaFooterItem = new FooterItem(this);

        cmccPullDownViewGroup.myListView.setOnItemLongClickListener(this);

        sinaPullDownViewGroup.myListView.setOnItemLongClickListener(this);
        if (app.isAutoLogin) {
            app.isAutoLogin = false;
        }
        // Shows the login prompt when the active side has no user; otherwise it shows the spinner
        // until the first response.
        if (WeiBoApplication.currentSinaOrCmcc) {
            if (WeiBoApplication.sinauser == null) {
                sinaLoadingGif.showLogin();
            } else {
                sinaLoadingGif.showLoading();
            }
        } else {
            if (WeiBoApplication.user == null) {
                cmccLoadingGif.showLogin();
            } else {
                cmccLoadingGif.showLoading();
            }
        }
        // 拉首页消息列表
        if (WeiBoApplication.user != null && !WeiBoApplication.currentSinaOrCmcc) {
            sendHomeTimeline("0", "0", "updateHome", true, groupId);
        } else {
            if (WeiBoApplication.sinauser != null) {
                sendHomeTimeline("0", "0", "sinaUpdateHome", true, groupId);
            }
        }

        Tools.setGroupsData(this);

        // The clock is linked to both lists only when the clockScroll preference, read by
        // getClockSetting with default true, is on.
        clockView = (ClockView) findViewById(R.id.clockView);
        if (getClockSetting()) {
            clockView.setTime(new Date());
            clockView.setVisibility(View.VISIBLE);
            cmccPullDownViewGroup.myListView.setScrollBar(clockView);
            sinaPullDownViewGroup.myListView.setScrollBar(clockView);
            cmccPullDownViewGroup.myListView.setOnPositionChangedListener(this);
            sinaPullDownViewGroup.myListView.setOnPositionChangedListener(this);
        } else {
            clockView.setVisibility(View.INVISIBLE);
        }

        // 安装新版本后第一次进入首页时，弹出提示框
        showUpdataMsgDialog();
    }

    /**
     * 查看微博详情的请求码
     */
    public final int RESULT_BLOGCONTENT = 13;

    /**
     * Created on the main thread during construction, so the list and adapter changes below run on
     * the UI thread. Other screens post to it through app.homeHandler.
     */
    public Handler homeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Copies reply and forward counts onto every feed whose id matches the FeedMes, in
                // the list of the side named by its model.
                case 1111:
                    FeedMes feedMes = (FeedMes) msg.obj;
                    if (cn.cydatix.t.domain.Module.Sina == feedMes.model) {
                        for (int x = 0; x < sinafeedList.size(); x++) {
                            if (sinafeedList.get(x).id.equals(feedMes.id)) {
                                sinafeedList.get(x).replies_count = feedMes.replayCount;
                                sinafeedList.get(x).forward_count = feedMes.forwardCount;
                                sinaAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        for (int x = 0; x < feedList.size(); x++) {
                            if (feedList.get(x).id.equals(feedMes.id)) {
                                feedList.get(x).replies_count = feedMes.replayCount;
                                feedList.get(x).forward_count = feedMes.forwardCount;
                                homeAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                // Removes every feed whose user_id equals the message's id; x-- after a removal
                // re-reads the element that moved into slot x. Example: user ids [a, a, b] with id
                // a: x=0 removes to [a, b], x returns to 0 and removes again, leaving [b].
                case 1112:
                    FeedMes feedMes2 = (FeedMes) msg.obj;
                    if (cn.cydatix.t.domain.Module.Sina == feedMes2.model) {
                        for (int x = 0; x < sinafeedList.size(); x++) {
                            if (sinafeedList.get(x).user_id.equals(feedMes2.id)) {
                                sinafeedList.remove(x);
                                x--;

                                sinaAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        for (int x = 0; x < feedList.size(); x++) {
                            if (feedList.get(x).user_id.equals(feedMes2.id)) {
                                feedList.remove(x);
                                x--;
                                homeAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 1113:// 分组调用
                    // Marks a group switch so the coming full reload starts from an empty list,
                    // then reloads the active side through the tab path, or shows the login prompt
                    // when that side has no user.
                    isGroupOrnot = true;
                    if (WeiBoApplication.currentSinaOrCmcc) {
                        if (WeiBoApplication.sinauser == null) {
                            sinaLoadingGif.showLogin();
                        } else {
                            sinaRefrushFeedForTab();
                        }
                    } else {
                        if (WeiBoApplication.user == null) {
                            cmccLoadingGif.showLogin();
                        } else {
                            refrushFeedForTab();
                        }

                    }
                    break;
                case 1874:// 个人资料编辑
                    // Reads nickname from the bundle, stores it on the cmcc user and in
                    // preferences and retitles. It then drops the cached HomeTimeLine and posts
                    // 1113 to reload; WeiBoApplication.user must be set.
                    Bundle data = msg.getData();
                    String name = data.getString("nickname");
                    Log.d("0820", "33" + name);
                    WeiBoApplication.user.setNickName(name);
                    PreferenceUtil.setCMCCUserNickname(name);

                    setTitle(WeiBoApplication.user.nickName);
                    HomeTimeLine.deleteHomeTimeLine();
                    homeHandler.sendEmptyMessage(1113);
                    break;
                case 1875:

                    // Same cache drop and reload as 1874, without a name change.
                    HomeTimeLine.deleteHomeTimeLine();
                    homeHandler.sendEmptyMessage(1113);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Counts a row as a feed row only when it has a relativecontent child that is VISIBLE; a
     * missing child or any other visibility returns false.
     */
    public boolean getAdapterViewVisibility(View view) {
        View r = view.findViewById(R.id.relativecontent);

        if (r != null) {
            int v = r.getVisibility();

            if (v == View.VISIBLE) {
                return true;
            }
        }

        return false;

    }

    /**
     * Sina display callback for full reloads and load-more, called by name with the request's
     * max_id, so sinceid actually holds max_id. "0" (a full reload) scrolls to the top, and a
     * load-more id keeps the position. An empty list shows the no-content view and leaves the
     * footer alone.
     */
    public void sinaUpdateHome(String sinceid) {

        if (sinafeedList.size() == 0) {
            sinaLoadingGif.showNoContent();
        } else {
            sinaPullDownViewGroup.myListView.myAddFooterView(sinaFooterItem.homeListFootView);

            if (sinafeedList.size() == 0) {
                sinaLoadingGif.showNoContent();
            } else {
                sinaAdapter.setData(sinafeedList);
                sinaLoadingGif.showEitherView(sinafeedList);
            }
            if (sinceid.equals("0")) {
                sinaPullDownViewGroup.myListView.setSelection(0);
            }
            sinaFooterItem.footProgressBar.setVisibility(View.GONE);// gone
            Tools.isRemoveFooter(sinaPullDownViewGroup.myListView, sinaFooterItem.homeListFootView, sinafeedList);
        }
    }

    // 新浪拖动刷新回调
    public void sinaUpdateHomeForDrag(String sinceid) {
        // Pull-down display callback. It restores the item click listener, which sendHomeTimeline
        // removes when a refresh returns 25 or more feeds, and zeroes the sina unread count; a
        // sina user must be set.
        sinaPullDownViewGroup.myListView.setOnItemClickListener(this);
        // 更新用户信息
        WeiBoApplication.sinauser.status_unread = 0;
        // 加入底部更多
        sinaPullDownViewGroup.myListView.myAddFooterView(sinaFooterItem.homeListFootView);
        sinaLoadingGif.showEitherView(sinafeedList);
        sinaAdapter.setData(sinafeedList);
        sinaPullDownViewGroup.stopRefresh();
        // 显示拖动提示消息
        if (isPouse == 0) {
            // isPouse is 1 between onPause and onResume, so the new-feed toast shows only while
            // this screen is in front; when paused, dragCount stays until the next successful
            // response resets it.
            Tools.showDragToast(HomeActivity.this, titleReLayout, dragCount);
            dragCount = 0;
        }
        // 设置底部是否显示

        Tools.isRemoveFooter(sinaPullDownViewGroup.myListView, sinaFooterItem.homeListFootView, sinafeedList);
    }

    // 新浪切换标签回调
    public void sinaUpdateHomeForTab(String sinceid) {
        // Tab-switch display callback. On top of the drag steps it clears the sina new-post flag,
        // refreshes the tab badge through CMCCTabActivity.onNotify, rebinds the adapter and
        // scrolls to the top after a full reload.
        sinaPullDownViewGroup.myListView.setOnItemClickListener(this);
        // 更新用户信息
        WeiBoApplication.sinauser.status_unread = 0;
        CMCCTabActivity.onNotify();
        TitleNotify.sinaHasNewWeibo = false;
        sinaPullDownViewGroup.myListView.myAddFooterView(sinaFooterItem.homeListFootView);
        sinaLoadingGif.showEitherView(sinafeedList);
        sinaAdapter.setData(sinafeedList);
        sinaPullDownViewGroup.myListView.setAdapter(sinaAdapter);
        if (sinceid.equals("0")) {
            sinaPullDownViewGroup.myListView.setSelection(0);
        }
        sinaPullDownViewGroup.stopRefresh();
        // 设置底部是否显示

        Tools.isRemoveFooter(sinaPullDownViewGroup.myListView, sinaFooterItem.homeListFootView, sinafeedList);
    }

    // 基础方法(重新加载分组数据)
    private void reLoadGroup() {
        // Checks whether the selected group id still appears in the app's group list for the
        // active side. If not, it selects the "全部" group, id "0", and reloads through groupMethod;
        // otherwise it refreshes the title and picker. Example: selected group "7" no longer
        // listed, so no match and groupMethod("0", "全部") runs.
        boolean isGroupId = false;

        // 如果分组刷新发现，当前组不存在， 则跳转到全部

        if (WeiBoApplication.currentSinaOrCmcc) {
            for (int x = 0; x < app.sinaGroupList.size(); x++) {
                if (app.sinaGroupList.get(x).id.equals(sinaGroupId)) {
                    isGroupId = true;
                    break;
                }
            }
        } else {
            for (int x = 0; x < app.groupList.size(); x++) {
                if (app.groupList.get(x).id.equals(groupId)) {
                    isGroupId = true;
                    break;
                }
            }
        }
        if (isGroupId == false) {
            cn.cydatix.t.domain.Group firstGroup = new cn.cydatix.t.domain.Group("0", "全部");
            if (firstGroup != null) {
                // 根据选择的分组ID
                groupId = firstGroup.id;
                this.group.groupId = firstGroup.id;
                this.group.groupName = firstGroup.name;

                this.group.adapter.setCurrentGroup(firstGroup);
                // 收缩分组选择框
                this.group.notShow();
                // 改变分组显示信息
                groupMethod(firstGroup.id, firstGroup.name);
            }
        } else {
            if (WeiBoApplication.user != null && !sinaOrcmcc) {
                // 设置标题 未登录时
                if (getTitleLabel() != null && getTitleLabel().equals("未登录")) {
                    setTitle(WeiBoApplication.user.nickName);
                }
                // 分组
                if (this.group == null) {// 分组为空时去创建分组

                    if (WeiBoApplication.user != null) {
                        if (app.groupList.size() != 0) {
                            this.group = new Group(this, svParentLly, homegroupLayout, groupLayout, false);
                        }
                    }
                } else {
                    this.group.adapter.notifyDataSetChanged();
                }
            }

            if (WeiBoApplication.sinauser != null && sinaOrcmcc) {
                // 设置标题 未登录时
                if (getTitleLabel() != null && getTitleLabel().equals("未登录")) {
                    setTitle(WeiBoApplication.sinauser.nickName);
                }
                // 分组
                if (this.group == null) {// 分组为空时去创建分组

                    if (WeiBoApplication.user != null) {
                        if (app.groupList.size() != 0) {
                            this.group = new Group(this, svParentLly, homegroupLayout, groupLayout, false);
                        }
                    }
                } else {
                    this.group.adapter.notifyDataSetChanged();
                }
            }

            // 调用刷新分组 显示/隐藏
            if (this.group != null && this.group.lly.getVisibility() == View.VISIBLE) {

                // Redraws the picker with fresh group data only while it is open.
                if (WeiBoApplication.currentSinaOrCmcc) {
                    this.group.show(sinaOrcmcc, app.sinaGroupList);
                } else {
                    this.group.show(sinaOrcmcc, app.groupList);
                }
            }
        }
    }

    // 请求当前用户信息
    private void refleshUserInfo() {
        // Fetches the active side's profile and, on success, copies nickname and icon onto the
        // in-memory user; failures are ignored. The active side's user must be non-null, which
        // sendHomeTimeline checks before calling this.
        UsersProfileUser.Request request =
            new UsersProfileUser.Request(WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
                : WeiBoApplication.user.sId, WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.userId
                : WeiBoApplication.user.userId);
        try {

            sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false,
                TypeDefine.MSG_USERS_PROFILE, request, new SimpleHttpSessionCallback() {

                    public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj,
                                          int customErrorCode, String customErrorDesc) {
                    }

                    public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                        UsersProfileUser.Respond rep = (UsersProfileUser.Respond) resObj;
                        UserProfile profile = rep.profile;
                        if (WeiBoApplication.currentSinaOrCmcc) {
                            WeiBoApplication.sinauser.nickName = profile.nickname;
                            WeiBoApplication.sinauser.icon = profile.icon;
                        } else {
                            WeiBoApplication.user.nickName = profile.nickname;
                            WeiBoApplication.user.icon = profile.icon;
                        }

                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 下拉 */
    public void onPullRefresh() {
        // Pull-down entry from both PullDownViewGroups, chosen by the side snapshot.
        if (sinaOrcmcc) {
            sinaRefreshFeedDrag();
        } else {
            refrushFeedFordrag();
        }
    }

    /*
     * 新浪下拉 刷新首页消息的功能,空的集合加载上次最新的，不空的集合加载本集中最新的~
     */
    private void sinaRefreshFeedDrag() {

        // Pull-down asks for feeds newer than the list's first id, sent as since_id, and the
        // result is prepended. Example: top id "500" sends since_id "500", max_id "0". An empty
        // list sends both "0", which is loaded as a full list.
        if (sinaGroupId.equals("1")) {
            getPersonBlog("0", sinafeedList.size() == 0 ? "0" : sinafeedList.get(0).id, "sinaUpdateHomeForDrag");
        } else {
            sendHomeTimeline("0", sinafeedList.size() == 0 ? "0" : sinafeedList.get(0).id, "sinaUpdateHomeForDrag", false,
                sinaGroupId);
        }
    }

    public void sinaMoreFeed() {
        // Load-more sends the list's lowest id from Tools.getMinFeedId as max_id with since_id
        // "0", so the success path appends the batch at the end.
        if (sinaGroupId.equals("1")) {
            // 个人微博更多
            getPersonBlog(Tools.getMinFeedId(sinafeedList), "0", "sinaUpdateHome");
        } else {
            // 首页微博更多
            sendHomeTimeline(Tools.getMinFeedId(sinafeedList), "0", "sinaUpdateHome", false, sinaGroupId);
        }
    }

    public void sinaRefrushFeed() {
        // Shows the spinner before a full reload started from the loading view's buttons.
        sinaLoadingGif.showLoading();
        if (sinaGroupId.equals("1")) {
            // 个人
            getPersonBlog("0", "0", "sinaUpdateHome");
        } else {

            sendHomeTimeline("0", "0", "sinaUpdateHome", false, sinaGroupId);
        }

    }

    public void sinaRefrushFeedForTab() {
        // Skips the request while the loading view reports loading, so repeated tab switches do
        // not stack full reloads.
        if (!sinaLoadingGif.loading) {
            if (sinaGroupId.equals("1")) {
                sinaLoadingGif.showLoading();
                getPersonBlog("0", "0", "sinaUpdateHomeForTab");
            } else {
                sinaLoadingGif.showLoading();

                sendHomeTimeline("0", "0", "sinaUpdateHomeForTab", false, sinaGroupId);
            }
        }
    }

    /* 下拉 */
    public void refrushFeedFordrag() {
        // cmcc counterpart of sinaRefreshFeedDrag, using groupId and feedList.
        if (groupId.equals("1")) {
            getPersonBlog("0", feedList.size() == 0 ? "0" : feedList.get(0).id, "updateHomeForDrag");
        } else {

            sendHomeTimeline("0", feedList.size() == 0 ? "0" : feedList.get(0).id, "updateHomeForDrag", false, groupId);
        }
    }

    public void moreFeed() {
        // cmcc load-more; the footer tap shows the progress bar after calling this, and updateHome
        // or the failure path hides it.
        if (groupId.equals("1")) {
            getPersonBlog(Tools.getMinFeedId(feedList), "0", "updateHome");
        } else {

            sendHomeTimeline(Tools.getMinFeedId(feedList), "0", "updateHome", false, groupId);
        }
    }

    public void refrushFeed() {
        // cmcc full reload with the spinner shown first.
        cmccLoadingGif.showLoading();
        if (groupId.equals("1")) {
            // 个人
            getPersonBlog("0", "0", "updateHome");
        } else {
            sendHomeTimeline("0", "0", "updateHome", false, groupId);
        }
    }

    public void refrushFeedForTab() {
        // cmcc tab reload, skipped while a load is already showing.
        if (!cmccLoadingGif.loading) {
            if (groupId.equals("1")) {
                cmccLoadingGif.showLoading();
                getPersonBlog("0", "0", "updateHomeForTab");
            } else {
                cmccLoadingGif.showLoading();
                sendHomeTimeline("0", "0", "updateHomeForTab", false, groupId);
            }
        }
    }

    /**
     * cmcc display callback for full reloads and load-more. Like sinaUpdateHome it receives
     * max_id, so it scrolls to the top only after full reloads, and an empty list shows the
     * no-content view.
     */
    public void updateHome(String sinceid) {

        if (feedList.size() == 0) {
            cmccLoadingGif.showNoContent();
        } else {
            // 加底部更多
            cmccPullDownViewGroup.myListView.myAddFooterView(footerItem.homeListFootView);
            cmccLoadingGif.showEitherView(feedList);
            homeAdapter.setData(feedList);
            if (sinceid.equals("0")) {
                cmccPullDownViewGroup.myListView.setSelection(0);
            }
            footerItem.footProgressBar.setVisibility(View.GONE);// gone
            Tools.isRemoveFooter(cmccPullDownViewGroup.myListView, footerItem.homeListFootView, feedList);
        }
    }

    // 拖动刷新回调
    public void updateHomeForDrag(String sinceid) {
        // cmcc pull-down callback; unlike the sina one, it also rebinds the adapter with
        // setAdapter. A cmcc user must be set.
        cmccPullDownViewGroup.myListView.setOnItemClickListener(this);
        // 更新用户信息
        WeiBoApplication.user.status_unread = 0;
        // 加入底部更多
        cmccPullDownViewGroup.myListView.myAddFooterView(footerItem.homeListFootView);
        cmccLoadingGif.showEitherView(feedList);
        homeAdapter.setData(feedList);
        cmccPullDownViewGroup.myListView.setAdapter(homeAdapter);
        cmccPullDownViewGroup.stopRefresh();
        // 显示拖动提示消息
        if (isPouse == 0) {
            Tools.showDragToast(this, titleReLayout, dragCount);
            dragCount = 0;
        }
        // 设置底部是否显示
        Tools.isRemoveFooter(cmccPullDownViewGroup.myListView, footerItem.homeListFootView, feedList);
    }

    // 切换标签回调
    public void updateHomeForTab(String sinceid) {
        // cmcc tab callback: clears the cmcc new-post flag, refreshes the badge, rebinds and
        // scrolls to the top after a full reload.
        cmccPullDownViewGroup.myListView.setOnItemClickListener(this);
        // 更新用户信息
        WeiBoApplication.user.status_unread = 0;
        CMCCTabActivity.onNotify();
        TitleNotify.cmccHasNewWeibo = false;

        cmccPullDownViewGroup.myListView.myAddFooterView(footerItem.homeListFootView);
        cmccLoadingGif.showEitherView(feedList);
        homeAdapter.setData(feedList);
        cmccPullDownViewGroup.myListView.setAdapter(homeAdapter);
        if (sinceid.equals("0")) {
            cmccPullDownViewGroup.myListView.setSelection(0);
        }
        cmccPullDownViewGroup.stopRefresh();
        // 设置底部是否显示
        Tools.isRemoveFooter(cmccPullDownViewGroup.myListView, footerItem.homeListFootView, feedList);
    }

    // 拉个人微博列表
    public void getPersonBlog(final String maxid, final String sinceid, final String method) {
        // Loads the user's own posts for group "1". method must name a public method of this class
        // taking one String, because the success path looks it up by reflection.
        isRefleshing = true;
        UserblogUser.Request rt;

        // Only the chosen branch of the ternary is evaluated, so only the active side's user must
        // be non-null.
        rt =
            sinaOrcmcc ? new UserblogUser.Request(WeiBoApplication.sinauser.sId, maxid, sinceid,
                Tools.getNetworkCount(this), WeiBoApplication.sinauser.userId) : new UserblogUser.Request(WeiBoApplication.user.sId,
                maxid, sinceid, Tools.getNetworkCount(this), WeiBoApplication.user.userId);
        try {
            sengine.sendRequest(sinaOrcmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false,
                TypeDefine.MSG_USERBLOG, rt, new SimpleHttpSessionCallback() {

                    public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj,
                                          int customErrorCode, String customErrorDesc) {
                        isRefleshing = false;
                        Toast.makeText(HomeActivity.this, customErrorDesc, Toast.LENGTH_SHORT).show();

                        // A failed full reload (both ids "0") empties the side's list, so
                        // sendNetWorkFaile shows the failure view rather than old feeds; msgModule
                        // 1 is sina, any other value cmcc.
                        if (msgModule == 1) {
                            if (maxid.equals("0") && sinceid.equals("0")) {
                                sinafeedList.clear();
                                sinaAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (maxid.equals("0") && sinceid.equals("0")) {
                                feedList.clear();
                                homeAdapter.notifyDataSetChanged();
                            }
                        }

                        sendNetWorkFaile();
                    }

                    public void onSuccess(int msgModule, Object[] msgID, Object resObj) {

                        isRefleshing = false;
                        dragCount = 0;

                        UserblogUser.Respond rep = (UserblogUser.Respond) resObj;
                        ArrayList<Feed> feeds = rep.feeds;
                        dragCount = feeds.size();

                        // Merges by id pair: both "0" replaces the list, a max id alone appends, a
                        // since id alone prepends, and with both set the list stays as it was.
                        if (msgModule == 1) {
                            if (maxid.equals("0") && sinceid.equals("0")) {
                                sinafeedList.clear();
                                sinafeedList.addAll(feeds);
                            } else if (sinceid.equals("0") && !maxid.equals("0")) {
                                // 加载 更多的时候
                                sinafeedList.addAll(feeds);
                                Log.d("blogkk", "点击更多之后--" + sinafeedList.size());
                            } else if (!sinceid.equals("0") && maxid.equals("0")) {
                                // 刷新
                                sinafeedList.addAll(0, feeds);
                            }
                        } else {
                            if (maxid.equals("0") && sinceid.equals("0")) {
                                feedList.clear();
                                feedList.addAll(feeds);
                            } else if (sinceid.equals("0") && !maxid.equals("0")) {
                                // 加载 更多的时候
                                feedList.addAll(feeds);
                                Log.d("blogkk", feedList.size() + "");
                            } else if (!sinceid.equals("0") && maxid.equals("0")) {
                                // 刷新
                                feedList.addAll(0, feeds);
                            }
                        }

                        try {
                            // Calls the display method named by method, passing maxid. getMethod
                            // finds only public methods with one String parameter, and a failed
                            // lookup or call is printed and swallowed, so a renamed callback stops
                            // updating the screen without error.
                            HomeActivity.class.getMethod(method, String.class).invoke(HomeActivity.this, maxid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, uniquename);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 拉首页微博timeline
     */
    public void sendHomeTimeline(final String max_id, final String since_id, final String method,
                                 final boolean isDelete, final String groupId) {

        // Sends one timeline page. Both ids "0" mean a full load, since_id asks for newer feeds
        // and max_id for older ones. The groupId parameter hides the field of the same name, and
        // isDelete goes to sendRequest and also blocks the unread reset below.
        isRefleshing = true;
        if (sinaOrcmcc) {
            if (sinaGroupList.size() == 0) {

            }
        } else {
            if (groupList.size() == 0) {

            }
        }

        // With no session on the active side, the pull-down spinner stops and nothing is sent.
        if (sinaOrcmcc) {
            if (WeiBoApplication.sinauser == null || WeiBoApplication.sinauser.sId == null) {
                // 新浪还未登录，不支持
                sinaPullDownViewGroup.stopRefresh();
                return;
            }
        } else {
            if (WeiBoApplication.user == null || WeiBoApplication.user.sId == null) {
                // 移动还未登录，不支持
                cmccPullDownViewGroup.stopRefresh();
                return;
            }
        }

        // Called for every timeline request that passes the login check above.
        refleshUserInfo();

        HomeTimeLineUser.Request request =
            new HomeTimeLineUser.Request(sinaOrcmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId, max_id, since_id,
                Tools.getNetworkCount(this), groupId);
        try {
            sengine.sendRequest(sinaOrcmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, // 1表示新浪，2表示移动
                isDelete, TypeDefine.MSG_HOME_TIME_LINE, request, new SimpleHttpSessionCallback() {

                    public void onSuccess(int msgModule, Object[] msgID, Object resObj) {

                        isRefleshing = false;

                        // Only a refresh of the whole timeline that is not isDelete, with group
                        // "0" and since_id above 0, clears the side's unread count and new-post
                        // flag. Example: since_id "500" on group "0" clears them; a load-more with
                        // since_id "0" leaves them.
                        if ((!isDelete) && groupId.equals("0") && Tools.parseLong(since_id) > 0) {
                            User pm = null;
                            if (cn.cydatix.t.domain.Module.Sina == msgModule) {
                                pm = WeiBoApplication.sinauser;
                            } else {
                                pm = WeiBoApplication.user;
                            }
                            if (pm != null) {
                                pm.status_unread = 0;

                            }
                            // 刷新未读提示
                            CMCCTabActivity.onNotify();
                            if (sinaOrcmcc) {
                                TitleNotify.sinaHasNewWeibo = false;
                            } else {
                                TitleNotify.cmccHasNewWeibo = false;
                            }
                        }

                        // Runs before the merge, so a pending group switch starts from an empty
                        // list.
                        groupSwitch(msgModule, since_id, max_id);

                        isGroupOrnot = false;

                        dragCount = 0;
                        HomeTimeLineUser.Respond response = (HomeTimeLineUser.Respond) resObj;
                        ArrayList<Feed> feeds = response.feeds;

                        // Prefetches the original image of each feed and of its root only when
                        // Tools.isNetworkAvailable returns 1.
                        if (Tools.isNetworkAvailable(HomeActivity.this) == 1) {

                            for (int i = 0; i < feeds.size(); i++) {

                                if (feeds.get(i).original_pic != null && !feeds.get(i).original_pic.equals("")) {

                                    Tools.downloadImage(feeds.get(i).original_pic);
                                }

                                if (feeds.get(i).root != null) {
                                    if (feeds.get(i).root.original_pic != null && !feeds.get(i).root.original_pic.equals("")) {
                                        Tools.downloadImage(feeds.get(i).root.original_pic);
                                    }
                                }

                            }

                        }

                        if (feeds.size() > 0) {
                            // 移动：更新心跳用的最新微博ID
                            if (2 == msgModule) {
                                // The stored heartbeat id only moves forward, compared as numbers,
                                // and feeds.get(0) is taken as the newest. Only the cmcc side
                                // (msgModule 2) writes it.
                                if (Tools.parseLong(PreferenceUtil.getValue("SinceIdForHeartBeat", "0")) < Tools
                                    .parseLong(feeds.get(0).id)) {

                                    PreferenceUtil.setValue("SinceIdForHeartBeat", feeds.get(0).id);

                                }
                            }
                            dragCount = feeds.size();

                            // A refresh batch of 25 or more drops the existing list, so the list
                            // then holds only the new batch. The item click listener is removed
                            // until a drag or tab callback restores it; full loads and load-more
                            // (since_id "0") skip this.
                            if (dragCount >= 25) {
                                if (!since_id.equals("0")) {
                                    if (2 == msgModule) {
                                        feedList.clear();
                                        homeAdapter.notifyDataSetChanged();
                                        cmccPullDownViewGroup.myListView.setOnItemClickListener(null);
                                    } else {
                                        sinafeedList.clear();
                                        sinaAdapter.notifyDataSetChanged();
                                        sinaPullDownViewGroup.myListView.setOnItemClickListener(null);
                                    }
                                }
                            }

                            // Newer feeds are inserted one at a time at index 0, walking the batch
                            // backwards, which keeps the batch order at the top. Batch [C, B, A]
                            // inserts A, then B above it, then C, giving C, B, A. Full and older
                            // batches are appended.
                            if (msgModule == 1) {
                                if (!since_id.equals("0")) {
                                    for (int x = feeds.size() - 1; x >= 0; x--) {
                                        sinafeedList.add(0, feeds.get(x));
                                    }

                                } else {
                                    sinafeedList.addAll(feeds);
                                }
                            } else {
                                if (!since_id.equals("0")) {
                                    for (int x = feeds.size() - 1; x >= 0; x--) {
                                        feedList.add(0, feeds.get(x));
                                    }
                                } else {
                                    feedList.addAll(feeds);
                                }
                            }
                        }

                        // The sina branch tests the whole list, while the cmcc branch tests only
                        // this batch, so an empty cmcc batch hides the clock even when earlier
                        // feeds remain.
                        if (WeiBoApplication.currentSinaOrCmcc) {
                            if (sinafeedList.size() != 0 && getClockSetting()) {
                                clockView.setVisibility(View.VISIBLE);
                            } else {
                                clockView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (feeds.size() == 0 || !getClockSetting()) {
                                clockView.setVisibility(View.INVISIBLE);
                            } else {
                                clockView.setVisibility(View.VISIBLE);

                            }
                        }

                        // Same reflective call as in getPersonBlog, passing max_id.
                        try {
                            HomeActivity.class.getMethod(method, String.class).invoke(HomeActivity.this,
                                max_id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj,

                    int customErrorCode, String customErrorDesc) {
                        // Hides the cmcc footer's progress bar; sendNetWorkFaile hides the sina
                        // one.
                        footerItem.footProgressBar.setVisibility(View.GONE);// gone
                        isRefleshing = false;
                        // groupSwitch runs on failure too, so a failed group change still empties
                        // the list before the failure view appears.
                        groupSwitch(msgModule, since_id, max_id);
                        Toast.makeText(HomeActivity.this, customErrorDesc, Toast.LENGTH_SHORT).show();
                        sendNetWorkFaile();
                    }

                }, uniquename);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    // 切换分组
    public void groupSwitch(int msgModule, String since_id, String max_id) {
        // Clears only for a full reload (both ids "0") while a group switch is pending. msgModule 1
        // is the sina list; any other value is the cmcc list.
        if (isGroupOrnot) {
            // Example: groupMethod sets isGroupOrnot and sends ids "0" and "0", so the old group's
            // feeds are dropped when the response arrives instead of being mixed with the new
            // group's.
            if (since_id.equals("0") && max_id.equals("0")) {
                if (msgModule == 1) {
                    sinafeedList.clear();
                } else {
                    feedList.clear();
                }
            }
        }
    }

    // 分组
    public void groupMethod(String id, String name) {
        // Applies a group chosen in the picker: stores its id for the active side and sets the
        // title to the group name, or to the nickname for "全部". It then shows the spinner and
        // starts a full reload. The name "我的微博" goes to getPersonBlog, and the cmcc title is
        // parsed as HTML.
        isGroupOrnot = true;
        if (sinaOrcmcc) {
            sinaGroupId = id;
            if (!name.equals("全部")) {
                setTitle(name);// 设置标题
            } else {
                setTitle(WeiBoApplication.sinauser.nickName);// 设置用户昵称
            }
            sinaLoadingGif.showLoading();
            Log.d("blogkk", "~~" + sinaGroupId + "@@" + name);

            if (name.equals("我的微博")) {
                Log.d("blogkk", "点击了我的微博");
                getPersonBlog("0", "0", "sinaUpdateHome");

            } else {
                sendHomeTimeline("0", "0", "sinaUpdateHome", false, sinaGroupId);
            }
        } else {
            this.groupId = id;
            if (!name.equals("全部")) {
                setTitle(Html.fromHtml(name));// 设置标题
            } else {
                setTitle(WeiBoApplication.user.nickName);// 设置用户昵称
            }
            cmccLoadingGif.showLoading();
            if (name.equals("我的微博")) {
                getPersonBlog("0", "0", "updateHome");

            } else {
                sendHomeTimeline("0", "0", "updateHome", false, this.groupId);
            }
        }
    }

    // 从微博详情页返回时同步列表
    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches on resultCode 13, the same value as RESULT_BLOGCONTENT, and replaces the active
        // list with the detail screen's "list" extra only when the sizes differ. Example: 20 feeds
        // sent and 19 returned replaces the list; 20 returned with changed counts keeps it.
        switch (resultCode) {
            case 13:
                ArrayList<Feed> list = (ArrayList<Feed>) data.getSerializableExtra("list");
                if (sinaOrcmcc) {
                    if (sinafeedList.size() != list.size()) {
                        sinafeedList.clear();
                        sinafeedList.addAll(list);
                        sinaAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (feedList.size() != list.size()) {
                        feedList.clear();
                        feedList.addAll(list);
                        homeAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onItemClick
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        DataCheckByHanying.writeobj(parent.getClass().getName() + "1" + view.getClass().getName(), "onItemClick");

        // The row's Feed comes from its R.id.resId tag, which header and footer rows do not have.
        // The detail screen gets the whole active list and reports back through onActivityResult.
        Feed feed = null;
        feed = getFeedId(view);

        if (getAdapterViewVisibility(view) && feed != null) {
            // A feed with a null or empty id gets a toast instead of opening its details.
            if (feed.id == null || feed.id.equals("")) {
                Toast.makeText(this, "已注销用户", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, BlogContentActivity.class);
                intent.putExtra("feed", feed);
                intent.putExtra("feedList", sinaOrcmcc ? sinafeedList : feedList);// 传当前页面的微博
                intent.putExtra("activityName", getClass().getName());
                startActivityForResult(intent, RESULT_BLOGCONTENT);
            }
        }
    }

    /**
     * onItemLongClick
     * 
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int,
     *      long)
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        Feed feed = null;
        feed = getFeedId(view);

        if (feed != null) {
            // Opens the long-press menu from Tools.getHomeLongClick with the active side's
            // adapter; returning true consumes the press even for rows with no feed.
            Tools.getHomeLongClick(HomeActivity.this, feed, sinaOrcmcc ? sinaAdapter : homeAdapter, app).show();
        }
        return true;
    }

    // 分组展开时，返回键先收起分组
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Depends on group having been built in onCreate; after closing the picker it returns
        // false without passing the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK && group.showOrNot) {
            group.notShow();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private Feed getFeedId(View view) {
        // Null for views that carry no tag.
        Feed feed = (Feed) view.getTag(R.id.resId);
        return feed;
    }

    private GestureDetector gestureDetector;

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Acts only on flings more horizontal than vertical: rightward (positive velocityX) calls
        // exit on the parent, leftward switches to tabMessage. The parent must be a
        // CMCCTabActivity, and every fling is reported as handled.
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0) {

                    ((CMCCTabActivity) getParent()).exit();
                } else {
                    ((CMCCTabActivity) getParent()).setTab("tabMessage");
                }
            }
            return true;
        }
    };

    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the activity itself also go to the fling detector.
        return gestureDetector.onTouchEvent(event);
    }

    protected void onPause() {

        // isPouse controls the new-feed toast in the drag callbacks.
        isPouse = 1;
        super.onPause();

    }

    protected void onResume() {
        super.onResume();
        isPouse = 0;
        // Without a session on the active side, the screen opens NewLoginActivity with the side
        // name and the toHometimeline flag, then finishes.
        if (sinaOrcmcc) {
            if (WeiBoApplication.sinauser != null && WeiBoApplication.sinauser.sId != null) {
                // 新浪已经登录，支持
            } else {
                // 新浪还未登录，不支持
                Intent loginActivity = new Intent(this, NewLoginActivity.class);
                loginActivity.putExtra("currentEnvironment", "sina");
                loginActivity.putExtra("toHometimeline", true);
                startActivity(loginActivity);
                finish();
            }
        } else {
            if (WeiBoApplication.user != null && WeiBoApplication.user.sId != null) {
                // 移动已经登录，支持
            } else {
                // 移动还未登录，不支持
                Intent loginActivity = new Intent(this, NewLoginActivity.class);
                loginActivity.putExtra("currentEnvironment", "cmcc");
                loginActivity.putExtra("toHometimeline", true);
                startActivity(loginActivity);
                finish();
            }
        }

        // Hides the clock on resume when the active list is empty; the next scroll or response
        // shows it again.
        int count = 0;
        if (WeiBoApplication.currentSinaOrCmcc) {
            count = sinafeedList.size();
        } else {
            count = feedList.size();
        }

        if (count == 0) {
            clockView.setVisibility(View.INVISIBLE);
        }

    }

    protected void onDestroy() {

        // Clearing the handler first stops other screens posting to this destroyed instance; both
        // adapters are then cleared.
        app.homeHandler = null;
        av.close();
        if (homeAdapter != null) {

            homeAdapter.clear();
        }
        if (sinaAdapter != null) {

            sinaAdapter.clear();
        }

        super.onDestroy();
    }

    protected void onRestart() {

        super.onRestart();

    }

    public void removeFeed(Feed feed) {
        // Removes the feed, matched by equals, from the cmcc list if it holds it, otherwise from
        // the sina list; the adapters are not notified here.
        if (feedList != null && feedList.contains(feed))

        {
            feedList.remove(feed);

        } else if (sinafeedList != null && sinafeedList.contains(feed)) {
            sinafeedList.remove(feed);

        }
    }

    /**
     * Clickable span on the passport tip: a tap hides the tip and opens
     * RegisterAndResetPswActivity, and the span is drawn in a fixed blue without underline.
     */
    private class MySpan extends ClickableSpan
    {
        @Override
        public void onClick(View v) {
            getPasswordDialog.setVisibility(View.GONE);
            Intent intent = new Intent(HomeActivity.this, RegisterAndResetPswActivity.class);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#0094d9"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Shows an inline tip view, not a Dialog. Its close button stores false under the user id plus
     * "notifyPassport", the key tapCmccUpdate reads with default true, so the tip stops appearing
     * for that user.
     */
    public void showGetPassportDialog() {
        getPasswordDialog.setVisibility(View.VISIBLE);
        Button closeButton =
            (Button) getPasswordDialog.findViewById(R.id.get_passport_dialog_close_btn);
        TextView tipDigalog = (TextView) getPasswordDialog.findViewById(R.id.get_passport_dialog_text);
        // The HTML is turned into plain text so one span can be placed over it.
        String text = Html.fromHtml(getResources().getString(R.string.passport_dialog)).toString();
        // 点击关闭，将获取微博独立密码对话框隐藏
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceUtil.setValue(WeiBoApplication.user.userId + "notifyPassport", false);
                getPasswordDialog.setVisibility(View.GONE);
            }
        });
        // 点击文字，跳转到获取独立密码Activity
        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        ss.clearSpans();
        // The link covers four characters starting at the last 立 in the text.
        ss.setSpan(new MySpan(), text.toString().lastIndexOf("立"),
            text.toString().lastIndexOf("立") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                | Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipDigalog.setText(ss);
        tipDigalog.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void showNotification() {

    }

    protected Dialog onCreateDialog(int id) {
        Log.d("xxzip", "onCreateDialog");
        Dialog dialog;
        // Id 265 builds a progress dialog with the load_data string and 330 the network dialog
        // from Tools; 378, 379 and any other id fall back to the default, the first two after
        // calling the empty showNotification.
        if (id == 265) {

            dialog = Tools.createProgressDialog(this, getString(R.string.load_data));
        } else if (id == 330) {

            dialog = Tools.getNetWorkDialog(this);
        } else if (id == 378) {
            showNotification();
            dialog = super.onCreateDialog(id);
        } else if (id == 379) {
            showNotification();
            dialog = super.onCreateDialog(id);
        } else {

            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
        Log.d("xxzip", "onPrepareDialog");
        super.onPrepareDialog(id, dialog);
    }

    public void onPositionChanged(ExtendedListView listView, int firstVisibleItem, View scrollBarPanel) {

        // Keeps the clock on the time of the top visible feed and hides it when the setting is off
        // or the list is empty.
        int count;
        if (WeiBoApplication.currentSinaOrCmcc) {
            count = sinafeedList.size();
        } else {
            count = feedList.size();
        }

        if (getClockSetting() && count > 0) {
            clockView.setVisibility(View.VISIBLE);
            // Two header views come before the feeds, so position p maps to feed p - 2; positions
            // outside the list, such as the headers or the footer, show the current time.
            int item = firstVisibleItem - 2;
            if (WeiBoApplication.currentSinaOrCmcc) {
                if (item < 0 || item > (sinafeedList.size() - 1)) {

                    clockView.setTime(new Date());
                } else {
                    // create_time is in seconds, and appending "000" turns it into milliseconds:
                    // "1000" becomes 1000000.
                    long time = Long.parseLong(sinafeedList.get(item).create_time + "000");

                    clockView.setTime(new Date(time));

                }
            } else {
                if (item < 0 || item > (feedList.size() - 1)) {

                    clockView.setTime(new Date());
                } else {
                    long time = Long.parseLong(feedList.get(item).create_time + "000");

                    clockView.setTime(new Date(time));

                }
            }

        } else {
            clockView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * clockScroll preference, true when unset.
     */
    private boolean getClockSetting() {
        return PreferenceUtil.getValue("clockScroll", true);
    }

    public boolean onLongClick(View v) {
        // Long press on the publish button opens PublicActivity in camera mode with the side flag;
        // returning true consumes the press, so the plain publish screen does not also open.
        boolean isNeedClickEvent = false;
        if (v == publicBTN) {
            Intent intent = new Intent();
            intent.putExtra("action", "camera");
            intent.putExtra("currentCmccOrSina", sinaOrcmcc);
            intent.setClass(this, PublicActivity.class);
            startActivity(intent);
            isNeedClickEvent = true;
        }
        return isNeedClickEvent;
    }

    public void onClick(View v) {
        // Calls the base handler first, then picks a branch by comparing view identity; at most
        // one branch runs.
        super.onClick(v);

        // The login buttons open NewLoginActivity for the side snapshot and finish this screen;
        // the cmcc side also adds entryActivity and cmccOrSina extras.
        if (sinaLoadingGif.but_tologin == v || cmccLoadingGif.but_tologin == v) {
            Intent Intent_Login = new Intent(this, NewLoginActivity.class);
            if (sinaOrcmcc) {
                Intent_Login.putExtra("currentEnvironment", "sina");
            } else {
                Intent_Login.putExtra("entryActivity", "need");
                Intent_Login.putExtra("currentEnvironment", "cmcc");
                Intent_Login.putExtra("cmccOrSina", "yes");
            }
            startActivity(Intent_Login);
            finish();
        }
        else if (publicBTN == v) {

            Intent intent = new Intent();

            intent.setClass(this, PublicActivity.class);

            intent.putExtra("entranceClass", this.getClass().getName());

            startActivity(intent);

        }

        else if (footerItem.homeListFootView == v) {
            // A visible progress bar means a load-more is in progress, so taps are ignored until a
            // display or failure path hides it.
            if (!footerItem.footProgressBar.isShown()) {
                moreFeed();
                footerItem.footProgressBar.setVisibility(View.VISIBLE);
            }

        } else if (sinaFooterItem.homeListFootView == v) {
            if (!sinaFooterItem.footProgressBar.isShown()) {
                sinaMoreFeed();
                sinaFooterItem.footProgressBar.setVisibility(View.VISIBLE);
            }

        } else if (cmccLoadingGif.but_loadfresh == v) {
            refrushFeed();
        } else if (sinaLoadingGif.but_loadfresh == v) {
            sinaRefrushFeed();
        }

        else if (cmccLoadingGif.but_loadfreshagain == v) {
            refrushFeed();
        } else if (sinaLoadingGif.but_loadfreshagain == v) {
            sinaRefrushFeed();
        }

        else if (v == homegroupLayout) {// 分组Lay
            // Opening or closing the picker also clears the side's unread count and new-post flag
            // and refreshes the tab badge; nothing happens without a user or while a request is
            // running.
            if (!isRefleshing) {// 如果正在刷新首页消息不进行分组操作
                if (sinaOrcmcc) {
                    if (WeiBoApplication.sinauser != null) {
                        WeiBoApplication.sinauser.status_unread = 0;

                        TitleNotify.sinaHasNewWeibo = false;

                        CMCCTabActivity.onNotify();

                        if (group != null) {

                            if (group.showOrNot) {
                                group.notShow();
                            } else {
                                group.show(sinaOrcmcc, app.sinaGroupList);
                            }
                        }
                    }
                } else {
                    if (WeiBoApplication.user != null) {
                        WeiBoApplication.user.status_unread = 0;

                        TitleNotify.cmccHasNewWeibo = false;

                        CMCCTabActivity.onNotify();

                        if (group != null) {

                            if (group.showOrNot) {
                                group.notShow();
                            } else {
                                group.show(sinaOrcmcc, app.groupList);
                            }
                        }
                    }
                }

            }

        } else if (toEditGroupsBtn == v) {// 编辑分组
            toEditGroup();
        } else if (v == searchView) {
            // 跳转到搜索界面
            goSearch();
        } else if (v == overlay) {// 隐藏分组
            // A tap on the dimmed overlay closes the picker.
            group.notShow();
        }
    }

    public void cannalCollectWeibo(final Feed feed) {
        // Passes only the feed id to Tools.cananlCollect.
        Tools.cananlCollect(HomeActivity.this, feed.id);
    }

    public void collectWeibo(final Feed feed) {
        // Sends the active side's sId as the user argument and 1 for sina or 2 for cmcc as the
        // module.
        String userId = sinaOrcmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId;
        Tools.collectWeibo(sengine, HomeActivity.this, userId, feed.id,
            sinaOrcmcc ? 1 : 2);
    }

    public void collectsuccess() {

    }

    public void collectfail() {

    }

    // 进入查找功能
    public void goSearch() {
        // Opens SearchActivity with search set to "a" and no transition animation.
        Intent i = new Intent();
        i.setClass(this, SearchActivity.class);
        i.putExtra("search", "a");
        startActivity(i);
        overridePendingTransition(R.anim.none_anim, R.anim.none_anim);
    }

    // 编辑分组
    public void toEditGroup() {
        Intent i = new Intent(this, EditMyGroupList.class);
        startActivity(i);
    }

    public void sendNetWorkFaile() {

        // Shared failure ending: stops the pull-down spinner and shows the feeds if any remain,
        // otherwise the failure view with its retry buttons.
        if (sinaOrcmcc) {
            sinaFooterItem.footProgressBar.setVisibility(View.GONE);// gone
            sinaPullDownViewGroup.stopRefresh();
            if (sinafeedList.size() > 0) {
                sinaLoadingGif.showData();
            } else {
                sinaLoadingGif.showFiale();
            }
        } else {
            cmccPullDownViewGroup.stopRefresh();
            if (feedList.size() == 0) {
                cmccLoadingGif.showFiale();
            } else {
                cmccLoadingGif.showData();
            }
        }
    }

    // 移动用户没有独立密码时提示获取
    private void tapCmccUpdate() {
        // Shows the tip only on the cmcc side, for a user whose passId is null or empty and who
        // has not closed the tip before.
        if (WeiBoApplication.user != null && !WeiBoApplication.currentSinaOrCmcc
            && (WeiBoApplication.user.passId == null || WeiBoApplication.user.passId.equals(""))
            && PreferenceUtil.getValue(WeiBoApplication.user.userId + "notifyPassport", true)) {
            showGetPassportDialog();
        }
    }

    // ============安装之后提示用户分享APK地址==============

    // Dialog弹出框显示提示消息
    private void showUpdataMsgDialog() {

        // Runs only on the cmcc side, when no version is recorded or SHOW_VERSION compares as 1
        // against the recorded one. The version is stored before the dialog shows, so it appears
        // once per newer version even if cancelled.
        if (!sinaOrcmcc) {

            // 获取配置文件中的安装版本
            String version = PreferenceUtil.getHistoryVersion();

            // 当前版本比记录的版本新时才提示
            if (version == null || Tools.compareMicroBlogClientVersions(this.getString(R.string.SHOW_VERSION), version) == 1) {
                // 记录当前版本
                PreferenceUtil.setHistoryVersion(this.getString(R.string.SHOW_VERSION));

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(UPDATA_DIGLOG_TIP).setCancelable(false).setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // On confirm, the text is published to cmcc, and to sina when a sina
                            // session exists, only if the asset copy succeeded; the follow request
                            // goes out whatever the copy result. An exception is printed and the
                            // dialog still closes.
                            try {
                                String text = null;
                                // 微博内容
                                text = UPDATA_MSG + HomeActivity.this.getString(R.string.SHOW_VERSION) + UPDATA_MSG2;
                                // 拷贝图片到cache目录
                                if (copyImageFromAssets(FEED_IMG)) {
                                    // 发布到移动微博
                                    PublishTextUser.Request request =
                                        new PublishTextUser.Request(WeiBoApplication.user.sId, text, null, null);
                                    sengine.sendRequest(TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_PUBLISH_TEXT, request,
                                        new NotifyUtile(MicroblogService.gService));

                                    // 如果曾经登陆过新浪同步推送到新浪
                                    if (WeiBoApplication.sinauser != null && WeiBoApplication.sinauser.sId != null) {

                                        PublishTextUser.Request request2 =
                                            new PublishTextUser.Request(WeiBoApplication.sinauser.sId, text, null, null);
                                        sengine.sendRequest(TypeDefine.MODULE_SINA, false, TypeDefine.MSG_PUBLISH_TEXT, request2,
                                            new NotifyUtile(MicroblogService.gService));
                                    }
                                }
                                // 微博关注官方帐号
                                FriendCreateUser.Request request =
                                    new FriendCreateUser.Request(WeiBoApplication.user.sId, CMCCWEIBO_UID);
                                SimpleHttpEngine.instance().sendRequest(TypeDefine.MODULE_CMCC, false,
                                    TypeDefine.MSG_FRIEND_CREATE, request, new SimpleHttpSessionCallback() {

                                        public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj,
                                                              int customErrorCode, String customErrorDesc) {
                                        }

                                        public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                                        }

                                    });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; it does not close either stream.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // assets下 拷贝图片文件到cache目录
    private boolean copyImageFromAssets(String fileName) {
        // Returns true once the asset is fully copied and both streams are closed; any exception
        // is logged and returns false, which makes the update dialog skip publishing.
        AssetManager assetManager = getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fileName);// 文件名

            out = new FileOutputStream(this.getCacheDir() + fileName);
            copyFile(in, out);
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
            return true;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            return false;
        }
    }

}
