/*
 * Shows the feeds that match one topic keyword, lets the user follow or unfollow the topic, add it
 * to the home aggregation page, and write a post about it. onCreate reads the intent extras, sets
 * the global account switch and a "#"-wrapped title, builds the pull-down list, and requests page
 * one when the selected account is logged in. sendHomeTimeline merges each page into the shared
 * feedList, then calls updateRequestData by name through reflection to refresh the adapter and
 * footer. Follow state lives in isAttention and topic_id. showDialog must run before the follow
 * and unfollow requests, because their callbacks cancel that dialog.
 */
package cn.cydatix.t.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.WeiboFeedListAdapter;
import cn.cydatix.t.components.home.HomeItemEntity;
import cn.cydatix.t.components.home.HomePolyDataHelper;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.msg.AddTopicUser;
import cn.cydatix.t.msg.AttentionTopicUser;
import cn.cydatix.t.msg.DeleTopicUser;
import cn.cydatix.t.msg.SearchTopicUser;
import cn.cydatix.t.msg.TopicEntity;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.CommonToolForInterface;
import cn.cydatix.t.tool.FooterItem;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.PullDownViewGroup;
import cn.cydatix.t.tool.Tools;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for clicks, list item clicks, long clicks and pull-to-refresh,
 * so onClick tells sources apart by comparing view identity.
 */
public class TopicDetailActivity extends BasicActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, PullDownViewGroup.MyPullDownListener {

    private Button title_include_write_btn;

    /**
     * Module of the account that owns the topic, read from the "type" extra with Module.Weibo as
     * default; createHomeItemEntity copies it into the saved entry.
     */
    private int type;

    /**
     * init replaces the list, more appends the page in server order, and pull appends it back to
     * front; only a failed more rolls curpage back.
     */
    private enum getDataMethod {
        init, more, pull;
    }

    /**
     * From the "textshow" extra; when false it also turns on highlightKeyword.
     */
    private boolean text_show = true;
    private Dialog dialog;
    private WeiboFeedListAdapter dataAdapter;

    private SimpleHttpEngine sengine = SimpleHttpEngine.instance();

    private LoadingGif loadingGif;
    /**
     * One-based page number, sent as a string; a footer click increments it before requesting, and
     * a failed more request decrements it again.
     */
    private int curpage = 1;
    private ArrayList<Feed> feedList;
    private FooterItem footerItem;
    private PullDownViewGroup pullDownViewGroup;
    private LinearLayout search_topic_list_ll;
    private View search_topic_cancel_attention;
    private View search_topic_write_weibo;
    /**
     * Topic name from the "topic_name" extra; it is used for searching, following, adding, and
     * wrapped as "#keyword#" when composing.
     */
    private String keyword = "";
    private TextView attention;
    /**
     * From the "modle" extra, default 3; any value other than Module.Sina or Module.Weibo,
     * including 3, leaves the global account switch as it was.
     */
    private int mmodle;
    private String personName = "";

    /**
     * Resets to page 1 with init so a pull-down replaces the whole list instead of appending.
     */
    private void RefreshData() {
        curpage = 1;
        sendHomeTimeline(keyword, "1", "updateRequestData", getDataMethod.init);
    }

    /**
     * Returns a new entity holding only the id and name of the first entry whose name equals
     * searchTopic ignoring case, or null when none matches; entities must not be null, since its
     * length is read first.
     */
    private TopicEntity getTopicEntityFrom(String searchTopic, TopicEntity[] entities) {
        TopicEntity topicEntity = null;
        Log.d("Test", "entities:" + entities.length);
        for (TopicEntity tmp : entities) {
            if (searchTopic.equalsIgnoreCase(tmp.topic_name)) {
                topicEntity = new TopicEntity();
                topicEntity.topic_id = tmp.topic_id;
                topicEntity.topic_name = tmp.topic_name;
                break;
            }
        }

        return topicEntity;
    }

    /**
     * describe and belong are set only for Module.Weibo or Module.Sina; belong reads the id of
     * that account's logged-in user, so that user object must exist.
     */
    private HomeItemEntity createHomeItemEntity(TopicEntity entity) {
        HomeItemEntity hitem = new HomeItemEntity();
        hitem.id = entity.topic_id;
        hitem.name = entity.topic_name;
        hitem.module = type;
        if (type == Module.Weibo) {
            hitem.describe = "移动微博";
            hitem.belong = WeiBoApplication.user.userId;
        } else if (type == Module.Sina) {
            hitem.describe = "新浪微博";
            hitem.belong = WeiBoApplication.sinauser.userId;
        }

        hitem.imagePath = "icon_topic";
        hitem.canDrop = 1;
        hitem.action = "interface";
        hitem.params = "Search.topic";
        return hitem;
    }

    /**
     * Hands the full entity array back under "topicEntity" with RESULT_OK and closes the activity;
     * the intent's component does not matter to the caller that receives the result.
     */
    private void setResultToTaget(TopicEntity[] entities) {
        Intent intent = new Intent(this, SearchKeysActivity.class);
        intent.putExtra("topicEntity", entities);
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * Relies on onClick having already advanced curpage to the next page.
     */
    private void moreData() {
        sendHomeTimeline(keyword, curpage + "", "updateRequestData", getDataMethod.more);
    }

    /**
     * Requests the current curpage with init, so the reload button clears the list and fetches
     * that page, not necessarily page 1.
     */
    private void requestData() {
        loadingGif.showLoading();
        sendHomeTimeline(keyword, curpage + "", "updateRequestData", getDataMethod.init);
    }

    /**
     * Set when "textshow" is false or the "search_key" extra equals "search_key";
     * updateRequestData reads it.
     */
    private boolean highlightKeyword = false;
    /**
     * Starts hidden; it is shown with the label "添加" only when the "search_key" extra equals
     * "search_key", and clicking it adds the topic to the aggregation page.
     */
    private View shareBtn;
    private boolean btnShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_topic);

        setBack();
        needLogin();

        shareBtn = findViewById(R.id.search_topic_share);
        shareBtn.setVisibility(View.GONE);
        shareBtn.setOnClickListener(this);
        // The global currentSinaOrCmcc chosen here decides which user, session id and module every
        // later request uses, so it must be set before any request starts.
        mmodle = getIntent().getIntExtra("modle", 3);
        if (mmodle != 3) {
            if (Module.Sina == mmodle) {
                WeiBoApplication.currentSinaOrCmcc = true;
            } else if (Module.Weibo == mmodle) {
                WeiBoApplication.currentSinaOrCmcc = false;
            }
        }
        text_show = getIntent().getBooleanExtra("textshow", true);
        btnShow = getIntent().getBooleanExtra("btnShow", false);
        if (!text_show) {
            highlightKeyword = true;
        }
        personName = getIntent().getStringExtra("person_name");
        keyword = (String) getIntent().getSerializableExtra("topic_name");
        // With deleFlag false this only loads the user's topics to set isAttention and the follow
        // label.
        if (btnShow) {
            Log.i("1229", "ooo");
            getUserTopics(keyword, false);
        }
        type = getIntent().getIntExtra("type", Module.Weibo);
        String topic_title = (String) getIntent().getSerializableExtra("topic_title");
        String search_key = getIntent().getStringExtra("search_key");
        if (search_key != null) {
            if (search_key.equals("search_key")) {
                shareBtn.setVisibility(View.VISIBLE);
                TextView tv = (TextView) shareBtn.findViewById(R.id.shareLabel);
                tv.setText("添加");
                highlightKeyword = true;
            }
        }
        // Falls back to the keyword, then wraps the title in "#": "abc" becomes "#abc#" and "#abc"
        // also becomes "#abc#".
        if ((topic_title == null) || topic_title.equals("")) {
            topic_title = keyword;
        }

        if (!topic_title.startsWith("#")) {
            topic_title = "#" + topic_title;
        }
        if (!topic_title.endsWith("#")) {
            topic_title += "#";
        }

        setTitle(topic_title);

        search_topic_list_ll = (LinearLayout) this.findViewById(R.id.search_topic_list_ll);
        search_topic_cancel_attention = this.findViewById(R.id.search_topic_attention);
        search_topic_write_weibo = this.findViewById(R.id.search_topic_write_weibo);
        attention = (TextView) this.findViewById(R.id.attention);

        search_topic_cancel_attention.setOnClickListener(this);
        search_topic_write_weibo.setOnClickListener(this);

        footerItem = new FooterItem(this);

        // The "microfiles" extra swaps the bottom bar for a title button whose click composes a
        // post naming personName, with flag 47.
        boolean f = getIntent().getBooleanExtra("microfiles", false);
        if (f == true) {
            title_include_write_btn = createTitleButton();
            title_include_write_btn.setText("评价TA");
            title_include_write_btn.setTextColor(Color.WHITE);
            title_include_write_btn.setBackgroundResource(R.drawable.login_simple_state);
            title_include_write_btn.setOnClickListener(this);
            search_topic_write_weibo.setVisibility(View.GONE);
            LinearLayout ll = (LinearLayout) findViewById(R.id.search_topic_bottom_ll);
            ll.setVisibility(View.GONE);
            addRightView(title_include_write_btn);
        }

        pullDownViewGroup = new PullDownViewGroup(this);
        pullDownViewGroup.setRefreshListener(this);
        // The footer is added before setAdapter; its view is the one onClick compares against to
        // load more pages.
        pullDownViewGroup.myListView.addFooterView(footerItem.homeListFootView);
        dataAdapter = new WeiboFeedListAdapter(this);
        pullDownViewGroup.myListView.setAdapter(dataAdapter);

        pullDownViewGroup.myListView.setOnItemClickListener(this);
        pullDownViewGroup.myListView.setOnItemLongClickListener(this);
        feedList = new ArrayList<Feed>();
        // loadingGif switches the area between loading, failure, login prompt, no-content and data
        // states.
        loadingGif = new LoadingGif(this, pullDownViewGroup, search_topic_list_ll);
        loadingGif.but_loadfresh.setOnClickListener(this);
        loadingGif.but_tologin.setOnClickListener(this);
        // true means the account in sinauser is active and false means the one in user; with no
        // logged-in user, a login prompt is shown instead of a request.
        if (WeiBoApplication.currentSinaOrCmcc) {
            if (WeiBoApplication.sinauser == null) {
                loadingGif.showLogin();
            } else {
                requestData();
            }
        } else {
            if (WeiBoApplication.user == null) {
                loadingGif.showLogin();
            } else {
                requestData();
            }
        }

    }

    /**
     * valcallBack names a public no-argument method of this class that runs after a successful
     * merge; Class.getMethod finds only public methods, so the named method must stay public with
     * that exact name. The request carries the active account's session id, the keyword, the page
     * as a string and Tools.getNetworkCount.
     */
    public void sendHomeTimeline(String keyword, String curpage, final String valcallBack, final getDataMethod gdm) {
        SearchTopicUser.Request body = new SearchTopicUser.Request(WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId,
                keyword, curpage, Tools.getNetworkCount(this));
        try {
            sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC,
                    false, TypeDefine.MSG_SEARCH_TOPIC, body, new SimpleHttpSessionCallback() {
                        public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {
                            // The failure view replaces the list only when nothing is shown yet;
                            // e.g. curpage 2 goes to 3 on a footer click, and a failure returns it
                            // to 2 so the next click asks for page 3 again.
                            if (feedList != null && feedList.size() == 0) {
                                loadingGif.showFiale();
                            }
                            footerItem.showProgress(false);
                            pullDownViewGroup.stopRefresh();
                            if (gdm == getDataMethod.more) {
                                TopicDetailActivity.this.curpage--;
                            }
                        }

                        public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                            SearchTopicUser.Respond respond = (SearchTopicUser.Respond) resObj;
                            ArrayList<Feed> mfeed = respond.feeds;

                            ArrayList<Feed> mData = feedList;
                            // The adapter holds the same list instance as mData, so the changes
                            // below appear once updateRequestData calls notifyDataSetChanged.
                            dataAdapter.setData(feedList);
                            loadingGif.showData();
                            if (gdm == getDataMethod.init) {
                                mData.clear();
                            }

                            if (mfeed != null) {
                                if (gdm == getDataMethod.pull) {
                                    // Back-to-front order: a page [a, b, c] is appended as c, b,
                                    // a.
                                    for (int i = mfeed.size() - 1; i >= 0; i--) {
                                        mData.add(mfeed.get(i));
                                    }
                                } else {
                                    for (int i = 0; i < mfeed.size(); i++) {
                                        mData.add(mfeed.get(i));
                                    }
                                }
                            }
                            if (feedList != null && feedList.size() == 0) {
                                loadingGif.showNoContent();
                            }
                            // A page that brings no feeds while older ones are shown removes the
                            // footer, which ends paging.
                            if (feedList.size() > 0) {
                                if (mfeed == null || mfeed.size() == 0) {
                                    pullDownViewGroup.myListView.removeFooterView(footerItem.homeListFootView);
                                }
                            }
                            // Invoke the named callback method on the activity
                            try {
                                // Any reflection failure is printed and swallowed, so the adapter
                                // is then not notified and the spinners keep running.
                                TopicDetailActivity.class.getMethod(valcallBack).invoke(TopicDetailActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while sending leaves the loading view and spinners as they are,
            // because no callback runs.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (loadingGif.but_loadfresh == v) {
            requestData();
        } else if (v == footerItem.homeListFootView) {
            // A visible footer spinner means a more request is still running, so repeated clicks
            // do not skip pages.
            if (!footerItem.footProgressBar.isShown()) {
                curpage = curpage + 1;
                moreData();
                footerItem.showProgress(true);
            }
        } else if (v == search_topic_write_weibo) {
            // Opens the composer with "#keyword#" as the topic and flag 45.
            Intent intent = new Intent(this, PublicActivity.class);
            intent.putExtra("topic", "#" + keyword + "#");
            intent.putExtra("flag", 45);
            startActivity(intent);
        } else if (v == title_include_write_btn) {
            Intent intent = new Intent(this, PublicActivity.class);
            intent.putExtra("topic", "#" + keyword + "#");
            intent.putExtra("flag", 47);
            intent.putExtra("modle", mmodle);
            intent.putExtra("person_name", "@" + personName + " ");
            startActivity(intent);
        } else if (v == loadingGif.but_tologin) {
            startActivity(new Intent(this, NewLoginActivity.class));
        } else if (v == shareBtn) {
            // The button stays disabled after a success and is re-enabled only on failure, which
            // blocks duplicate adds; if the added topic is not found in the reply, it stays
            // disabled.
            shareBtn.setEnabled(false);
            CommonToolForInterface.getInstance().addTopic(keyword, new SimpleHttpSessionCallback() {
                public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {
                    shareBtn.setEnabled(true);
                    Toast.makeText(getBaseContext(), customErrorDesc, Toast.LENGTH_SHORT).show();
                }

                public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                    AddTopicUser.Respond respond = (AddTopicUser.Respond) resObj;
                    // The keyword is matched case-insensitively against the server's topic list;
                    // the match is saved in HomePolyDataHelper before the full list is returned to
                    // the caller.
                    TopicEntity topicEntity = getTopicEntityFrom(keyword, respond.entity);
                    if (topicEntity != null) {
                        HomeItemEntity hitem = createHomeItemEntity(topicEntity);
                        HomePolyDataHelper.getInstance(getApplicationContext()).insertData(hitem);
                        Toast.makeText(getApplicationContext(), "已添加到聚合页", Toast.LENGTH_SHORT).show();
                        setResultToTaget(respond.entity);
                    }
                }
            });
        } else if (v == search_topic_cancel_attention) {
            // An unfollow first reloads the user's topics to obtain topic_id, then deletes inside
            // that callback. The progress dialog is closed by the add, delete or topic-list callbacks.
            if (isAttention) {
                showDialog();
                getUserTopics(keyword, true);
                // This logs topic_id as it was before the reload started; the delete uses the
                // value the reload finds.
                Log.i("1229", "@@~~~~~~~~" + topic_id);
            } else {
                showDialog();
                addTopic();
            }
        }
    }

    /**
     * Replaced on each successful getUserTopics and searched only there.
     */
    private List<TopicEntity> topicList = new ArrayList<TopicEntity>();
    private String topic_id = "";
    /**
     * Set true by a match in getUserTopics or by a successful add, and false only by a successful
     * delete; a reload that finds no match leaves it unchanged.
     */
    private boolean isAttention = false;

    /**
     * The keyword is trimmed, but server names are compared exactly: " abc " matches "abc" and not
     * "ABC". With deleFlag true, deleteTopic runs with topic_id, which keeps its previous value or
     * "" when nothing matches.
     */
    private void getUserTopics(final String topic, final boolean deleFlag) {
        CommonToolForInterface.getInstance().getUserTopics(new SimpleHttpSessionCallback() {

            @Override
            public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                AttentionTopicUser.Respond mem = (AttentionTopicUser.Respond) resObj;

                if (!topicList.isEmpty())
                    topicList.clear();

                topicList.addAll(mem.list);

                for (int i = 0; i < topicList.size(); i++) {
                    Log.i("1229", topic.trim() + "###" + topicList.get(i).topic_name);
                    if (topic.trim().equals(topicList.get(i).topic_name)) {
                        Log.i("1229", "###!!!");
                        isAttention = true;
                        topic_id = topicList.get(i).topic_id;
                        break;
                    }
                }
                Log.i("1229", "@@@" + isAttention);
                Log.i("1229", "@@##" + topic_id);
                if (isAttention) {
                    attention.setText("取消关注");
                } else {
                    attention.setText("添加关注");
                }

                if (deleFlag) {

                    deleteTopic(topic_id);
                }
            }

            @Override
            public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {
                // A failed initial follow check is silent; only the unfollow path reports it and
                // closes the dialog.
                if (deleFlag) {
                    Toast.makeText(getApplicationContext(), "取消关注失败", Toast.LENGTH_LONG).show();
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * Follows the keyword with the active account's session; both callbacks cancel dialog, so
     * showDialog must have created it first.
     */
    private void addTopic() {
        AddTopicUser.Request body = new AddTopicUser.Request(WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId, keyword);
        try {
            sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc ? Module.Sina : Module.Weibo, false,
                    TypeDefine.MSG_ADD_TOPIC, body, new SimpleHttpSessionCallback() {
                        public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {
                            Log.i("1108", customErrorDesc + "!!" + keyword);
                            Toast.makeText(getApplicationContext(), "关注失败", Toast.LENGTH_LONG).show();
                            dialog.cancel();
                        }

                        public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                            attention.setText("取消关注");
                            isAttention = true;
                            dialog.cancel();
                        }
                    });
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the activity stores RESULT_OK but stays open, so its caller gets the result only
     * when the user leaves.
     */
    private void deleteTopic(final String topic_id) {
        DeleTopicUser.Request body = new DeleTopicUser.Request(WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId, topic_id);
        try {
            sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc ? Module.Sina : Module.Weibo, false,
                    TypeDefine.MSG_DELE_TOPIC, body, new SimpleHttpSessionCallback() {

                        @Override
                        public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                            Log.i("1229", "进入删除成功");
                            attention.setText("添加关注");
                            isAttention = false;
                            dialog.cancel();
                            Intent intent = new Intent(TopicDetailActivity.this, TopicShowActivity.class);
                            TopicDetailActivity.this.setResult(Activity.RESULT_OK, intent);
                            Log.i("1229", "进入删除成功完成");
                        }

                        @Override
                        public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {
                            Log.i("1229", customErrorDesc + "!!" + topic_id);
                            Toast.makeText(getApplicationContext(), "取消关注失败", Toast.LENGTH_LONG).show();
                            dialog.cancel();
                        }
                    });
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void collectWeibo(Feed feed) {
        // Passes 1 when currentSinaOrCmcc is true and 2 otherwise, together with the active
        // account's session id.
        Tools.collectWeibo(sengine, this, WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId, feed.id,
                WeiBoApplication.currentSinaOrCmcc ? 1 : 2);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        Feed mfeed;
        if (WeiBoApplication.currentSinaOrCmcc) {
            // position indexes feedList directly; a feed whose source was deleted shows a toast
            // instead of opening the detail screen.
            mfeed = feedList.get(position);
        } else {
            mfeed = feedList.get(position);
        }
        if (!mfeed.sourceDelete && mfeed != null) {
            Intent intent = new Intent(TopicDetailActivity.this, BlogContentActivity.class).putExtra("feed", mfeed);
            startActivity(intent);
        } else {
            Toast.makeText(TopicDetailActivity.this, "微博原文已被删除", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long arg3) {

        // Returning true consumes the long press, so onItemClick does not fire for the same touch.
        Tools.getHomeLongClick(this, WeiBoApplication.currentSinaOrCmcc ? feedList.get(position) : feedList.get(position), dataAdapter, app).show();
        return true;
    }

    @Override
    public void onPullRefresh() {
        // Delegates to RefreshData, which reloads page 1 and replaces the list.
        RefreshData();
    }

    public void showDialog() {
        // The dialog is created once and reused; its key listener returns true for every key, and
        // back closes the whole activity instead of only the dialog.
        if (dialog == null) {
            dialog = Tools.createProgressDialog(TopicDetailActivity.this);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        TopicDetailActivity.this.finish();

                    }
                    return true;
                }
            });
        }
        dialog.show();
    }

    /**
     * Invoked by name from sendHomeTimeline, so renaming it breaks list refreshes; dataAdapter is
     * set in onCreate, so it normally just notifies.
     */
    public void updateRequestData() {
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        } else {
            if (highlightKeyword) {
                if (text_show) {
                    dataAdapter.setData(feedList);
                    dataAdapter.setSearch(keyword);
                } else {
                    dataAdapter.setData(feedList);
                    dataAdapter.setSearch(keyword);
                }
            } else {
                if (text_show) {
                    dataAdapter.setData(feedList);
                } else {
                    dataAdapter.setData(feedList);
                }
            }

            pullDownViewGroup.myListView.setAdapter(dataAdapter);

        }
        // The footer is removed once the total list is under 10: e.g. a first page of 7 feeds
        // leaves nothing to tap for more.
        if (feedList.size() < 10) {
            pullDownViewGroup.myListView.removeFooterView(footerItem.homeListFootView);
        }
        // Stops both the footer spinner and the pull-down animation, whichever one started the
        // request.
        footerItem.showProgress(false);
        pullDownViewGroup.stopRefresh();
    }
}
