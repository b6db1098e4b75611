/*
 * A topic picker screen that shows a list of topics and returns the tapped topic's name to the
 * caller. On creation it shows a loading view and requests recommended topics for the active
 * account, where WeiBoApplication.currentSinaOrCmcc picks both the session id and the module. That
 * callback then chains a request for followed topics, and both groups are appended to topicAll
 * behind label entries with ids "-1" and "-2". The search button sends a keyword request whose
 * results replace topicAll. The adapter, the loading view and every callback share topicAll, and
 * whichever callback first has data creates the adapter.
 */
package cn.cydatix.t.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.InterfaceObj;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.TopicSearchAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.TopicSearch;
import cn.cydatix.t.msg.AttentionTopicUser;
import cn.cydatix.t.msg.RecommandTopicsUser;
import cn.cydatix.t.msg.TopicEntity;
import cn.cydatix.t.msg.TopicSearchUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.CommonToolForInterface;
import cn.cydatix.t.tool.InterfaceUtile;
import cn.cydatix.t.tool.LoadingGif;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题搜索页面
 */
public class TopicSearchActivity extends BasicActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds the recommended-topics array from the last hotSearch response; it can be null when the
     * response carries no data.
     */
    private TopicEntity[] topic;

    private ListView listview;

    private TopicSearchAdapter adapter;

    private EditText edit;

    private Button search;

    private InputMethodManager imm;

    private LoadingGif loadingGif;

    /**
     * The shared singleton engine; every request in this screen goes through it with a callback.
     */
    private SimpleHttpEngine sengine = SimpleHttpEngine.instance();

    /* 列表中显示的话题集合 */
    private ArrayList<TopicEntity> topicAll = new ArrayList<TopicEntity>();

    /* 后台返回的数据结果集合 */
    private ArrayList<TopicSearch> topicSearch = new ArrayList<TopicSearch>();

    /* 搜索内容字符 */
    private String searchKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_search);
        setBack();
        needLogin();
        LinearLayout lineloadingGif = (LinearLayout) findViewById(R.id.lineloadingGif);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        edit = (EditText) findViewById(R.id.search_text);
        search = (Button) findViewById(R.id.search_btn);
        search.setOnClickListener(this);
        setTitle("话题");
        listview = new ListView(this);
        // A cache color hint of 0 makes it transparent, so the list background does not flash a
        // solid color while scrolling.
        listview.setCacheColorHint(0);
        listview.setSelector(R.drawable.private_msg_selector);
        listview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listview.setDivider(new ColorDrawable(getResources().getColor(R.color.white)));
        listview.setOnItemClickListener(this);
        // The loading view must be built before hotSearch runs, because hotSearch calls
        // showLoading first.
        loadingGif = new LoadingGif(this, listview, lineloadingGif);
        hotSearch();
    }

    /**
     * Appends the user's followed topics to topicAll without clearing it, so they land after any
     * hot topics already there. Both callbacks then switch the loading view to data or to no
     * content, depending only on whether topicAll is empty.
     */
    private void getUserTopics() {
        CommonToolForInterface.getInstance().getUserTopics(new SimpleHttpSessionCallback() {

            @Override
            public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                AttentionTopicUser.Respond req = (AttentionTopicUser.Respond) resObj;

                if (req.list.size() > 0) {
                    // A pseudo-entry with id "-2" carrying a label is placed ahead of the followed
                    // topics to title that group.
                    TopicEntity topic = new TopicEntity("-2", "我关注的话题");
                    topicAll.add(topic);
                    for (int i = 0; i < req.list.size(); i++) {
                        topicAll.add(req.list.get(i));
                    }

                    if (adapter == null) {
                        adapter = new TopicSearchAdapter(TopicSearchActivity.this, topicAll);
                        listview.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                }

                // Example: if hot topics failed and the user follows nothing, topicAll has size 0
                // and the no-content view is shown.
                if (topicAll.size() == 0) {
                    loadingGif.showNoContent();
                } else {
                    loadingGif.showData();
                }
            }

            @Override
            public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj,
                    int customErrorCode, String customErrorDesc) {
                // A failure here still shows data when hot topics were already loaded.
                if (topicAll.size() == 0) {
                    loadingGif.showNoContent();
                } else {
                    loadingGif.showData();
                }
            }

        });
    }

    public void hotSearch() {
        loadingGif.showLoading();
        RecommandTopicsUser.Request request;
        // When the flag is true the Sina user's session id is used, otherwise the other user's;
        // the module in sendRequest follows the same flag.
        if (WeiBoApplication.currentSinaOrCmcc) {
            request = new RecommandTopicsUser.Request(WeiBoApplication.sinauser.sId);
        } else {
            request = new RecommandTopicsUser.Request(WeiBoApplication.user.sId);
        }

        try {
            sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_TOPIC, request,
                    new SimpleHttpSessionCallback() {

                        @Override
                        public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                            Log.i("3.8", "话题请求成功");
                            RecommandTopicsUser.Respond req = (RecommandTopicsUser.Respond) resObj;
                            topic = req.data;
                            // The hot topics are only added while topicAll is empty, so a later
                            // call does not add them a second time. The adapter is still notified
                            // and followed topics are still fetched.
                            if (topicAll.size() == 0) {
                                // The pseudo-entry with id "-1" is the label row for the hot
                                // topics group.
                                TopicEntity topicEntity = new TopicEntity("-1", "热门话题");
                                topicAll.add(topicEntity);
                                // With null data only the label row is added.
                                if (topic != null) {
                                    for (int i = 0; i < topic.length; i++) {
                                        topicAll.add(topic[i]);
                                    }
                                }
                            }
                            for (int j = 0; j < topicAll.size(); j++) {
                                Log.i("3.8", topicAll.get(j).getTopic_id() + "---"
                                        + topicAll.get(j).getTopicName());
                            }
                            if (adapter == null) {
                                adapter = new TopicSearchAdapter(TopicSearchActivity.this, topicAll);
                                listview.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                            // Followed topics are fetched only after the hot topics answer, which
                            // keeps them after the hot group in topicAll.
                            getUserTopics();
                        }

                        @Override
                        public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj,
                                int customErrorCode, String customErrorDesc) {
                            Toast.makeText(TopicSearchActivity.this, customErrorDesc, Toast.LENGTH_SHORT)
                                    .show();
                            Log.i("3.8", "话题请求失败" + customErrorCode + "---" + customErrorDesc);
                            // Even on failure the followed topics are still requested, and their
                            // callbacks settle the loading view.
                            getUserTopics();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        // Only the search button is handled here; super.onClick sees every click first.
        if (arg0 == search) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0); // 强制隐藏键盘
            // The literal "0" is passed as the string argument of getSearchResult, which becomes
            // the third request field.
            getSearchResult("0");
        }
    }

    /**
     * 获得搜索话题
     *
     * @param string
     */
    public void getSearchResult(String string) {
        loadingGif.showLoading();
        // The key is stored in a field and read later by the callback, so a newer search
        // overwrites the key an older response is compared against.
        searchKey = edit.getText().toString().trim();
        // A request is sent only when the user object for the active account exists; otherwise the
        // loading view stays up and nothing else happens.
        if (WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser != null
                : WeiBoApplication.user != null) {
            TopicSearchUser.Request request = new TopicSearchUser.Request(
                    WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
                            : WeiBoApplication.user.sId, searchKey, string, "20");
            try {
                sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_TOPIC_SEARCH,
                        request, new SimpleHttpSessionCallback() {

                            @SuppressWarnings("unchecked")
                            @Override
                            public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                                TopicSearchUser.Respond req = (TopicSearchUser.Respond) resObj;
                                TopicSearch[] data = req.data;
                                // The results are rebuilt from scratch on each response.
                                topicSearch.clear();
                                if (data != null) {
                                    for (int i = 0; i < data.length; i++) {
                                        // A result whose name equals the key is moved to the
                                        // front. Example: key "abc" with data [abd, abc, abx]
                                        // gives [abd], then [abc, abd], then [abc, abd, abx]. If
                                        // several names match, the last one ends up first.
                                        if (searchKey.equals(data[i].getTopic_name())) {
                                            topicSearch.add(0, data[i]);
                                        } else {
                                            topicSearch.add(data[i]);
                                        }
                                    }
                                }
                                // This is true once any result name equals the key; null names are
                                // skipped.
                                boolean canSearch = false;
                                if (topicSearch.size() != 0) {
                                    // Any response either takes this branch or the clear in the
                                    // no-match branch, so the earlier hot and followed rows are
                                    // always replaced.
                                    topicAll.clear();
                                    for (int j = 0; j < topicSearch.size(); j++) {
                                        TopicEntity topic = new TopicEntity(topicSearch.get(j)
                                                .getTopic_id(), topicSearch.get(j).getTopic_name());
                                        topicAll.add(topic);
                                        if (topicSearch.get(j).getTopic_name() != null) {
                                            Log.i("1021", topicSearch.get(j).getTopic_name());
                                            if (topicSearch.get(j).getTopic_name().equals(searchKey)) {
                                                canSearch = true;
                                            }
                                        }
                                    }

                                    if (adapter == null) {
                                        adapter = new TopicSearchAdapter(TopicSearchActivity.this,
                                                topicAll);
                                        listview.setAdapter(adapter);
                                    }
                                    adapter.setList(topicAll);
                                }

                                // With no exact match, the typed key is put at index 0 as an entry
                                // with id "0", so it can be picked even though the server did not
                                // return it. Example: key "abc" with results [abd] gives
                                // [("0","abc"), abd].
                                if (!canSearch) {
                                    // With no results at all, the old rows are cleared so that
                                    // only the typed key remains.
                                    if (topicSearch.size() == 0) {
                                        topicAll.clear();
                                    }
                                    TopicEntity searchTopic = new TopicEntity("0", searchKey);
                                    topicAll.add(0, searchTopic);
                                }
                                // The adapter can still be null here if no callback has created it
                                // yet.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                Log.d("3.8", "搜索成功");
                                loadingGif.showData();
                            }

                            @Override
                            public void onFailure(int msgModule, Object[] msgID, int status,
                                    Object reqObj, int customErrorCode, String customErrorDesc) {
                                Log.d("3.8", "搜索失败");
                                // On failure the previous rows stay; the no-content view is shown
                                // only when the list is empty.
                                if (topicAll.size() == 0) {
                                    TopicSearchActivity.this.loadingGif.showNoContent();
                                } else {
                                    TopicSearchActivity.this.loadingGif.showData();
                                }
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * This dereferences adapter directly, so it must only be called after a callback has created
     * the adapter.
     */
    public void getTopicSuccess() {
        new InterfaceUtile(new InterfaceUtile.GetDataCallBack() {

            public void docallback(List<InterfaceObj> tmplist) {

            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Position indexes topicAll directly, because no header views are added to the list. The label
     * pseudo-entries are therefore ordinary rows, and tapping one returns its label text.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The intent only carries the result back through setResult; PublicActivity is not started
        // from here.
        Intent b = new Intent(this, PublicActivity.class);
        Log.i("3.8", "@@@" + topicAll.get(position).getTopicName());
        b.putExtra("topic_name", topicAll.get(position).getTopicName());
        setResult(RESULT_OK, b);
        this.finish();
    }

}
