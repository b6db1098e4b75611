/*
 * Runs a search screen that looks up users or weibo posts through SimpleHttpEngine and shows the
 * results in two pull-down lists placed in one container, with only one list visible at a time.
 * The "search" intent extra sets the mode. "other" searches users and lets a user be added to or
 * removed from the home-screen items. "weibosearch" searches posts. Any other value shows a
 * combined search bar with a selector for user or weibo search. onCreate builds the views, shows
 * the user list and requests recommended users. After that, Enter keys, selector buttons, record
 * picks, pull-to-refresh and footer taps all lead to searchPerson or searchWeibo, whose callbacks
 * feed updateUserUI or updateHomeUI. Page "0" starts a fresh result set and higher pages append to
 * it. The sinaCmcc flag decides which account session and Module each request uses.
 */
package cn.cydatix.t.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.FollowersAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.WeiboFeedListAdapter;
import cn.cydatix.t.components.home.HomeItemEntity;
import cn.cydatix.t.components.home.HomePolyDataHelper;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.domain.WeiboAction;
import cn.cydatix.t.msg.MayInterestedUser;
import cn.cydatix.t.msg.SearchUserUser;
import cn.cydatix.t.msg.SearchWeiboUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.FooterItem;
import cn.cydatix.t.tool.Group;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.PullDownViewGroup;
import cn.cydatix.t.tool.SearchRecordList;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BasicActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnKeyListener, View.OnFocusChangeListener {
    /**
     * First page number of the recommended-user list. requetRecommendPerson compares a page to
     * this value with equals, so a request for page 1 counts as both a refresh and the engine's
     * first request.
     */
    private Integer integeringInitPage = 1;
    /**
     * Page of recommended users last requested. A user-footer tap with an empty combined input
     * adds one, and pull-to-refresh resets it to integeringInitPage.
     */
    private Integer intesteingPage = 1;
    /**
     * Created only when the "userSearch" extra equals "userSearch" and null otherwise, so every
     * use checks it for null first.
     */
    public Group group;
    /**
     * Store of home-screen items. It is used to mark users that already exist there and to insert
     * or delete them in "other" mode.
     */
    private HomePolyDataHelper dataHelper;
    public WeiboFeedListAdapter weiboAdapter;
    public FollowersAdapter userAdapter;
    public boolean currentUserOrWeibo; // true while the user list is shown, false for the weibo list
    public User user;
    /**
     * Input of the combined search bar. Its Enter key runs the search chosen by searchType, and
     * its window token is used to hide the keyboard.
     */
    public EditText edittext_search;
    public LinearLayout line_group;
    public LinearLayout warn_layout;
    public boolean isFlying = false;
    /**
     * Current keyword. It is written by isInputEmpty, by the text watcher on edit and by
     * search-record callbacks, and it is passed to both adapters through setSearch.
     */
    public String searchTex;
    public SearchRecordList recent_listview;
    public LinearLayout search_layout;
    /**
     * Input of the single search bar used in the "other" and "weibosearch" modes. The text watcher
     * copies its trimmed text into searchTex.
     */
    public EditText edit;
    public TextView warn_text;
    public Button cancel_btn;
    /**
     * Last user-search page requested. A page "0" search resets it to 1, and footer taps
     * pre-increment it, so the first "more" request asks for page "2".
     */
    public int currentUserPage = 1;
    /**
     * Last weibo-search page requested. It follows the same reset and pre-increment rule as
     * currentUserPage.
     */
    public int currentWeiboPage = 1;
    /**
     * Value of the "search" extra. It is compared with equals throughout, so the code requires it
     * to be non-null from onCreate onward.
     */
    public String other;
    public LinearLayout search_other;
    public PullDownViewGroup weiboPullDownViewGroup, userPulldownViewGroup;
    public LoadingGif weiboLoadingGif, userLoadinGif;
    public FooterItem userFooter;
    public FooterItem weiboFooterItem;
    /**
     * Backing list of weibo results. Click positions and itemPosition index into it, so it must
     * stay in step with the adapter's data.
     */
    public ArrayList<Feed> feedList = new ArrayList<Feed>();
    private LinearLayout searchSelector;
    private LinearLayout svParentLly;
    public View searchUserBut;
    public View searchWeiboBut;
    private View homegroupLayout;
    /**
     * Search kind for Enter in the combined bar: 0 means weibo and 1 means users. It starts at 0.
     */
    private int searchType;
    private View searchBtn;
    private View selectorView;
    /**
     * Backing list of user results. It is passed into FollowersAdapter when the adapter is first
     * created.
     */
    public ArrayList<Friend> userList = new ArrayList<Friend>();
    /**
     * Keyword of the last user search. A repeat of the same keyword does not add a search record.
     */
    public String preUserString;
    /**
     * Keyword of the last weibo search. It is compared the same way as preUserString.
     */
    public String preWeiboString;
    /**
     * Module of the account chosen in onResume. It is stored in each HomeItemEntity built for a
     * user.
     */
    public int type;
    /**
     * Feed index of the last long-pressed weibo item. The dialog and the collect and
     * cancel-collect methods read feedList at this index.
     */
    private int itemPosition;
    private Button layoutCancelBtn;

    public int count = 0;
    /**
     * Both search success callbacks hold this lock while they rewrite the shared lists and
     * adapters, so two responses never update them at the same time.
     */
    private Object lockObj = new Object();
    private LinearLayout groupLayout;
    public ArrayList<cn.cydatix.t.domain.Group> groupList = new ArrayList<cn.cydatix.t.domain.Group>();
    /**
     * Chooses between the sina and cmcc sessions and modules for every request. It is copied from
     * the global flag in onCreate and changed by groupMethodCall.
     */
    private boolean sinaCmcc = false;
    private String userSearch;

    private SimpleHttpEngine sengine = SimpleHttpEngine.instance();

    /**
     * Finds the clicked view by identity; the first matching branch wins. cancel_btn finishes the
     * activity in "other" mode and reruns weibo search in "weibosearch" mode. The keyboard is
     * hidden before any branch runs.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        hideKeyboard();
        if (v == homegroupLayout) {
            if (group != null) {
                Log.i("3.8", "\u70b9\u51fb\u5206\u7ec4\u4e86\u641c\u7d22" + group.showOrNot);
                if (group.showOrNot) {
                    group.notShow();
                } else {
                    group.show(WeiBoApplication.currentSinaOrCmcc, null);
                }
            }
        } else if (v == searchUserBut) {
            // Setting searchType to 1 makes a later Enter in edittext_search search users instead
            // of weibo.
            searchType = 1;
            edittext_search.setHint("\u641c\u7528\u6237");
            goneSelector();
            handleSearchUser();
        } else if (v == cancel_btn && other.equals("other")) {
            finish();
        } else if (v == searchWeiboBut || (v == cancel_btn && other.equals("weibosearch"))) {
            searchType = 0;
            edittext_search.setHint("\u641c\u5fae\u535a");
            goneSelector();
            handleSearchWeibo();
        } else if (v == userFooter.homeListFootView) {
            userFooter.showProgress(true);
            // In "other" mode with text in edit, the next page of searchTex is fetched. If the
            // combined input is empty, the list holds recommendations, so the next recommended
            // page is fetched. Otherwise the next page of the typed keyword is fetched.
            if (other.equals("other") && !edit.getText().toString().trim().equals("")) {
                // Pre-increment: after a first search currentUserPage is 1, so this tap requests
                // page "2".
                searchPerson(searchTex, "" + (++currentUserPage));
            } else {
                if (edittext_search.getText().toString().trim().equals("")) {
                    intesteingPage = intesteingPage + 1;
                    requetRecommendPerson(intesteingPage);
                } else {
                    searchPerson(edittext_search.getText().toString().trim(), "" + (++currentUserPage));
                }
            }
        } else if (v == weiboFooterItem.homeListFootView) {
            weiboFooterItem.showProgress(true);
            searchWeibo(searchTex, "" + (++currentWeiboPage));
        } else if (userLoadinGif.but_loadfresh == v) {
            searchType = 1;
            searchPerson(searchTex, "0");
            userLoadinGif.showLoading();
        } else if (weiboLoadingGif.but_loadfresh == v) {
            searchType = 0;
            searchWeibo(searchTex, "0");
            weiboLoadingGif.showLoading();
        } else if (v == searchBtn) {
            toggleSelector();
        } else if (v == searchSelector) {
            goneSelector();
        } else if (v == layoutCancelBtn) {
            finish();
        }
    }

    /**
     * Builds the home-screen entry for a found user. id and uid both take the friend's uid, and
     * belong takes user.userId, so user must already be set by onResume. The image, action and
     * params fields are fixed strings, and canDrop is 1.
     */
    private HomeItemEntity createHomeItemEntity(Friend friend) {
        HomeItemEntity item = new HomeItemEntity();
        item.id = friend.getUid();
        item.belong = user.userId;
        item.uid = friend.getUid();
        item.imagePath = "weibo_home_icon_group";
        item.name = friend.getNickName();
        item.module = type;
        item.action = "interface";
        item.params = "Status.mine";
        item.canDrop = 1;
        return item;
    }

    /**
     * Reads the keyword into searchTex from the input that belongs to the mode and reports whether
     * it is empty after trimming. In "weibosearch" both assignments run and edit's text wins.
     * Callers rely on the side effect, because they search with searchTex right after this call.
     */
    private boolean isInputEmpty() {
        if (other != null && !other.equals("other")) {
            searchTex = edittext_search.getText().toString().trim();
        }
        if (other.equals("weibosearch") || other.equals("other")) {
            searchTex = edit.getText().toString().trim();
        }
        return (searchTex != null && searchTex.equals(""));
    }

    /**
     * A repeat of the last weibo keyword switches back to weibo results when the user list is
     * showing and feeds exist. Otherwise it starts a page-0 search unless one is already loading.
     * A new keyword also records the search.
     */
    private void handleSearchWeibo() {
        if (!isInputEmpty()) {
            if (preWeiboString != null && preWeiboString.equals(searchTex)) {
                if (currentUserOrWeibo && feedList.size() != 0) {
                    // This overload sets the visibility and also requests page "0" again, so the
                    // feeds are reloaded rather than only redisplayed.
                    showEitherListview(false, searchTex);
                } else {
                    // A new request is skipped while weiboLoadingGif.loading is set.
                    if (!weiboLoadingGif.loading) {
                        showEitherListview(false);
                        searchWeibo(searchTex, "0");
                        weiboLoadingGif.showLoading();
                    }
                }
            } else {
                if (!weiboLoadingGif.loading) {
                    showEitherListview(false);
                    searchWeibo(searchTex, "0");
                    weiboLoadingGif.showLoading();
                    recent_listview.addRecord();
                }
            }
            // Updated even when the request was skipped because one was loading. The next Enter
            // with the same text then takes the repeat-keyword branch.
            preWeiboString = searchTex;
        }
    }

    /**
     * The user-search counterpart of handleSearchWeibo. A repeat keyword switches back to the user
     * list when the weibo list is showing and users exist. Otherwise it searches from page "0"
     * unless the user loading view is busy, and it records only new keywords.
     */
    private void handleSearchUser() {
        if (!isInputEmpty()) {
            if (preUserString != null && preUserString.equals(searchTex)) {
                if (!currentUserOrWeibo && userList.size() != 0) {
                    showEitherListview(true, searchTex);
                } else {
                    if (!userLoadinGif.loading) {
                        showEitherListview(true);
                        searchPerson(searchTex, "0");
                        userLoadinGif.showLoading();
                    }
                }
            } else {
                if (!userLoadinGif.loading) {
                    showEitherListview(true);
                    searchPerson(searchTex, "0");
                    userLoadinGif.showLoading();
                    recent_listview.addRecord();
                }
            }
            preUserString = searchTex;
        }
    }

    /**
     * Hides the soft keyboard using edittext_search's window token. It is called before every
     * search request and on every click.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edittext_search.getWindowToken(), 0);
    }

    /**
     * Switches which list and loading view are visible and sets currentUserOrWeibo to match. No
     * request is made.
     */
    public void showEitherListview(boolean showUser) {
        if (showUser == true) {
            currentUserOrWeibo = true;
            userLoadinGif.viewGroup.setVisibility(View.VISIBLE);
            weiboLoadingGif.viewGroup.setVisibility(View.GONE);
            userPulldownViewGroup.myListView.setVisibility(View.VISIBLE);
            weiboPullDownViewGroup.myListView.setVisibility(View.GONE);
        } else {
            currentUserOrWeibo = false;
            userLoadinGif.viewGroup.setVisibility(View.GONE);
            weiboLoadingGif.viewGroup.setVisibility(View.VISIBLE);
            userPulldownViewGroup.myListView.setVisibility(View.GONE);
            weiboPullDownViewGroup.myListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same visibility switch as the one-argument overload, then it starts a page-0 search for
     * content in the list just shown.
     */
    public void showEitherListview(boolean showUser, String content) {
        if (showUser) {
            currentUserOrWeibo = true;
            userLoadinGif.viewGroup.setVisibility(View.VISIBLE);
            weiboLoadingGif.viewGroup.setVisibility(View.GONE);
            userPulldownViewGroup.myListView.setVisibility(View.VISIBLE);
            weiboPullDownViewGroup.myListView.setVisibility(View.GONE);
            searchPerson(content, "0");
        } else {
            currentUserOrWeibo = false;
            userLoadinGif.viewGroup.setVisibility(View.GONE);
            weiboLoadingGif.viewGroup.setVisibility(View.VISIBLE);
            userPulldownViewGroup.myListView.setVisibility(View.GONE);
            weiboPullDownViewGroup.myListView.setVisibility(View.VISIBLE);
            searchWeibo(content, "0");
        }
    }

    /**
     * Callbacks from the search-record list, which is wired up only in the "other" and
     * "weibosearch" modes.
     */
    private SearchRecordList.OnSearchRecordEvent recordSelect = new SearchRecordList.OnSearchRecordEvent() {

        @Override
        public void onRecordClick(String content) {
            recent_listview.gone();
            searchTex = content;
            if (other.equals("other")) {
                showEitherListview(true);
                userLoadinGif.showLoading();
                searchPerson(searchTex, "0");
            } else if (other.equals("weibosearch")) {

                showEitherListview(false);
                weiboLoadingGif.showLoading();
                searchWeibo(searchTex, "0");
            }
        }

        @Override
        public void onSearchKeyChanger(String content) {
            searchTex = content;
        }

    };

    /**
     * Fetches the "may interested" user list for page vpage. With sinaCmcc set no request is made:
     * the user list shows its no-content view and its progress and refresh indicators stop. Page
     * integeringInitPage replaces the user list and any other page appends to it. An empty page
     * removes the footer from the list, so no more pages can be requested from it, and leaves the
     * shown list as it is.
     */
    public void requetRecommendPerson(Integer vpage) {
        if (sinaCmcc) {
            userLoadinGif.showNoContent();
            userFooter.showProgress(false);
            userPulldownViewGroup.stopRefresh();
        } else {
            Boolean isFirst = false;
            // Integer values are compared with equals, so vpage 1 makes isFirst true and vpage 2
            // makes it false.
            isFirst = vpage.equals(integeringInitPage) ? true : false;
            MayInterestedUser.Request request = new MayInterestedUser.Request(
                    sinaCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId, vpage + "");
            try {
                sengine.sendRequest(sinaCmcc ? Module.Sina : Module.Weibo, isFirst, TypeDefine.MSG_MAY_INTERESTED,
                        request, new SimpleHttpSessionCallback() {
                            @Override
                            public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj,
                                    int customErrorCode, String customErrorDesc) {
                                // Any failure puts the user list into its failed state through
                                // stopRefreshUi(true).
                                stopRefreshUi(true);
                            }

                            @Override
                            public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                                MayInterestedUser.Respond respond = ((MayInterestedUser.Respond) resObj);
                                List<Friend> users = respond.users;
                                Log.i("3.8", "size:@@" + users.size());
                                if (users.size() == 0) {

                                    userPulldownViewGroup.myListView.removeFooterView(userFooter.homeListFootView);
                                } else {
                                    if (vpage.equals(integeringInitPage)) {
                                        updateUserUI(WeiboAction.refresh, users);
                                    } else {
                                        updateUserUI(WeiboAction.more, users);
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                // Exceptions from sendRequest are only printed, and no failure view is shown for
                // them.
                e.printStackTrace();
            }
        }
    }

    /**
     * Searches users by keyword. page is a string, and "0" starts a new result set and resets
     * currentUserPage to 1. The request carries the active account's session id, the keyword, the
     * page and Tools.getNetworkCount. Page "0" replaces userList and scrolls to the top, and later
     * pages append. If userList is still empty afterwards, the no-content view shows and the
     * footer is hidden.
     */
    public void searchPerson(String keyword, final String page) {
        Log.i("3.8", "\u641c\u7528\u6237" + sinaCmcc);
        hideKeyboard();
        if (page.equals("0")) {
            currentUserPage = 1;
        }
        SearchUserUser.Request request = new SearchUserUser.Request(
                sinaCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId, keyword, page,
                Tools.getNetworkCount(this));
        try {
            sengine.sendRequest(sinaCmcc ? Module.Sina : Module.Weibo, false, TypeDefine.MSG_SEARCH_USER, request,
                    new SimpleHttpSessionCallback() {
                        @Override
                        public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj,
                                int customErrorCode, String customErrorDesc) {
                            Log.i("0708", "\u641c\u7d22\u4eba\u5931\u8d25--" + customErrorDesc + "---" + status);
                            // The server's error text is shown as a toast, then the user list goes
                            // into its failed state.
                            Toast.makeText(SearchActivity.this, " " + customErrorDesc, Toast.LENGTH_SHORT).show();
                            stopRefreshUi(true);
                        }

                        @Override
                        public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                            // Holds lockObj so this update never runs at the same time as the
                            // weibo callback's update.
                            synchronized (lockObj) {
                                List<Friend> users = ((SearchUserUser.Respond) resObj).users;
                                Log.i("0708", "\u641c\u7d22\u4eba\u6210\u529f--" + users.size());
                                if (page.equals("0")) {
                                    updateUserUI(WeiboAction.refresh, users);
                                    if (users != null && users.size() > 0) {
                                        // Scrolls to the top only when the new first page has
                                        // rows.
                                        userPulldownViewGroup.myListView.setSelection(0);
                                    }
                                } else {
                                    updateUserUI(WeiboAction.more, users);
                                }
                                Log.i("3.8", "size:  " + feedList.size());
                                if (userList.size() == 0) {
                                    userLoadinGif.showNoContent();
                                    userFooter.homeListFootView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches weibo posts and mirrors searchPerson. "0" resets currentWeiboPage to 1 and replaces
     * feedList through updateHomeUI, and other pages append. An empty feedList afterwards shows
     * the no-content view.
     */
    public void searchWeibo(String keyword, final String page) {
        Log.i("3.8", "\u641c\u5fae\u535a" + sinaCmcc);
        hideKeyboard();
        if (page.equals("0")) {
            currentWeiboPage = 1;
        }
        SearchWeiboUser.Request request = new SearchWeiboUser.Request(
                sinaCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId, keyword, page,
                Tools.getNetworkCount(this));
        try {
            sengine.sendRequest(sinaCmcc ? Module.Sina : Module.Weibo, false, TypeDefine.MSG_SEARCH_WEIBO, request,
                    new SimpleHttpSessionCallback() {
                        @Override
                        public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj,
                                int customErrorCode, String customErrorDesc) {
                            // The toast appears only when the error text is non-null, but the
                            // failed state is shown in either case.
                            if (customErrorDesc != null) {
                                Toast.makeText(SearchActivity.this, " " + customErrorDesc, Toast.LENGTH_SHORT).show();
                            }
                            stopRefreshUi(false);
                        }

                        @Override
                        public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                            synchronized (lockObj) {
                                List<Feed> feeds = ((SearchWeiboUser.Respond) resObj).feeds;
                                if (page.equals("0")) {
                                    updateHomeUI(WeiboAction.refresh, feeds);
                                    if (feeds != null && feeds.size() > 0) {
                                        weiboPullDownViewGroup.myListView.setSelection(0);
                                    }
                                } else {
                                    updateHomeUI(WeiboAction.more, feeds);
                                }
                                Log.i("3.8", "size:  " + feeds.size());
                                // The footer is hidden here and shown again by the next page that
                                // returns feeds.
                                if (feedList.size() == 0) {
                                    weiboLoadingGif.showNoContent();
                                    weiboFooterItem.homeListFootView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The visibility is set first, then the enter animations are attached to the selector backdrop
     * and its panel.
     */
    private void showSelector() {
        searchSelector.setVisibility(View.VISIBLE);
        searchSelector.setAnimation(AnimationUtils.loadAnimation(this, R.anim.home_group_layout_in));
        selectorView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.home_group_in));
    }

    /**
     * The selector is hidden, with exit animations attached to the backdrop and its panel.
     */
    private void goneSelector() {
        searchSelector.setVisibility(View.GONE);
        searchSelector.setAnimation(AnimationUtils.loadAnimation(this, R.anim.home_group_layout_out));
        selectorView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.home_group_out));
    }

    private void toggleSelector() {
        if (searchSelector.getVisibility() == View.VISIBLE) {
            goneSelector();
        } else {
            showSelector();
        }
    }

    /**
     * Stops the refresh state of the user list or the weibo list and shows the failure view.
     * 
     * @param showUser
     *            true for the user list, false for the weibo list
     */
    public void stopRefreshUi(boolean showUser) {
        if (!showUser) {
            weiboFooterItem.showProgress(false);
            weiboPullDownViewGroup.stopRefresh();
            weiboLoadingGif.showFiale();
        } else {
            userFooter.showProgress(false);
            userPulldownViewGroup.stopRefresh();
            userLoadinGif.showFiale();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        // The account choice is copied once here. After this only groupMethodCall changes
        // sinaCmcc.
        sinaCmcc = WeiBoApplication.currentSinaOrCmcc;
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dataHelper = HomePolyDataHelper.getInstance(this);
        View singleSearchBar = findViewById(R.id.singleSearchBar);
        WeiBoApplication.themeTools.setThemeViewBackground(singleSearchBar, "search_bar_bg");

        View searchBar  = findViewById(R.id.searchBar);
        WeiBoApplication.themeTools.setThemeViewBackground(searchBar, "search_bar_bg");
        search_layout = (LinearLayout) findViewById(R.id.search_own_layout);
        ImageView search_zoom_icon = (ImageView)findViewById(R.id.search_zoom_icon);
        WeiBoApplication.themeTools.setThemeImageResource(search_zoom_icon, "search_zoom_icon");
        recent_listview = (SearchRecordList) findViewById(R.id.recent_listview);
        search_other = (LinearLayout) findViewById(R.id.search_other);
        search_other.setVisibility(View.GONE);
        edit = (EditText) findViewById(R.id.search_text);
        edit.setOnKeyListener(this);
        edit.setOnFocusChangeListener(this);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        WeiBoApplication.themeTools.setThemeViewBackground(cancel_btn, "weibo_default_btn");
        cancel_btn.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));
        cancel_btn.setVisibility(View.GONE);
        warn_text = (TextView) findViewById(R.id.warn_text);
        warn_layout = (LinearLayout) findViewById(R.id.warn_layout);
        // The extras bundle is dereferenced directly, so this screen expects to be started with
        // extras holding "search" and, optionally, "userSearch".
        Bundle bundle = getIntent().getExtras();
        userSearch = bundle.getString("userSearch");
        svParentLly = (LinearLayout) findViewById(R.id.sv_parent_lly);
        groupLayout = (LinearLayout) findViewById(R.id.line_data);
        // With "userSearch" the title bar gets a tappable group header that opens or closes the
        // Group panel. The title and icon follow the global account choice.
        if (null != userSearch && userSearch.equals("userSearch")) {
            setUpBack();
            homegroupLayout = View.inflate(this, R.layout.home_group_layout, null);
            ImageView titleIcon = (ImageView) (homegroupLayout.findViewById(R.id.titleIcon));

            homegroupLayout.setOnClickListener(this);

            addLeftView(homegroupLayout);

            Log.i("3.8", "#" + WeiBoApplication.currentSinaOrCmcc + "#");
            if (WeiBoApplication.currentSinaOrCmcc) {
                setTitle("\u65b0\u6d6a\u641c\u7d22");
                titleIcon.setImageResource(R.drawable.marker_sina);
            } else {

                setTitle("\u79fb\u52a8\u641c\u7d22");
                titleIcon.setImageResource(R.drawable.marker_cmcc);
            }

            // The Group panel is created once. It is shown later with the global flag in onClick.
            if (group == null) {
                group = new Group(this, svParentLly, homegroupLayout, groupLayout, false);
            }

        } else {
            setBack();
            if (WeiBoApplication.currentSinaOrCmcc) {

                setTitle("\u65b0\u6d6a\u641c\u7d22");
            } else {
                setTitle("\u79fb\u52a8\u641c\u7d22");

            }
        }
        // tapping the background hides the group panel
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group != null) {
                    group.notShow();
                }
            }
        });

        other = bundle.getString("search");
        userPulldownViewGroup = new PullDownViewGroup(this);
        weiboPullDownViewGroup = new PullDownViewGroup(this);
        userPulldownViewGroup.myListView.setSelector(WeiBoApplication.themeTools.getThemeDrawable("list_item_bg"));
        weiboPullDownViewGroup.myListView.setSelector(WeiBoApplication.themeTools.getThemeDrawable("list_item_bg"));
        // "other" mode shows only the single bar and the search-record list. The only listener it
        // adds to the user list is for long-clicks.
        if (other.equals("other")) {
            setTitle("\u5fae\u535a\u7528\u6237");
            edit.setHint("\u8bf7\u8f93\u5165TA\u7684\u6635\u79f0");
            search_layout.setVisibility(View.GONE);
            warn_layout.setVisibility(View.GONE);
            recent_listview.setVisibility(View.VISIBLE);
            search_other.setVisibility(View.VISIBLE);
            userPulldownViewGroup.myListView.setOnItemLongClickListener(this);
            recent_listview.setReciever(edit);
            recent_listview.setOverlay(findViewById(R.id.recent_overlay));
            recent_listview.setActivityName("SearchActivity");
            recent_listview.setSelectListener(recordSelect);

            recent_listview.loadRecord();
        } else if (other.equals("weibosearch")) {
            setTitle("\u8bdd\u9898");
            warn_layout.setVisibility(View.GONE);
            search_layout.setVisibility(View.GONE);
            recent_listview.setVisibility(View.VISIBLE);
            userPulldownViewGroup.setVisibility(View.GONE);
            userPulldownViewGroup.myListView.setVisibility(View.GONE);
            search_other.setVisibility(View.VISIBLE);
            recent_listview.setReciever(edit);
            recent_listview.setOverlay(findViewById(R.id.recent_overlay));
            recent_listview.setActivityName("SearchActivity");
            recent_listview.setSelectListener(recordSelect);
            recent_listview.loadRecord();
        } else {
            // The default mode hides the record list and lets both lists handle taps and
            // long-presses.
            recent_listview.setVisibility(View.GONE);
            weiboPullDownViewGroup.myListView.setOnItemClickListener(this);
            userPulldownViewGroup.myListView.setOnItemClickListener(this);
            weiboPullDownViewGroup.myListView.setOnItemLongClickListener(this);
            userPulldownViewGroup.myListView.setOnItemLongClickListener(this);
        }

        // Keeps searchTex equal to edit's trimmed text on every edit, so footer paging and record
        // callbacks see the latest keyword.
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchTex = edit.getText().toString().trim();
                Log.d("msg", searchTex);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchTex = edit.getText().toString().trim();
            }
        });

        cancel_btn.setOnClickListener(this);

        line_group = (LinearLayout) findViewById(R.id.line_group);

        weiboPullDownViewGroup.setRefreshListener(new PullDownViewGroup.MyPullDownListener() {
            @Override
            public void onPullRefresh() {

                // The combined input is tried first, then edit. If both are empty no request is
                // sent.
                if (!edittext_search.getText().toString().trim().equals("")) {

                    searchWeibo(edittext_search.getText().toString().trim(), "0");
                } else if (!edit.getText().toString().trim().equals("")) {

                    searchWeibo(edit.getText().toString().trim(), "0");
                }
            }
        });

        userPulldownViewGroup.setRefreshListener(new PullDownViewGroup.MyPullDownListener() {
            @Override
            public void onPullRefresh() {
                // With both inputs empty, pulling the user list reloads recommendations from page
                // 1, and only while the user list is showing. Otherwise edit is tried before
                // edittext_search, which is the reverse of the weibo refresh order.
                if (edittext_search.getText().toString().trim().equals("")&&edit.getText().toString().trim().equals("")) {
                    if (currentUserOrWeibo
                            && edittext_search.getText().toString().trim().equals("")) {
                        intesteingPage = integeringInitPage;
                        requetRecommendPerson(intesteingPage);
                    }
                } else {
                    if (!edit.getText().toString().trim().equals("")) {
                        searchPerson(edit.getText().toString().trim(), "0");
                    } else if (!edittext_search.getText().toString().trim().equals("")) {
                        searchPerson(edittext_search.getText().toString().trim(), "0");
                    }
                }
            }
        });

        userFooter = new FooterItem(this);
        weiboFooterItem = new FooterItem(this);
        // Footers are added before any adapter is set. The user list only gets its adapter later,
        // in updateUserUI.
        userPulldownViewGroup.myListView.addFooterView(userFooter.homeListFootView);
        weiboPullDownViewGroup.myListView.addFooterView(weiboFooterItem.homeListFootView);

        weiboAdapter = new WeiboFeedListAdapter(this);
        weiboPullDownViewGroup.myListView.setAdapter(weiboAdapter);
        userFooter.homeListFootView.setOnClickListener(this);
        weiboFooterItem.homeListFootView.setOnClickListener(this);

        // Each LoadingGif wraps one pull-down group. Their view groups are what line_group holds
        // and what showEitherListview switches between.
        userLoadinGif = new LoadingGif(this, userPulldownViewGroup);
        weiboLoadingGif = new LoadingGif(this, weiboPullDownViewGroup);

        userLoadinGif.but_loadfresh.setOnClickListener(this);
        weiboLoadingGif.but_loadfresh.setOnClickListener(this);

        line_group.addView(userLoadinGif.viewGroup);
        line_group.addView(weiboLoadingGif.viewGroup);

        weiboLoadingGif.showData();
        userLoadinGif.showData();

        selectorView = findViewById(R.id.selectorView);
        searchSelector = (LinearLayout) findViewById(R.id.searchSelector);
        searchSelector.setOnClickListener(this);

        searchUserBut = findViewById(R.id.but_person);
        searchWeiboBut = findViewById(R.id.but_weibo);
        searchBtn = findViewById(R.id.searchBtn);

        layoutCancelBtn = (Button) findViewById(R.id.layoutCancelBtn);
        WeiBoApplication.themeTools.setThemeViewBackground(layoutCancelBtn, "weibo_default_btn");
        layoutCancelBtn.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));
        layoutCancelBtn.setVisibility(View.GONE);
        layoutCancelBtn.setOnClickListener(this);

        
        searchBtn.setOnClickListener(this);
        searchUserBut.setOnClickListener(this);
        searchWeiboBut.setOnClickListener(this);

        // Assigned after the listeners that read it. Those listeners only run after onCreate
        // returns, and the assignment comes before the first recommendation request.
        edittext_search = (EditText) findViewById(R.id.searchInput);
        edittext_search.setOnKeyListener(this);
        edittext_search.setOnFocusChangeListener(this);
        
        // The screen opens on the user list with page 1 of the recommended users.
        showEitherListview(true);
        requetRecommendPerson(integeringInitPage);

    }

    /**
     * Applies a weibo result page. refresh replaces feedList and gives the adapter the new page.
     * more appends to feedList and gives the adapter the whole list. After either one, the footer
     * and its dividers are shown only when the latest page had feeds. For example, a page 3 that
     * returns 0 feeds hides the footer, so no page 4 can be requested.
     */
    public void updateHomeUI(WeiboAction action, List<Feed> array) {

        switch (action) {
        case refresh:
        	weiboPullDownViewGroup.stopRefresh();
        	weiboLoadingGif.showData();
           
            feedList.clear();
            feedList.addAll(array);
            // The weibo list is made visible only while weibo is the current side, so a late weibo
            // response does not cover the user list.
            if (!currentUserOrWeibo) {
                weiboPullDownViewGroup.myListView.setVisibility(View.VISIBLE);
                userPulldownViewGroup.myListView.setVisibility(View.GONE);
            }
            weiboAdapter.setData(array);
            weiboAdapter.setSearch(searchTex);
            if (array.size() == 0) {
            	weiboFooterItem.homeListFootView.setVisibility(View.GONE);
            	weiboPullDownViewGroup.myListView.setFooterDividersEnabled(false);
			}else {
				weiboFooterItem.homeListFootView.setVisibility(View.VISIBLE);
				weiboPullDownViewGroup.myListView.setFooterDividersEnabled(true);
			}

            // A refresh also resets the isFlying flag and the counter.
            isFlying = false;
            count = 0;
            break;
        case more:
        	 weiboFooterItem.showProgress(false);
             feedList.addAll(array);
             weiboAdapter.setSearch(searchTex);
             weiboAdapter.setData(feedList);
             weiboAdapter.notifyDataSetChanged();
             if (array.size() == 0) {
            	 weiboFooterItem.homeListFootView.setVisibility(View.GONE);
            	 weiboPullDownViewGroup.myListView.setFooterDividersEnabled(false);
			}else {
				 weiboFooterItem.homeListFootView.setVisibility(View.VISIBLE);
				 weiboPullDownViewGroup.myListView.setFooterDividersEnabled(true);
			}
            break;
        default:
            break;
        }
    }

    /**
     * Applies a user result page. refresh replaces userList and more appends to it, and the footer
     * follows whether the latest page had rows. The more branch calls userAdapter directly, so it
     * requires an earlier non-empty refresh to have created the adapter.
     */
    public void updateUserUI(WeiboAction action, List<Friend> array) {

        switch (action) {

        case refresh:
        	userPulldownViewGroup.stopRefresh();
        	userLoadinGif.showData();
            
            userList.clear();
            userList.addAll(array);
            
            if (currentUserOrWeibo) {
                weiboPullDownViewGroup.myListView.setVisibility(View.GONE);
                userPulldownViewGroup.myListView.setVisibility(View.VISIBLE);
            }
            if (array.size() == 0) {
            	userFooter.homeListFootView.setVisibility(View.GONE);
            	userPulldownViewGroup.myListView.setFooterDividersEnabled(false);
            	// An empty refresh page leaves the switch here, so the adapter is neither created
            	// nor updated.
            	break;
			}else {
				userFooter.homeListFootView.setVisibility(View.VISIBLE);
				userPulldownViewGroup.myListView.setFooterDividersEnabled(true);
			}

            if (other.equals("other")){
                // mark the users that are already added to the home screen
                ArrayList<HomeItemEntity> datas = dataHelper.getDatas();
                for (int i = 0; i < userList.size(); i++) {
                    HomeItemEntity item = createHomeItemEntity(userList.get(i));
                    boolean isexist = Tools.isExitInterface(datas, item);
                    if (isexist) {
                        userList.get(i).flag = true;
                    } else {
                        userList.get(i).flag = false;
                    }
                }
                if (userAdapter == null) {
                    // The adapter is created lazily with userList itself, on the first refresh
                    // that has rows.
                    userAdapter = new FollowersAdapter(this, userList, searchTex);
                    userPulldownViewGroup.myListView.setAdapter(userAdapter);
                } else {
                    userAdapter.setData(userList);
                    userAdapter.setSearch(searchTex);
                    warn_layout.setVisibility(View.GONE);
                }
                
            } else{
                if (userAdapter == null) {
                    userAdapter = new FollowersAdapter(this, userList, searchTex);
                    userPulldownViewGroup.myListView.setAdapter(userAdapter);
                } else {
                    userAdapter.setSearch(searchTex);
                    warn_layout.setVisibility(View.GONE);
                    userAdapter.notifyDataSetChanged();
                }

            }
            
            break;
        case more:
        	userFooter.showProgress(false);
            userList.addAll(array);
            userAdapter.setSearch(searchTex);
            warn_layout.setVisibility(View.GONE);
            userAdapter.setData(userList);
            
 if (array.size() == 0) {
            	userFooter.homeListFootView.setVisibility(View.GONE);
            	userPulldownViewGroup.myListView.setFooterDividersEnabled(false);
			}else {
				userFooter.homeListFootView.setVisibility(View.VISIBLE);
				userPulldownViewGroup.myListView.setFooterDividersEnabled(true);
			}

            break;
        default:
            break;
        }

    }

    /**
     * Closes the group panel first. When the user list is showing, positions at or past
     * userList.size() are ignored, which excludes the footer row. For example, with 10 users the
     * footer sits at position 10 and fails the check.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (group != null) {
            group.notShow();
        }
        if (!currentUserOrWeibo || position < userList.size()) {
            if (other.equals("other")) {
                Friend f = null;
                f = userList.get(position);
                // Toggles the user's home-screen entry. An unflagged user is inserted as a new
                // item and a flagged one is deleted by uid. The flag and the adapter are then
                // updated to match.
                if (f.flag == false) {
                    HomeItemEntity item1 = null;
                    item1 = createHomeItemEntity(f);
                    dataHelper.insertData(item1);
                    f.flag = true;
                    userAdapter.notifyDataSetChanged();
                } else {
                    dataHelper.deleteData(f.getUid());
                    f.flag = false;
                    userAdapter.notifyDataSetChanged();
                }
            }
            if (!other.equals("other")) {
                Intent intent;
                // In the other modes the list that was tapped decides the target: a feed opens
                // BlogContentActivity and a user opens HimUserInformationActivity with that user's
                // user_id.
                if (parent == weiboPullDownViewGroup.myListView) {

                    Feed feed = feedList.get(position);
                    intent = new Intent(this, BlogContentActivity.class);
                    intent.putExtra("feed", feed);
                    startActivity(intent);
                } else if (parent == userPulldownViewGroup.myListView) {

                    if (userList.get(position) != null) {
                        intent = new Intent();
                        intent.putExtra("userId", userList.get(position).user_id);
                        Log.i("1015", "user_id" + userList.get(position).user_id);
                        intent.setClass(this, HimUserInformationActivity.class);
                        startActivity(intent);
                    }

                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long-press on a feed stores its position for the collect actions and shows the
        // long-click dialog from Tools. Returning true consumes the event. User-list long-presses
        // return false.
        if (parent == weiboPullDownViewGroup.myListView) {
            itemPosition = position;
            Tools.getHomeLongClick(this, feedList, this.itemPosition, weiboAdapter, app).show();
            return true;

        } else if (parent == userPulldownViewGroup.myListView) {

        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open selector and returns false without calling super for that key.
        // Otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchSelector.getVisibility() == View.VISIBLE) {
            goneSelector();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns false in every case, so the EditText still processes the key.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (v == edittext_search) {
            // The key action is not checked, so both the down and the up event of Enter reach the
            // handler. On the second call the keyword repeats and the loading view is busy, so no
            // second request goes out.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (searchType == 0) {
                    handleSearchWeibo();
                } else
                    handleSearchUser();
            }
        } else if (v == edit) {
            // In the single bar only the key-down event of Enter counts. The mode sets searchType
            // and the combined bar's hint before the search runs.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                goneSelector();
                if (other.equals("weibosearch")) {
                    searchType = 0;
                    edittext_search.setHint("\u641c\u5fae\u535a");
                    handleSearchWeibo();
                } else {
                    searchType = 1;
                    edittext_search.setHint("\u641c\u7528\u6237");
                    handleSearchUser();
                }
            }
        }
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        // Dialog 371 is the feed long-click dialog, built for the stored itemPosition.
        case 371: {
            return Tools.getHomeLongClick(this, feedList, itemPosition, weiboAdapter, app);
        }
        }
        return super.onCreateDialog(id);
    };

    /**
     * Acts on the feed at itemPosition, so it relies on an earlier long-press.
     */
    public void cannalCollectWeibo() {
        Tools.cananlCollect(this, feedList.get(itemPosition).id);
    }

    /**
     * Collects the long-pressed feed with the active account's session id. The last argument is 1
     * for sina and 2 for cmcc, following the global flag.
     */
    public void collectWeibo() {
        Tools.collectWeibo(sengine, SearchActivity.this,
                WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId,
                feedList.get(itemPosition).id, (WeiBoApplication.currentSinaOrCmcc ? 1 : 2));
    }

    /**
     * Switches the search account when a group is picked: groupId 0 selects cmcc and any other
     * value selects sina. It updates sinaCmcc, the title, the icon and the global flag, then
     * reloads the user list from page 1 of the recommendations.
     */
    public void groupMethodCall(Integer groupId, String groupName) {
        ImageView titleIcon = (ImageView) (homegroupLayout.findViewById(R.id.titleIcon));
        if (groupId == 0) {
            sinaCmcc = false;
            setTitle(groupName);
            titleIcon.setImageResource(R.drawable.marker_cmcc);

            // Without a logged-in session the login screen is opened and this activity finishes.
            // The global flag is still set before this method returns.
            if (WeiBoApplication.user == null) {
                Intent intent = new Intent();
                intent.setClass(this, NewLoginActivity.class);
                intent.putExtra("currentEnvironment", "cmcc");
                intent.putExtra("userSearch", "userSearch");
                this.startActivity(intent);
                this.finish();
                WeiBoApplication.currentSinaOrCmcc = false;
                return;
            }
            WeiBoApplication.currentSinaOrCmcc = false;

        } else {
            sinaCmcc = true;
            setTitle(groupName);
            titleIcon.setImageResource(R.drawable.marker_sina);

            // With no sina session the login screen opens and finish is called. No return follows,
            // so the global flag is still set and requetRecommendPerson still runs, which in sina
            // mode only shows the no-content view.
            if (WeiBoApplication.sinauser == null) {
                Intent intent = new Intent();
                intent.setClass(this, NewLoginActivity.class);
                intent.putExtra("currentEnvironment", "sina");
                intent.putExtra("userSearch", "userSearch");
                this.startActivity(intent);
                this.finish();
            }
            WeiBoApplication.currentSinaOrCmcc = true;

        }
        showEitherListview(true);
        requetRecommendPerson(integeringInitPage);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == edittext_search && hasFocus) {
            if (layoutCancelBtn.getVisibility() == View.GONE) {
                layoutCancelBtn.setVisibility(View.VISIBLE);
                edittext_search.setEnabled(true);
                goneTitleWithAnim();
            }

        }else if (v == edit && hasFocus) {
            cancel_btn.setVisibility(View.VISIBLE);
            edit.setEnabled(true);
            goneTitleWithAnim();
		}

    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Chooses user and type before super.onResume for the two single-bar modes. A "currrentType"
     * value other than -1, 1 or 2 leaves them unchanged. Other modes never set user here.
     */
    @Override
    protected void onResume() {
        if (other.equals("other") || (other.equals("weibosearch"))) {
            int currrentType = getIntent().getIntExtra("currrentType", -1);
            // no type or type 2 means the cmcc account, type 1 the sina account
            if (currrentType == -1 || currrentType == 2) {
                user = WeiBoApplication.user;
                type = Module.Weibo;
            } else if (currrentType == 1) {
                user = WeiBoApplication.sinauser;
                type = Module.Sina;
            }
        }
        super.onResume();
    }

}
