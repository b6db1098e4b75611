/*
 * Shows the signed-in user's "at me" messages in one of two feed lists, kept as parallel sets of
 * list, adapter, pull-down view, footer and loading view. The static
 * WeiBoApplication.currentSinaOrCmcc chooses the set: true selects the sina* members, false the
 * plain ones. Every load goes through sendHomeTimeline, which sends a StatusAtMeUser request and
 * passes a getDataMethod value into its callback. On success the callback merges the returned
 * feeds into the module's list, then calls updateRequestRemark or updateRequestSinaRemark by name
 * to refresh the adapter, footer and pull-down state. Taps, long presses, pulls, footer clicks,
 * flings and handler message 1113 all start from the selected set.
 */
package cn.cydatix.t.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.ViewPageAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.WeiboFeedListAdapter;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.StatusAtMeUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.FooterItem;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.PullDownViewGroup;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.tool.Tools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BasicActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PullDownViewGroup.MyPullDownListener{

    /**
     * Tells the success callback how to merge a reply: init and tab empty the list first, pull
     * replaces it only when feeds came back, more appends. Pull and tab also zero the account's
     * at_unread.
     */
    enum getDataMethod{
        init,more,pull,tab
    }
    Button b;
    /**
     * List index saved by onItemLongClick just before showDialog(295), read later by the dialog's
     * click handler.
     */
    private int messageRemarkPosition = -1;
    /**
     * 1 from onPause until the next onResume, 0 otherwise; public so other code can read it.
     */
    public int ispause = 0;
    private WeiboFeedListAdapter remarkAdapter;
    private WeiboFeedListAdapter sinaRemarkAdapter;
    /**
     * The adapter is handed this same list through setData, so its contents change in place during
     * merges.
     */
    private ArrayList<Feed> remarkList;
    private ArrayList<Feed> sinaRemarkList;
    private PullDownViewGroup cmccPullDownViewGroup;
    private PullDownViewGroup sinaPullDownViewGroup;
    private FooterItem cmccFooterItem;
    private FooterItem sinaFooterItem;
    private SimpleHttpEngine sengine = SimpleHttpEngine.instance();
    /**
     * Set to true after the first successful reply for this list, so requestRemark loads it only
     * once.
     */
    private boolean remarkHasData = false;
    private boolean sinaRemarkHasData = false;
    public LoadingGif remarkLoadingGif;
    public LoadingGif sinaRemarkLoadingGif;

    public List<View> pagerList;
    private ViewPager viewPager;


    /**
     * Registered on the application object in onCreate, so other code can post message code 1113
     * to refresh whichever list is selected.
     */
    public Handler atMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1113:

                   // With no user for the selected account, the login prompt is shown instead of
                   // sending a request that would fail.
                   if(!WeiBoApplication.currentSinaOrCmcc){
                       if(app.user == null){
                           remarkLoadingGif.showLogin();
                       }else{
                           MessageActivity.this.refrushForTab();
                       }
                   }else{
                       if(app.sinauser == null){
                           sinaRemarkLoadingGif.showLogin();
                       }else{
                           MessageActivity.this.sinaRefrushForTab();
                       }
                   }
                    break;
                default:
                    break;
            }
        }
    };

    private GestureDetector mDetector;
    /**
     * A fling counts only when horizontal speed beats vertical. Positive velocityX switches the
     * parent tab activity to "tabHome", negative to "tabPlaza". The parent must be a
     * CMCCTabActivity for the cast to hold.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0 ) {
                    ((CMCCTabActivity) getParent()).setTab("tabHome");
                } else {
                    ((CMCCTabActivity) getParent()).setTab("tabPlaza");
                }
            }

            return true;
        }
    };

    private ImageView publicBTN;


    /**
     * Four-item menu built for dialog id 295. The click handler reads messageRemarkPosition at
     * click time, not at build time. So a dialog that the platform creates once and then reuses
     * still acts on the row most recently long-pressed.
     */
    public AlertDialog getMyDialog() {
        String[] items = {"回复评论","查看TA的资料", "转发" ,"取消"};

        return new AlertDialog.Builder(this).setTitle("微博功能").setItems(items, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Feed feed = null;
                        if(WeiBoApplication.currentSinaOrCmcc){
                            // An empty or missing list ends the click with no action, so get() is
                            // never called on an empty list.
                            if (sinaRemarkList == null || sinaRemarkList.size() == 0){
                                return;
                            }
                            feed = sinaRemarkList.get(messageRemarkPosition);
                        }else{
                            if (remarkList == null || remarkList.size() == 0){
                                return;
                            }

                            feed = remarkList.get(messageRemarkPosition);
                        }
                        // Item 0 opens PublicActivity with flag 3, item 1 opens the author's
                        // profile by feed.user_id, item 2 opens PublicActivity with flag 2. Item 3
                        // only closes the dialog.
                        switch (which) {
                        case 0:
                            Intent intent = new Intent();
                            intent.putExtra("feed", feed);
                            intent.putExtra("flag", 3);
                            intent.setClass(MessageActivity.this, PublicActivity.class);
                            startActivity(intent);
                            break;
                        case 1:
                            Intent homeuserintent = new Intent();
                            homeuserintent.putExtra("userId", feed.user_id);
                            homeuserintent.setClass(MessageActivity.this, HimUserInformationActivity.class);
                            startActivity(homeuserintent);
                            break;
                        case 2:
                            Intent newpic = new Intent();
                            newpic.putExtra("flag", 2);
                            newpic.putExtra("feed", feed);
                            newpic.setClass(MessageActivity.this, PublicActivity.class);
                            startActivity(newpic);

                            break;
                        default:
                            break;
                        }
                    }
                }).create();
    }

    /**
     * The sina list is requested through sinarequestRemark, which checks its own has-data flag.
     * The other list is requested only while remarkList is still empty.
     */
    public void initRequest(){

        if(WeiBoApplication.currentSinaOrCmcc){
            sinarequestRemark();
        }else{
            if(remarkList.size() == 0){
                requestRemark();
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode is the row position that onItemClick passed to startActivityForResult.
        // It tells setFeedCount which row's reply and forward counts to update.
        if (Activity.RESULT_OK == resultCode) {
            String forwardCount = data.getStringExtra("forwardCount");
            String replyCount = data.getStringExtra("replyCount");
            if (WeiBoApplication.currentSinaOrCmcc) {
                if(sinaRemarkAdapter != null){
                    sinaRemarkAdapter.setFeedCount(replyCount, forwardCount, requestCode);
                }
            } else {
                if(remarkAdapter != null){
                    remarkAdapter.setFeedCount(replyCount, forwardCount, requestCode);
                }
            }
        }
    }

    @Override
    public void onClick(View item) {
        // The branches compare the clicked view by identity, so the first match wins and each
        // loading view's buttons reach only their own list.
        super.onClick(item);
        if(item == publicBTN){
            Intent intent = new Intent();
            intent.setClass(this, PublicActivity.class);
            startActivity(intent);
        }else if(remarkLoadingGif.but_loadfresh == item){
            remarkLoadingGif.showLoading();
            MessageActivity.this.refrushFeed();
        }else if(sinaRemarkLoadingGif.but_loadfresh == item){
            sinaRemarkLoadingGif.showLoading();
            MessageActivity.this.sinaRefrushFeed();
        }else if (remarkLoadingGif.but_tologin == item || sinaRemarkLoadingGif.but_tologin == item) {
            Intent welcome = new Intent(this,NewLoginActivity.class);
            startActivity(welcome);
            finish();
        }else if(item == cmccFooterItem.homeListFootView){
            // While the footer's progress bar is visible a "more" request is already running, so a
            // second tap sends nothing.
            if (!cmccFooterItem.footProgressBar.isShown()) {
                remarkMore();
                cmccFooterItem.showProgress(true);
            }
        }else if(item == sinaFooterItem.homeListFootView){
            if (!sinaFooterItem.footProgressBar.isShown()) {
                sinaRemarkMore();
                sinaFooterItem.showProgress(true);
            }
        }else if(item == publicBTN){
            Intent intent = new Intent();
            intent.setClass(this, PublicActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is stored on the application before any view exists, so a 1113 message can
        // arrive as soon as onCreate returns.
        app.atMessageHandler = atMessageHandler;
        mDetector = new GestureDetector(this, gestureListener);
        setContentView(R.layout.messages);
        setTitle(R.string.atme);

        setUpBack();

        publicBTN = createTitleImageView();
        addRightView(publicBTN);

        WeiBoApplication.themeTools.setThemeImageResource(publicBTN, "write_icon_show");

        publicBTN.setOnClickListener(this);

        // Both lists are built and wired even though only one is placed in the pager. This keeps
        // every field used by onClick and the update methods non-null.
        cmccPullDownViewGroup = new PullDownViewGroup(this);
        cmccPullDownViewGroup.setRefreshListener(this);
        cmccFooterItem = new FooterItem(this);
        cmccPullDownViewGroup.myListView.addFooterView(cmccFooterItem.homeListFootView);
        remarkAdapter = new WeiboFeedListAdapter(this);
        cmccPullDownViewGroup.myListView.setAdapter(remarkAdapter);
        cmccPullDownViewGroup.myListView.setOnItemClickListener(this);
        cmccPullDownViewGroup.myListView.setOnItemLongClickListener(this);

        remarkList = new ArrayList<Feed>();

        sinaPullDownViewGroup = new PullDownViewGroup(this);
        sinaPullDownViewGroup.setRefreshListener(this);
        sinaFooterItem = new FooterItem(this);
        sinaPullDownViewGroup.myListView.addFooterView(sinaFooterItem.homeListFootView);
        sinaRemarkAdapter = new WeiboFeedListAdapter(this);
        sinaPullDownViewGroup.myListView.setAdapter(sinaRemarkAdapter);
        sinaPullDownViewGroup.myListView.setOnItemClickListener(this);
        sinaPullDownViewGroup.myListView.setOnItemLongClickListener(this);

        sinaRemarkList = new ArrayList<Feed>();

        viewPager = (ViewPager) findViewById(R.id.pagerLayout);
        pagerList = new ArrayList<View>();

        // Each LoadingGif wraps its pull-down group and sends its refresh and login buttons back
        // to onClick.
        remarkLoadingGif = new LoadingGif(this, cmccPullDownViewGroup);
        remarkLoadingGif.but_loadfresh.setOnClickListener(this);
        remarkLoadingGif.but_tologin.setOnClickListener(this);

        sinaRemarkLoadingGif = new LoadingGif(this, sinaPullDownViewGroup);
        sinaRemarkLoadingGif.but_loadfresh.setOnClickListener(this);
        sinaRemarkLoadingGif.but_tologin.setOnClickListener(this);

        // Only the list for the account selected at creation is added as a page. Switching
        // accounts later does not change the pager's contents.
        if(WeiBoApplication.currentSinaOrCmcc){
            pagerList.add(sinaRemarkLoadingGif.getViewGroup());
        }else{
            pagerList.add(remarkLoadingGif.getViewGroup());
        }

        ViewPageAdapter adapter =  new ViewPageAdapter(pagerList);
        viewPager.setAdapter(adapter);

        // Touches on the pager go to the gesture detector first. That lets a horizontal fling
        // switch tabs in the parent activity.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (mDetector.onTouchEvent(event));
            }
        });


        // First load: a missing user for the selected account shows the login prompt, otherwise
        // initRequest starts loading.
        if(WeiBoApplication.currentSinaOrCmcc){
            if (app.sinauser == null) {
                sinaRemarkLoadingGif.showLogin();
            } else {
                initRequest();
            }
        }else{
            if(app.user == null){
                remarkLoadingGif.showLogin();
            }else{
                initRequest();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 295:
            return getMyDialog();
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The application's handler slot is cleared only if it still points at this activity's
        // handler, so a newer instance that registered its own is left alone. Pending 1113
        // messages are then dropped.
        if (app.atMessageHandler == atMessageHandler) {
            app.atMessageHandler = null;
        }
        atMessageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes straight into the selected list. A feed flagged sourceDelete shows
        // a toast instead of opening.
        Feed feed = null;
        if(WeiBoApplication.currentSinaOrCmcc){
            feed = sinaRemarkList.get(position);
        }else{
            feed = remarkList.get(position);
        }
        if(!feed.sourceDelete&&feed!=null){
            Intent intent = new Intent(MessageActivity.this, BlogContentActivity.class);
            intent.putExtra("feed", feed);
            // The position becomes the request code, which onActivityResult uses to find the row
            // again.
            startActivityForResult(intent, position);
        }else{
            Toast.makeText(this, "微博原文已被删除", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returning true consumes the long press, so no item click follows it.
        messageRemarkPosition = position;
        showDialog(295);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ispause = 1;
    }

    @Override
    public void onPullRefresh() {
        if(WeiBoApplication.currentSinaOrCmcc){
            sinaRefrushForDrag();
        }else{
            refrushForDrag();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets Tools sync the pager with the application's current account whenever the screen
        // returns.
        Tools.setCurrentTabCmccOrSina(viewPager,app);
        ispause = 0;
    }


    /**
     * since_id "0" with init empties the list and, after the update, scrolls back to the top.
     */
    public void refrushFeed(){
        sendHomeTimeline("0","0", "updateRequestRemark", getDataMethod.init);
    }

    /**
     * The request sends "0" as since_id, not max_id. The pull mode swaps the list for the reply
     * only when feeds come back.
     */
    public void refrushForDrag(){
        String max_id = "0";
        if(remarkList.size() > 0){
            max_id = remarkList.get(0).id;
        }
        sendHomeTimeline("0", "0", "updateRequestRemark", getDataMethod.pull);
    }

    /**
     * No tab request is sent while the loading view is already loading, so repeated 1113 messages
     * do not stack requests.
     */
    public void refrushForTab(){
        if (!remarkLoadingGif.loading) {
            remarkLoadingGif.showLoading();
            sendHomeTimeline("0", "0", "updateRequestRemark", getDataMethod.tab);
        }
    }

    /**
     * Pages from the last item's id. With ids "a","b","c" the request carries "c". The reply is
     * appended, and since "c" is not "0" the list keeps its scroll position.
     */
    public void remarkMore(){
        String max_id = "0";
        if(remarkList.size() > 0){
            max_id = remarkList.get(remarkList.size()-1).id;
        }
        sendHomeTimeline(max_id, "0", "updateRequestRemark", getDataMethod.more);
    }

    public void requestRemark(){
        if (!remarkHasData) {
            remarkLoadingGif.showLoading();
            sendHomeTimeline("0", "0", "updateRequestRemark", getDataMethod.init);
        }
    }

    /**
     * since_id is sent as the request's since id and handed back to the update method. page and
     * count go into the request too, count taken from Tools.getNetworkCount. method names the
     * public one-String-argument update method to run afterwards.
     */
    public void sendHomeTimeline(String since_id, String page, final String method, final getDataMethod dataMethod) {
        User user = null;
        if(WeiBoApplication.currentSinaOrCmcc){
            user = app.sinauser;
        }else{
            user = app.user;
        }
        // With no user there is nothing to send, so the selected loading view switches straight to
        // its failure state.
        if (user == null) {
            if(WeiBoApplication.currentSinaOrCmcc){
                sinaRemarkLoadingGif.showFiale();
            }else{
                remarkLoadingGif.showFiale();
            }
        }else{
            String userId = app.currentSinaOrCmcc?app.sinauser.sId:app.user.sId;
            String count = Tools.getNetworkCount(MessageActivity.this);
            StatusAtMeUser.Request request = new StatusAtMeUser.Request(userId, since_id, page,count);
            try {
                // 1 = Sina, 2 = CMCC
                sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_STATUS_AT_ME, request,
                        new SimpleHttpSessionCallback() {

                            @Override
                            public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj,
                                    int customErrorCode, String customErrorDesc) {
                                // The engine's error text is shown as a toast, and the loading
                                // view of the account selected at reply time shows failure.
                                Toast.makeText(MessageActivity.this, customErrorDesc, Toast.LENGTH_SHORT).show();
                                if(WeiBoApplication.currentSinaOrCmcc){
                                    sinaRemarkLoadingGif.showFiale();
                                }else{
                                    remarkLoadingGif.showFiale();
                                }

                            }

                            @Override
                            public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                                // Success clears the unread count for the module that answered,
                                // refreshes the parent's badges, cancels that module's
                                // notification and clears its TitleNotify flag. This happens
                                // before the feeds are merged.
                                User user = null;
                                if(Module.Sina == msgModule){
                                    user = app.sinauser;
                                    }else{
                                        user = app.user;
                                    }
                                if(user != null){
                                    user.at_unread = 0;
                                }
                                CMCCTabActivity.onNotify();
                                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                nm.cancel(Module.Sina == msgModule?330011:330000);
                                if(Module.Sina == msgModule){
                                    TitleNotify.sinaHasNewMsg = false;
                                }else{
                                    TitleNotify.cmccHasNewMsg = false;
                                }
                                StatusAtMeUser.Respond data = (StatusAtMeUser.Respond) resObj;
                                ArrayList<Feed> data_list = data.feeds;
                                ArrayList<Feed> new_arrayList = null;
                                // The list, its loading view and its has-data flag are chosen by
                                // the msgModule the engine reports, not by the account selected now. A
                                // reply that arrives after an account switch still fills the list
                                // it was sent for.
                                if (msgModule == 1) {
                                    new_arrayList = sinaRemarkList;
                                    if(sinaRemarkList.size() == 0 && (data_list == null || data_list.size() == 0)){
                                        Toast.makeText(MessageActivity.this, "暂时没有消息哦，多转发、评论你感兴趣的微博吧", Toast.LENGTH_SHORT).show();
                                    }
                                    sinaRemarkLoadingGif.showData();
                                    sinaRemarkHasData = true;
                                    if(dataMethod == getDataMethod.pull || dataMethod == getDataMethod.tab){
                                        app.sinauser.at_unread = 0;
                                    }
                                } else {
                                    new_arrayList = remarkList;
                                    if(remarkList.size() == 0 && (data_list == null || data_list.size() == 0)){
                                        Toast.makeText(MessageActivity.this, "暂时没有消息哦，多转发、评论你感兴趣的微博吧", Toast.LENGTH_SHORT).show();
                                    }
                                    remarkLoadingGif.showData();
                                    remarkHasData = true;
                                    if(dataMethod == getDataMethod.pull || dataMethod == getDataMethod.tab){
                                        app.user.at_unread = 0;
                                    }
                                }
                                // init and tab empty the list even when the reply has no feeds, so
                                // a refresh that returns nothing leaves the list empty.
                                if(dataMethod == getDataMethod.init || dataMethod == getDataMethod.tab){
                                    new_arrayList.clear();
                                }
                                if (data_list != null) {
                                    // A pull swaps the list for the new feeds only when data_list
                                    // is non-null. A null reply keeps the old rows.
                                    if(dataMethod == getDataMethod.pull){
                                        new_arrayList.clear();
                                    }
                                    for (int i = 0; i < data_list.size(); i++) {

                                        new_arrayList.add(data_list.get(i));
                                    }
                                }
                                try {
                                    // getMethod finds only public methods taking a single String.
                                    // Renaming, narrowing or changing the parameter of either
                                    // update method makes this call throw. That exception is
                                    // caught and printed, so the list would not refresh.
                                    final Method m = MessageActivity.class.getMethod(method, new Class[] { String.class });
                                    m.invoke(MessageActivity.this, since_id);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, "atme");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The sina* methods repeat the plain ones, with the sina list and views and
     * updateRequestSinaRemark as the callback target.
     */
    public void sinaRefrushFeed(){
        sendHomeTimeline("0","0", "updateRequestSinaRemark", getDataMethod.init);
    }

    public void sinaRefrushForDrag(){
        String max_id = "0";
        if(sinaRemarkList.size() > 0){
            max_id = sinaRemarkList.get(0).id;
        }
        sendHomeTimeline("0", "0", "updateRequestSinaRemark", getDataMethod.pull);
    }

    public void sinaRefrushForTab(){
        if (!sinaRemarkLoadingGif.loading) {
            sinaRemarkLoadingGif.showLoading();
            sendHomeTimeline("0", "0", "updateRequestSinaRemark", getDataMethod.tab);
        }
    }

    public void sinaRemarkMore(){
        String max_id = "0";
        if(sinaRemarkList.size() > 0){
            max_id = sinaRemarkList.get(sinaRemarkList.size()-1).id;
        }
        sendHomeTimeline(max_id, "0", "updateRequestSinaRemark", getDataMethod.more);
    }

    public void sinarequestRemark(){
        if (!sinaRemarkHasData) {
            sinaRemarkLoadingGif.showLoading();
            sendHomeTimeline("0", "0", "updateRequestSinaRemark", getDataMethod.init);
        }
    }

    /**
     * Fewer than 10 rows hides the footer. At 10 or more it is added back only if the list has no
     * footer. Example: 7 rows remove it; a later load reaching 20 rows re-adds it once.
     */
    public void updateRequestRemark(String since_id){
        remarkAdapter.setData(remarkList);
        if(remarkList.size() < 10){
            cmccPullDownViewGroup.myListView.removeFooterView(cmccFooterItem.homeListFootView);
        }else if(cmccPullDownViewGroup.myListView.getFooterViewsCount() == 0){
            cmccPullDownViewGroup.myListView.addFooterView(cmccFooterItem.homeListFootView);
        }
        // Only loads sent with since_id "0" jump to the top. "More" loads carry the last id and
        // keep the scroll position.
        if(since_id.equals("0")){
            cmccPullDownViewGroup.myListView.setSelection(0);
        }
        // Ends the footer spinner and any pull-down animation, which also reopens the footer for
        // the next "more" tap.
        cmccFooterItem.showProgress(false);
        cmccPullDownViewGroup.stopRefresh();
    }

    /**
     * Same refresh as updateRequestRemark, applied to the sina list, adapter, footer and pull-down
     * view.
     */
    public void updateRequestSinaRemark(String since_id){
        sinaRemarkAdapter.setData(sinaRemarkList);
        if(sinaRemarkList.size() < 10){
            sinaPullDownViewGroup.myListView.removeFooterView(sinaFooterItem.homeListFootView);
        }else if(sinaPullDownViewGroup.myListView.getFooterViewsCount() == 0){
            sinaPullDownViewGroup.myListView.addFooterView(sinaFooterItem.homeListFootView);
        }
        if(since_id.equals("0")){
            sinaPullDownViewGroup.myListView.setSelection(0);
        }
        sinaFooterItem.showProgress(false);
        sinaPullDownViewGroup.stopRefresh();
    }
}
