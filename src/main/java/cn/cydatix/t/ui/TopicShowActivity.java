/*
 * Lists the topics the current user follows and lets the user unfollow them. onCreate shows a
 * loading view and fetches the followed topics; each success refills topicList in place, and that
 * list is shared with an adapter created once together with topicHandler. A message on that
 * handler with what equal to notAttention and an Integer position in obj calls deleTopic, which
 * sends a delete request and reloads the list on success. The title button toggles edit mode on
 * the adapter. Tapping a topic opens TopicDetailActivity with request code 502, and an OK result
 * from it reloads the list.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.TopicShowAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.msg.AttentionTopicUser;
import cn.cydatix.t.msg.DeleTopicUser;
import cn.cydatix.t.msg.TopicEntity;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.CommonToolForInterface;
import cn.cydatix.t.tool.InterfaceTools;
import cn.cydatix.t.tool.LoadingGif;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的话题列表，可取消关注
 *
 */
public class TopicShowActivity extends BasicActivity implements AdapterView.OnItemClickListener {

    /**
     * These are message codes for topicHandler; only notAttention is acted on.
     */
    public static final int Attention = 1;
    public static final int notAttention = 2;
    private List<TopicEntity> topicList = new ArrayList<TopicEntity>();
    private TopicShowAdapter adapter;
    private ListView listView;
    private Button editBtn;
    /**
     * This tracks edit mode and stays in step with the button label: "编辑" when off and "取消" when
     * on.
     */
    private boolean editMode;
    private SimpleHttpEngine engine = SimpleHttpEngine.instance();
    /**
     * Holds the topic_id sent in the last delete request; it starts empty.
     */
    private String keyWord = "";
    public LoadingGif load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_show);
        setBack();
        setTitle("我关注的话题");
        editBtn = createTitleButton();
        editBtn.setText("编辑");
        // The edit button stays hidden until the first successful load.
        editBtn.setVisibility(View.GONE);
        addRightView(editBtn);
        editBtn.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        load = new LoadingGif(getApplicationContext(), listView);
        getUserTopics();
        load.showLoading();

    }

    private void getUserTopics() {
        CommonToolForInterface.getInstance().getUserTopics(new SimpleHttpSessionCallback() {

            @Override
            public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                AttentionTopicUser.Respond req = (AttentionTopicUser.Respond) resObj;
                // Clearing and refilling the same list keeps the instance the adapter was given,
                // so notifyDataSetChanged is enough to show the change.
                if (!topicList.isEmpty()) {
                    topicList.clear();
                }
                topicList.addAll(req.list);
                if (adapter == null) {
                    // The handler is passed in so that the rows can post unfollow messages back to
                    // this activity.
                    adapter = new TopicShowAdapter(getApplicationContext(), topicList,
                            topicHandler);
                    listView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                if (topicList.size() > 0) {
                    load.showData();
                } else {
                    load.showNoContent();
                }
                // The button is shown after any success, even when the list is empty.
                editBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode,
                    String customErrorDesc) {
                Log.i("1108", customErrorDesc);
                // On failure the failure view is shown, and the edit button stays hidden if no
                // load has succeeded yet.
                load.showFiale();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 502 matches the request code used in onItemClick, so returning OK from a topic's
            // detail screen refreshes the followed list.
            case 502:
                if (resultCode == RESULT_OK) {
                    getUserTopics();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        if (arg0 == editBtn) {
            // Each click flips the mode and pushes it to the adapter when one exists.
            if (!editMode) {
                editMode = true;
                editBtn.setText("取消");
                if (adapter != null) {
                    adapter.setEditMode(editMode);
                }
            } else {
                editMode = false;
                editBtn.setText("编辑");
                if (adapter != null) {
                    adapter.setEditMode(editMode);
                }
            }
        }

    }

    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * constructs the activity.
     */
    private Handler topicHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // obj is cast before the switch, so every message sent here must carry an Integer in
            // obj.
            int position = (Integer) msg.obj;
            switch (msg.what) {
                case notAttention:
                    deleTopic(position);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * This only refreshes the adapter from topicList as it stands.
     */
    public void notAttention(int position) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 取消关注话题
     */
    public void deleTopic(int position) {
        // keyWord is updated only when the list is non-empty; otherwise the previous id, or "" at
        // first, is sent. position must be within topicList.
        if (topicList.size() != 0) {
            keyWord = topicList.get(position).topic_id;
        }
        DeleTopicUser.Request request = new DeleTopicUser.Request(
                WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
                        : WeiBoApplication.user.sId, keyWord);
        Log.i("1108", request.topic_id);
        try {
            // The module constants come from domain.Module here, chosen by the same account flag.
            engine.sendRequest(
                    WeiBoApplication.currentSinaOrCmcc ? cn.cydatix.t.domain.Module.Sina
                            : cn.cydatix.t.domain.Module.Weibo, false, TypeDefine.MSG_DELE_TOPIC,
                    request, new SimpleHttpSessionCallback() {

                        @Override
                        public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                            // On success the whole list is fetched again instead of removing the
                            // row locally.
                            getUserTopics();

                        }

                        @Override
                        public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj,
                                int customErrorCode, String customErrorDesc) {
                            Log.i("1108", customErrorDesc + "!!" + keyWord);
                            Toast.makeText(getApplicationContext(), "取消关注失败", Toast.LENGTH_LONG)
                                    .show();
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

    public void deleteTopicFromInterface(int position) {
        // This only guards against an empty list; position must still be a valid index.
        if (topicList != null && topicList.size() > 0) {
            InterfaceTools.getInstance().getInterfaces(topicList.get(position))
                    .OperationInterface(new InterfaceTools.CallBack(), 2, true);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
        // The row position indexes topicList directly.
        TopicEntity entity = topicList.get(arg2);
        if (entity != null) {
            Intent intent = new Intent(this, TopicDetailActivity.class);
            intent.putExtra("topic_name", entity.topic_name);
            intent.putExtra("btnShow", true);
            intent.putExtra("modle", WeiBoApplication.currentSinaOrCmcc ? cn.cydatix.t.domain.Module.Sina
                    : cn.cydatix.t.domain.Module.Weibo);
            // Started for a result under code 502, which onActivityResult uses to decide whether
            // to reload.
            startActivityForResult(intent, 502);
        }

    }

}
