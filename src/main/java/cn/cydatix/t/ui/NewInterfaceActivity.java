/*
 * Shows a list of feeds for one source, such as a topic search, a group or favourites, and fetches
 * them through SimpleHttpEngine using the source's params as the request op. onCreate builds a
 * HomeItemEntity from the launch extra, chooses page-number or id-cursor paging, sets up the title
 * button, list, footer and loading views, and then makes the first getInterfaceInfo call. Later
 * loads come from footer taps, pull-down refresh, the retry buttons and onResume for favourites,
 * and every one merges into the shared feeds list that the adapter shows. Taps need a logged-in
 * user for the item's module; otherwise toLogin runs and onActivityResult replays the tap.
 */
package cn.cydatix.t.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.WeiboFeedListAdapter;
import cn.cydatix.t.components.home.HomeItemEntity;
import cn.cydatix.t.components.newFirst.NewFirstPageLaucherItem;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.CustomUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.CommonToolForInterface;
import cn.cydatix.t.tool.ExeThread;
import cn.cydatix.t.tool.FooterItem;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.PullDownViewGroup;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 接口微博列表页面
 * <p>
 * 分别处理 话题列表（标题以 # 开头和结尾） 微群列表 收藏列表
 */
public class NewInterfaceActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullDownViewGroup.MyPullDownListener {


    /**
     * Every request from this screen goes through this shared engine instance.
     */
    private SimpleHttpEngine sengine = SimpleHttpEngine.instance();

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a login
     * return from a feed-detail return.
     */
    public static int InterfaceLogin = 1020;
    public static int BlogContent = 1019;

    public PullDownViewGroup pullDown;//下拉listview;
    public WeiboFeedListAdapter adapter;// 微博列表适配器

    public FooterItem footer;// 底部
    public LoadingGif loadingGif;

    /**
     * The one list that all loads merge into and that the adapter is given; click positions and
     * the footer's max_id cursor index into it.
     */
    public ArrayList<Feed> feeds = new ArrayList<Feed>();

    private Button title_include_write_btn;
    private LinearLayout squareLayout;

    /**
     * True for topic search, feed search and Sina favourites, where loads send a page number
     * instead of max_id.
     */
    private Boolean isPage = false;// 是否分页
    /**
     * Pre-incremented by each footer tap, set back by one on a failed footer load, and reset to 1
     * when a first page arrives.
     */
    private int page = 1;

    public boolean refresh = false;//是否刷新

    /**
     * List position of a tap that needed a login; a long press sets -1 so onActivityResult replays
     * nothing.
     */
    private int interfacePosition = 0;
    /**
     * Lets onActivityResult update the counts on the row that was opened.
     */
    private int blogPosition = 0;
    /**
     * Starts true to match the "取消关注" label that onCreate puts on a topic's button; only a
     * successful follow or unfollow changes it.
     */
    private boolean cited = true;//是否已经关注

    private HomeItemEntity item;

    /**
     * Set by clickfunction; collectWeibo reads it, so a long press must come before collecting.
     */
    private int itemPosition;//长按Item条目的位置

    private GestureDetector mDetector;


    /**
     * 关注话题
     */
    private void sureTopic() {
        // Follows the topic by name; on success cited and the label flip so the next tap
        // unfollows, and a failure leaves both unchanged.
        CommonToolForInterface.getInstance().addTopic(item.name, new SimpleHttpSessionCallback() {

            @Override
            public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {

                Toast.makeText(app, "关注话题失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                cited = true;
                Toast.makeText(app, "关注话题成功", Toast.LENGTH_SHORT).show();
                {
                    title_include_write_btn.setText("取消关注");
                }
            }
        });
    }

    /**
     * 取消关注话题
     */
    private void unsureTopic() {
        // Unfollows using both the item's id and name, and mirrors sureTopic's state handling.
        CommonToolForInterface.getInstance().deleKeysFromHttp(item.id, item.name, new SimpleHttpSessionCallback() {

            @Override
            public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {

                Toast.makeText(app, "取消话题失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                cited = false;
                Toast.makeText(app, "取消话题成功", Toast.LENGTH_SHORT).show();
                {
                    title_include_write_btn.setText("添加关注");
                }
            }
        });
    }


    public void addTopFeed(List<Feed> list) {
        // Walks the new list from last to first and inserts at the head each entry whose id is
        // greater than the current head's, so it expects newest-first input; for example, with
        // head 100 and input [105,103,99], 99 is skipped and then 103 and 105 are inserted, giving
        // 105,103,100. Nothing is added when feeds is empty, and a non-numeric id throws
        // NumberFormatException.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (feeds != null && feeds.size() > 0) {
                if (Long.valueOf(feeds.get(0).id) < Long.valueOf(list.get(i).id)) {
                    feeds.add(0, list.get(i));
                }
            }
        }
    }

    /**
     * 底部初始化
     */
    public void anyMore() {
        // Hides the footer spinner, switches the loading view to data and redraws the list.
        footer.footProgressBar.setVisibility(View.GONE);
        loadingGif.showData();//数据状态
        adapter.notifyDataSetChanged();
    }


    /**
     * 消息长按处理
     */
    public void clickfunction(User user, int position) {

        // A null user means nobody is logged in for this module, so the login screen opens instead
        // of the menu.
        if (user != null) {

            itemPosition = position;
            Tools.getHomeLongClick(this, feeds, itemPosition, adapter, app, item).show();

        } else {

            toLogin();
        }
    }

    /**
     * 点中收藏
     */
    public void collectWeibo() {

        // Reads the feed at the position saved by the last long press; the last argument is passed
        // through unchanged.
        Tools.collectWeibo(sengine, this, WeiBoApplication.user.sId, feeds.get(itemPosition).id, 2);
    }

    /**
     * 取消收藏
     */
    public void cannalCollectWeibo(Feed feed) {
        // Takes the feed out of the adapter before asking Tools to cancel the favourite.
        adapter.delete(feed);
        Tools.cananlCollect(this, feed.id, adapter, item);
    }

    /**
     * 收藏成功
     */
    public void collectsuccess() {


    }

    /**
     * 收藏失败
     */
    public void collectfail() {


    }

    /**
     * 获取微博信息
     */
    public void getInterfaceInfo(HomeItemEntity lec, String max_id, String params, String since_id, int page) {

        // Builds the request: without paging, max_id asks for older items and since_id for newer
        // ones, with "0" meaning unused; with paging, the page number goes in "page", except Sina
        // favourites, which carry it in max_id.
        loadingGif.showLoading();//加载中...
        HashMap params_hash = lec.toHashMap();
        if (!isPage) {
            params_hash.put("max_id", max_id);//后翻页（更早）
        }
        params_hash.put("since_id", since_id);//前翻页（更晚）
        if (isPage) {
            if (lec.params.equals("Fav.Favlist") && lec.module == Module.Sina) {
                params_hash.put("max_id", "" + page);
            } else {
                params_hash.put("page", "" + page);
            }
        }
        if (lec.params.equals("Search.topic")) {
            // The title may be wrapped in '#', but the query sends the bare topic, so "#abc#"
            // becomes "abc".
            params_hash.put("q", lec.name.replaceAll("#", ""));
        }

        // Every load asks for up to 25 items.
        params_hash.put("count", "25");
        CustomUser.Request req = new CustomUser.Request(lec.params, params_hash);
        try {
            sengine.sendRequest(lec.module, false, TypeDefine.MSG_CUSTOM, req, new SimpleHttpSessionCallback() {
                @Override
                public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {
                    footer.showProgress(false);
                    // Rolls page back only for a cursor load whose page is still the current one;
                    // for example, a footer tap moves page from 1 to 2, the load fails and page
                    // returns to 1, while a newer request that has since moved page is not undone.
                    if (max_id != null && !max_id.equals("0") && NewInterfaceActivity.this.page == page) {
                        NewInterfaceActivity.this.page = page - 1;
                    }
                    // The failure view appears only when nothing is listed, so a failed "more"
                    // keeps the current rows.
                    if (feeds.size() == 0) {
                        loadingGif.showFiale();
                    }
                    pullDown.stopRefresh();

                }

                @Override
                public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                    CustomUser.Respond res = (CustomUser.Respond) resObj;
                    List<Feed> temp = res.feeds;
                    //后翻页更多 下拉刷新
                    if (!isPage) {//不是分页
                        // Without paging the callers always pass non-null cursors: both "0"
                        // replaces the list, only max_id set appends older items, and only
                        // since_id set prepends through addTopFeed; if both are set, the list is
                        // left unchanged.
                        if (max_id.equals("0") && since_id.equals("0")) { // 手动刷新

                            feeds.clear();
                            feeds.addAll(temp);
                        } else if (!max_id.equals("0") && since_id.equals("0")) {//点中下页 点更多 底部更多

                            feeds.addAll(temp);//更多
                        } else if (max_id.equals("0") && !since_id.equals("0")) {// 前翻页 下拉刷新

                            addTopFeed(temp);
                        }
                    } else {//分页

                        // This page is the argument of this request, not the field; a first page
                        // replaces the list and resets the counter.
                        if (page == 1) {//当次是第一页
                            NewInterfaceActivity.this.page = 1;
                            feeds.clear();
                            feeds.addAll(temp);
                        } else {
                            feeds.addAll(temp);
                        }
                    }
                    footer.showProgress(false);
                    adapter.setData(feeds);
                    loadingGif.showData();//数据状态
                    //微博列表消息为0，移除
                    if (feeds.size() == 0) {
                        // The footer is removed here and added back by a later load that lists
                        // items.
                        pullDown.myListView.removeFooterView(footer.homeListFootView);
                        if (feeds.size() == 0) {
                            loadingGif.showNoContent();//没有微博内容
                        }
                    } else if (temp != null && temp.size() == 0 && page != 1) {
                        // An empty result for any page after the first means nothing more is left
                        // to load, so the "more" footer goes away; footer taps raise page without
                        // paging too, so this covers them.
                        pullDown.myListView.removeFooterView(footer.homeListFootView);
                    } else if (pullDown.myListView.getFooterViewsCount() == 0) {
                        // Puts back a footer that an earlier empty load removed, once rows exist
                        // again.
                        pullDown.myListView.addFooterView(footer.homeListFootView);
                    }
                    // Ends the pull-down animation on success, as onFailure also does.
                    pullDown.stopRefresh();
                }
            }, "interfaceactivity");
        } catch (Exception exe) {
            // An exception here is only printed, and neither callback runs, so the footer and
            // pull-down are not reset.
            exe.printStackTrace();
        }
    }

    /**
     * listview中Item点中处理
     */
    public void itemclickfunc(User user, int position) {
        if (user != null) {
            Feed feed = feeds.get(position);
            // A feed with no id or an empty nickname counts as deleted and is not opened.
            if (feed.id != null && feed.nickname != null && feed.nickname.length() > 0) {
                // Saved so onActivityResult can update this row's counts.
                blogPosition = position;
                Intent itent = new Intent(NewInterfaceActivity.this, BlogContentActivity.class);
                itent.putExtra("feed",
                        feeds.get(position));
                // Tells the detail screen that it was opened from the favourites list.
                if (item != null && item.params.equals("Fav.Favlist")) {
                    itent.putExtra("collect", "collect");
                }
                startActivityForResult(itent, BlogContent);

            } else {
                Toast.makeText(NewInterfaceActivity.this, "该微博已被删除", Toast.LENGTH_SHORT).show();
            }
        } else {
            toLogin();
        }
    }

    public void nothing() {
        loadingGif.showData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other result code is ignored; a null intent with RESULT_OK throws inside the try and
        // is only logged.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == BlogContent) {
                    int position = blogPosition;
                    String forwardCount = intent.getStringExtra("forwardCount");
                    String replyCount = intent.getStringExtra("replyCount");
                    if (adapter != null) {
                        // Updates the row that itemclickfunc opened, using the counts the detail
                        // screen returned.
                        adapter.setFeedCount(replyCount, forwardCount, position);
                    }

                } else if (requestCode == InterfaceLogin && interfacePosition >= 0) {
                    Log.i("0715", "activity-result");
                    if (WeiBoApplication.currentSinaOrCmcc) {
                        // Replays the item tap that needed a login. interfacePosition is set by
                        // onItemClick before it calls toLogin, and a long press sets it to -1.
                        itemclickfunc(WeiBoApplication.sinauser, interfacePosition);
                    } else {
                        itemclickfunc(WeiBoApplication.user, interfacePosition);
                    }
                }

            } catch (Exception xs) {
                xs.printStackTrace();
                Log.i("0715", "~~~" + xs.toString());
            }
        }
    }

    /**
     * 所有view监听点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == footer.homeListFootView) {
            // A tap is ignored while the footer spinner is visible; otherwise the last feed's id
            // becomes max_id and page is incremented first.
            if (footer.footProgressBar.getVisibility() == View.GONE) {
                footer.footProgressBar.setVisibility(View.VISIBLE);
                getInterfaceInfo(item, feeds.get(feeds.size() - 1).id, item.params, "0", ++page);
            }
        } else if (v == loadingGif.but_tologin) {
            startActivity(new Intent(NewInterfaceActivity.this, NewLoginActivity.class));
        } else if (v == loadingGif.but_loadfresh) {
            // Both retry buttons reload from the start with "0" cursors at the current page.
            loadingGif.showLoading();
            getInterfaceInfo(item, "0",
                    item.params, "0", page);
        } else if (v == loadingGif.but_loadfreshagain) {
            loadingGif.showLoading();
            getInterfaceInfo(item, "0",
                    item.params, "0", page);
        } else if (v == title_include_write_btn) {
            // Only topic and group lists register this button, so any other case is a group: it
            // opens the compose screen with the group id, already stripped of its "group:" prefix.
            if (item.params.equals("Search.topic")) {
                if (cited) {
                    unsureTopic();
                } else {
                    sureTopic();
                }
            } else {
                Intent it = new Intent(NewInterfaceActivity.this, PublicActivity.class);
                it.putExtra("entranceClass", getClass().getName());
                it.putExtra("groupId", item.id);
                startActivity(it);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square);
        setUpBack();
        // Marks this screen as the current home entry; onDestroy clears it.
        app.homeItem.currHome = "cn.cydatix.t.ui.InterfaceActivity";//首页
        mDetector = new GestureDetector(this, gestureListener);

        // The extra can be one of three types, and the first two are copied into a new
        // HomeItemEntity so the rest of the class only reads item.
        Object extra = getIntent().getExtras().get("interfaceobj");
        if (extra instanceof NewFirstPageLaucherItem) {
            // The older home grid's tiles pass their own item: the same list, op, module and user.
            NewFirstPageLaucherItem tile = (NewFirstPageLaucherItem) extra;
            item = HomeItemEntity.create();
            item.id = tile.id;
            item.name = tile.name;
            item.describe = tile.descripte;
            item.params = tile.interfaceName;
            item.module = tile.modle;
            item.uid = tile.uid;
        } else if (extra instanceof cn.cydatix.t.cache.InterfaceObj) {
            // A micro file's detail passes its members' list: the group, op, module, the file's
            // title and its user.
            cn.cydatix.t.cache.InterfaceObj obj = (cn.cydatix.t.cache.InterfaceObj) extra;
            item = HomeItemEntity.create();
            item.id = obj.list_id;
            item.name = obj.descript;
            item.params = obj.interfaceName;
            item.module = obj.modle;
            item.uid = obj.suid;
        } else {
            item = (HomeItemEntity) extra;
        }
        setTitle(item.name);
        // Wraps the topic title in '#' on both ends, so "abc" becomes "#abc#" and "#abc#" stays
        // the same.
        if (item.params.equals("Search.topic")) {
            String tpoicStr = item.name;
            if (!tpoicStr.startsWith("#")) {
                tpoicStr = "#" + tpoicStr;
            }
            if (!tpoicStr.endsWith("#")) {
                tpoicStr = tpoicStr + "#";
            }
            setTitle(tpoicStr);
        }

        // Tracks the page view on a worker thread, and only for Widget.* ops or for the ids
        // listed.
        ExeThread.run(new Runnable() {
            @Override
            public void run() {
                if (item.params.startsWith("Widget.") || item.id.equals("144269") || item.id.equals("144254") || item.id.equals("144253") || item.id.equals("144274") || item.id.equals("144261") || item.id.equals("144249")
                        || item.id.equals("144251") || item.id.equals("144276") || item.id.equals("144260") || item.id.equals("144265") || item.id.equals("144766") || item.id.equals("144767") || item.id.equals("144255") || item.id.equals("144257") ||
                        item.id.equals("144751") || item.id.equals("144768")) {
                    tracker.trackPageView(item.name);
                }
            }
        });

        // Topic and feed searches and Sina favourites page by number; every other source uses id
        // cursors.
        if (item.params.equals("Search.topic") || item.params.equals("Search.searchFeed")) { // 话题

            isPage = true;// 是分页
        }
        if (item.params != null && item.params.equals("Fav.Favlist") && item.module == Module.Sina) {
            isPage = true;// 是分页
        }

        // Set again in onResume so the flag matches this screen's module whenever it is in front.
        WeiBoApplication.currentSinaOrCmcc = item.module == Module.Sina;
        title_include_write_btn = createTitleButton();
        title_include_write_btn.setBackgroundResource(R.drawable.write_icon_show);
        // Only non-Sina group ids get the compose button; the prefix is removed before the first
        // request and before the button's click handler reads item.id.
        if (item.id != null && item.id.startsWith("group:") && !WeiBoApplication.currentSinaOrCmcc) {//微群

            addRightView(title_include_write_btn);
            title_include_write_btn.setOnClickListener(this);
            item.id = item.id.replace("group:", "");
        } else if (item.params.equals("Search.topic")) {//话题

            title_include_write_btn.setBackgroundResource(R.drawable.login_simple_state);
            title_include_write_btn.setText("取消关注");
            addRightView(title_include_write_btn);
            title_include_write_btn.setTextColor(Color.WHITE);
            title_include_write_btn.setOnClickListener(this);
        }

        squareLayout = (LinearLayout) findViewById(R.id.square_lly);
        pullDown = new PullDownViewGroup(this);
        loadingGif = new LoadingGif(this, pullDown, squareLayout);
        footer = new FooterItem(this);

        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        pullDown.myListView.addFooterView(footer.homeListFootView);
        adapter = new WeiboFeedListAdapter(this);
        pullDown.myListView.setAdapter(adapter);

        footer.homeListFootView.setOnClickListener(this);// 更多点击
        loadingGif.but_tologin.setOnClickListener(this);// 登陆
        loadingGif.but_loadfresh.setOnClickListener(this);// 刷新第一个
        loadingGif.but_loadfreshagain.setOnClickListener(this);

        pullDown.myListView.setOnItemClickListener(this);// item点击
        pullDown.myListView.setOnItemLongClickListener(this);// item长按
        // Passes each touch to the gesture detector first and then lets the list handle it, so a
        // fling can close the screen while scrolling still works.
        pullDown.myListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDetector.onTouchEvent(event);
                return v.onTouchEvent(event);
            }
        });
        pullDown.setRefreshListener(this);// 下拉刷新


        // Without paging the "0","0" cursors take the full-replace branch; with paging, null
        // cursors mean no max_id is sent and page 1 is requested.
        getInterfaceInfo(item, isPage ? null : "0", item.params, isPage ? null : "0", page);
        if (getIntent().getBooleanExtra("microfiles", false)) {
            showToBack();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the marker that onCreate set.
        app.homeItem.currHome = null;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        // The user checked depends on the list's module; with no user, the position is saved so
        // the tap can be replayed after login.
        if (item.module == Module.Sina) {
            if (WeiBoApplication.sinauser != null) {
                itemclickfunc(WeiBoApplication.sinauser, position);
            } else {
                interfacePosition = position;
                toLogin();
            }
        } else {
            if (WeiBoApplication.user != null) {
                itemclickfunc(WeiBoApplication.user, position);
            } else {
                interfacePosition = position;
                toLogin();
            }
        }


    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {

        if (item.module == Module.Sina) {
            if (WeiBoApplication.sinauser != null) {
                clickfunction(WeiBoApplication.sinauser, position);
            } else {
                // Long presses are not replayed after login, so -1 blocks the replay in
                // onActivityResult.
                interfacePosition = -1;
                toLogin();
            }
        } else {
            if (WeiBoApplication.user != null) {
                clickfunction(WeiBoApplication.user, position);
            } else {
                interfacePosition = -1;
                toLogin();
            }
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onPullRefresh() {
        refresh = true;
        // Asks for items newer than the head; with an empty list since_id is "0", which takes the
        // full-replace branch instead. Page 1 also resets a paged list.
        getInterfaceInfo(item, "0", item.params, feeds.size() == 0 ? "0" : feeds.get(0).id, 1);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the list also go to the detector, so the fling to close works anywhere.
        return mDetector.onTouchEvent(event);
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Closes only on a mostly horizontal rightward fling of over 200 px; for example, from
            // x=50 to x=300 is 250 and closes the screen, while a leftward fling never does.
            if (Math.abs(velocityX) > Math.abs(velocityY) && e2 != null && e1 != null && (e2.getX() - e1.getX()) > 200) {

                NewInterfaceActivity.this.finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }

            return true;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        WeiBoApplication.currentSinaOrCmcc = item.module == Module.Sina;
        // Favourites reload from scratch on every resume, including the first resume right after
        // onCreate's own load, so opening this screen sends two requests.
        if (item != null && item.params.equals("Fav.Favlist")) {
            getInterfaceInfo(item, "0", item.params, "0", 1);
        }
    }

    /**
     * Opens login for a result under InterfaceLogin, so onActivityResult can replay a pending tap;
     * the extras tell the login screen which screen called it.
     */
    public void toLogin() {
        Log.i("0715", "InterfaceActivity");
        Intent intent = new Intent(NewInterfaceActivity.this, NewLoginActivity.class);
        intent.putExtra("interfaceActivity", "InterfaceActivity");
        intent.putExtra("fromUserManager", true);
        startActivityForResult(intent, InterfaceLogin);
    }


}
