/*
 * Fills the AtSearchActivity contact picker with the accounts a user follows. It fetches them from
 * the server the first time and from the local FriendSearch store afterwards. getContactCount
 * checks the local count. If the count is zero, it shows a waiting dialog and requests the user
 * profile to learn the following count, and counttest then sends one paged following request per
 * 50 accounts. Each page is inserted through FriendSearch.insertFriendList, and checkcount and
 * sendupdateui post the stored list to handler under the code in what. The fields userid, sid,
 * sumTime and finishTime carry state between these asynchronous steps.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.cydatix.t.cache.cacheobj.FriendSearch;
import cn.cydatix.t.cache.cacheobj.FriendSearchForWeb;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.domain.UserProfile;
import cn.cydatix.t.msg.FriendFollowingUser;
import cn.cydatix.t.msg.UsersProfileUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.ui.AtSearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取本地联系人类
 *
 */
public class ContactTool {
    private SimpleHttpEngine sengine;
    public Handler handler;
    /**
     * Recent contacts grouped under a header entry. sendupdateui fills this as a side effect, but
     * it is not the list sent in the message.
     */
    public List<Friend> listfriendforlocal = new ArrayList<Friend>();
    int count = 0;
    public String sid;
    public String userid;
    public Context mcontext;
    /**
     * Index of the last page requested by counttest, not the number of pages. finishTime counts
     * the calls to checkcount.
     */
    public int sumTime;
    public int finishTime = 0;
    /**
     * Message code for the contact list. pagecount is the page size sent with every following
     * request.
     */
    public static int what = 1101;
    public static int pagecount = 50;

    public ContactTool(Handler handler, Context mcontext) {
        this.handler = handler;
        this.mcontext = mcontext;
        sengine = SimpleHttpEngine.instance();
    }

    /**
     * Looks for the recent-contacts header so getLocalContact adds that group only once per
     * ContactTool.
     */
    private boolean containTemp() {
        boolean result = false;
        if (listfriendforlocal != null) {
            for (int i = 0; i < listfriendforlocal.size(); i++) {
                if (listfriendforlocal.get(i).firstPinyin.equals("最近联系人")) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    private void getLocalContact(String userid) {
        List<Friend> templist = FriendSearchForWeb.getAllFriendSearch(userid);
        if (templist != null && templist.size() > 0) {
            if (!containTemp()) {
                // A Friend carrying only the header label marks the start of the group. Each
                // recent contact gets the same firstPinyin so it falls under that header.
                Friend ttemp = new Friend();
                ttemp.firstPinyin = "最近联系人";
                for (Friend mf : templist) {
                    mf.firstPinyin = "最近联系人";
                }
                listfriendforlocal.add(ttemp);
                listfriendforlocal.addAll(templist);
            }
        }
    }

    public void getContactCount(String sid, String userid) {

        int number = FriendSearch.getFrendCount(userid);

        // A positive local count means contacts were fetched before, so the stored list is posted
        // at once. Otherwise mcontext must be an AtSearchActivity, because the dialog cast is
        // outside any try block.
        if (number > 0) {
            sendupdateui(userid);
        } else {
            ((AtSearchActivity) mcontext).mShowDialog("初次获取联系人需要较长的时间，请稍后");
            mGetContactCount(sid, userid);
        }
    }

    private void mGetContactCount(String sid, String userid) {
        // Stored for the later page requests and for checkcount, which reads userid instead of
        // taking it as a parameter.
        this.userid = userid;
        this.sid = sid;
        UsersProfileUser.Request request = new UsersProfileUser.Request(sid, userid);
        try {
            sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC,
                    false, TypeDefine.MSG_USERS_PROFILE, request, new SimpleHttpSessionCallback() {
                        @Override
                        public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                            UsersProfileUser.Respond respond = (UsersProfileUser.Respond)resObj;
                            UserProfile profile = respond.profile;
                            // A blank following count ends the flow with no request, message or
                            // toast.
                            if (profile.getFollowings_count() != null && !profile.getFollowings_count().equals("")) {
                                count = Tools.parseInt(profile.getFollowings_count());
                                if (count > 0) {
                                    counttest(count);
                                } else {
                                    // 没有联系人
                                    if (mcontext != null) {
                                        try {
                                            if (((AtSearchActivity)mcontext).dialog != null) {
                                                ((AtSearchActivity)mcontext).dialog.cancel();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Toast.makeText(mcontext, "暂无联系人", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }

                        @Override
                        public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode,
                                String customErrorDesc) {
                            if (mcontext != null) {
                                try {
                                    if (((AtSearchActivity)mcontext).dialog != null) {
                                        ((AtSearchActivity)mcontext).dialog.cancel();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(mcontext, "" + customErrorDesc, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, "contactcount");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void counttest(int count) {
        int j = 0;
        // With count 120 and pages of 50, i takes 0, 50 and 100 while j takes 0, 1 and 2. Three
        // requests tagged contenttest0 to contenttest2 go out together, and sumTime ends at 2.
        for (int i = 0; i < count; i = i + pagecount, j++) {
            sumTime = j;
            sendRequest(userid, j, "contenttest" + j);
        }

    };

    /**
     * count here is the page index, sent as a string next to the fixed page size. The token is the
     * sId of the logged-in account chosen by currentSinaOrCmcc, while userid names whose
     * followings are fetched.
     */
    private void sendRequest(final String userid, int count, String tag) {
        int rcount = 0;
        rcount = count;
        String token = WeiBoApplication.currentSinaOrCmcc ?
                WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId;
        FriendFollowingUser.Request request = new FriendFollowingUser.Request(token, userid, "" + rcount, "" + pagecount);
        try {
            sengine.sendRequest(
                    WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC,
                            false, TypeDefine.MSG_FRIEND_FOLLOWING, request, new SimpleHttpSessionCallback() {
                                @Override
                                public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                                    FriendFollowingUser.Respond mr = (FriendFollowingUser.Respond)resObj;
                                    // Stores the page under userid and hands this ContactTool to
                                    // the store; this callback touches no UI itself.
                                    FriendSearch.insertFriendList(mr.friends, ContactTool.this, userid);
                                }

                                @Override
                                public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode,
                                        String customErrorDesc) {
                                    if (mcontext != null) {
                                        try {
                                            if (((AtSearchActivity)mcontext).dialog != null) {
                                                ((AtSearchActivity)mcontext).dialog.cancel();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Toast.makeText(mcontext, customErrorDesc, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 记录完成次数并刷新联系人界面
     */
    public void checkcount() {
        // Every call posts the whole stored list again, not only the newest page.
        finishTime++;
        sendupdateui(userid);

    }

    private void sendupdateui(String userid) {
        getLocalContact(userid);
        List<Friend> templist = FriendSearch.getAllFriendSearch(userid);
        Message msg = new Message();
        msg.what = what;
        msg.obj = templist;
        handler.sendMessage(msg);

    }

    public void mgetcon(String sid, String userid) {
        mGetContactCount(sid, userid);
    }

    /**
     * 释放资源
     */
    public void close() {
        // After close, the network callbacks skip the dialog and the toast, because they test
        // mcontext for null first.
        handler = null;
        mcontext = null;

    }

}
