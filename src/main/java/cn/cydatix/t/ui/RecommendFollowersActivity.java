/*
 * Shows a list of recommended users and lets the user follow them one at a time or all at once
 * before continuing to NewFirstActivity. init builds the title and bottom buttons, wraps a
 * ListView in a LoadingGif that is the single page of a ViewPager, and starts
 * getRecommendFollowers. On success the callback refills list, shows the data, posts
 * MSG_SHOW_FOLLOW_BTN and binds a FollowersAdapter that is given mHandler. The handler turns
 * MSG_FOLLOW_ACTION messages carrying a row position into followingOnePersion calls. All network
 * callbacks and the handler read and change the shared list and followsNum.
 */
package cn.cydatix.t.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.FollowersAdapter;
import cn.cydatix.t.components.ViewPageAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.msg.FriendCreateUser;
import cn.cydatix.t.msg.MayInterestedUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.LoadingGif;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RecommendFollowersActivity extends BasicActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private RelativeLayout bottomLayout;
	private Button finishBtn;
	private Button followAllBtn;
	private ListView listView;
	private ViewPager viewPager;

	/** 移动微力量 */
	private FollowersAdapter cmccAdapter;
	private LoadingGif cmccLoadingGif;
	private View cmccRefreshBtn;
	private Button cmccLoginBtn;
	/**
	 * Shared by the adapter, the handler and the follow methods. It is cleared and refilled in
	 * place so the adapter, which holds this instance, sees updates.
	 */
	private ArrayList<Friend> list = new ArrayList<Friend>();

	/** 一次获取多少条推荐用户 */
	private int interestingPersons = 1;
	/**
	 * Message codes for mHandler: a single follow for the row in msg.obj, and showing the
	 * follow-all bar.
	 */
	private static final int MSG_FOLLOW_ACTION = 1;
	private static final int MSG_SHOW_FOLLOW_BTN = 2;
	/**
	 * Relation value that marks a user as already followed. getFollowNum compares against the same
	 * literal.
	 */
	private static final String FOLLOWED = "1";
	/**
	 * Incremented only by successful single follows made with showToast true. Follow-all
	 * overwrites it with the row count.
	 */
	private int followsNum;
	/**
	 * For MSG_FOLLOW_ACTION, msg.obj must be an Integer row position or the cast throws.
	 * MSG_SHOW_FOLLOW_BTN shows the bottom bar only when rows exist; for example, 8 users gives
	 * the label "关注全部(8)".
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FOLLOW_ACTION:
				int position = (Integer) msg.obj;
				followingOnePersion(position,true);
				break;
			case MSG_SHOW_FOLLOW_BTN:
				if (!list.isEmpty()) {
					bottomLayout.setVisibility(View.VISIBLE);
					followAllBtn.setVisibility(View.VISIBLE);
					followAllBtn.setText("关注全部(" + list.size() + ")");
				}
				break;
			}
		}
	};
	
	/**
	 * Sends one follow request per row without toasts. Because those callbacks skip notifying the
	 * adapter when showToast is false, the single notifyDataSetChanged here runs right away,
	 * before any responses arrive.
	 */
	private void followingAllPersion(){
		if(!list.isEmpty()){
			for (int i = 0; i < list.size(); i++) {
				followingOnePersion(i, false);
			}
			if (cmccAdapter != null) {
				cmccAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void followingOnePersion(final int position,final boolean showToast){
		// Needs a session id and a non-empty list, and position must be a valid index into list,
		// both here and when the callback runs.
		if (app.user.sId != null && !list.isEmpty()) {
			
			if(showToast){
				Toast.makeText(RecommendFollowersActivity.this, "发送数据中...",Toast.LENGTH_SHORT).show();
			}
			
			final String sId = app.user.sId;
			final String fUid = list.get(position).getUid();
			
			FriendCreateUser.Request  reqStar = new FriendCreateUser.Request(sId, fUid);
			try {
				SimpleHttpEngine.instance().sendRequest(TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_FRIEND_CREATE,
						reqStar, new SimpleHttpSessionCallback() {
					
					@Override
					public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
						
						if(showToast){
							Toast.makeText(RecommendFollowersActivity.this, "关注成功",Toast.LENGTH_SHORT).show();
						}
						
						Friend friend = list.get(position);
						// A row already marked followed is neither recounted nor redrawn, so
						// repeated success callbacks for the same user leave followsNum unchanged.
						if (!FOLLOWED.equals(friend.relation)) {
							friend.relation = FOLLOWED;
							if(showToast){
								followsNum++;
							}
							
							if (cmccAdapter != null && showToast) {
								cmccAdapter.notifyDataSetChanged();
							}
						}	
					}
					
					@Override
					public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode,
							String customErrorDesc) {
						if(showToast){
							Toast.makeText(RecommendFollowersActivity.this, customErrorDesc,Toast.LENGTH_SHORT).show();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counts rows whose relation is "1"; for example, 5 rows with 2 followed return 2.
	 */
	private int getFollowNum(){
		
		int followNum = 0;
		
		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				Friend f = list.get(i);
				if ("1".equals(f.relation)) {
					followNum++;
				}
			}
		}
		return followNum;
	}
	
	/**
	 * Requests interestingPersons users, sent as a string. A missing session id sends nothing and
	 * leaves the loading view as it is.
	 */
	private void getRecommendFollowers() {

		if (app.user.sId != null) {
			String sId = app.user.sId;
			String num = interestingPersons + "";
			MayInterestedUser.Request mayInteredUserRequest = new MayInterestedUser.Request(sId, num);
			try {
				SimpleHttpEngine.instance().sendRequest(TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_MAY_INTERESTED,
						mayInteredUserRequest, new SimpleHttpSessionCallback() {

							@Override
							public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
								MayInterestedUser.Respond respond = (MayInterestedUser.Respond) resObj;
								ArrayList<Friend> allPersionList = respond.users;
								// The old rows are replaced rather than appended, so a refresh
								// never duplicates users.
								list.clear();
								list.addAll(allPersionList);
								cmccLoadingGif.showData();
								// Posted after the list is refilled so the handler's size check
								// and the button label use the new count.
								mHandler.sendEmptyMessage(MSG_SHOW_FOLLOW_BTN);
								// The adapter is created once and holds the shared list. It is set
								// on the ListView again on each success, then notified.
								if (cmccAdapter == null) {
									cmccAdapter = new FollowersAdapter(RecommendFollowersActivity.this, list,mHandler);
								}
								listView.setAdapter(cmccAdapter);
								cmccAdapter.notifyDataSetChanged();
							}

							@Override
							public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode,
									String customErrorDesc) {
								
								// On failure the rows from an earlier success stay visible. The
								// failure view is shown only when there is nothing to show.
								sendNetWorkFaile();
								Toast.makeText(RecommendFollowersActivity.this, customErrorDesc, Toast.LENGTH_SHORT).show();
								
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void init() {
	    RelativeLayout title = (RelativeLayout) findViewById(R.id.recommend_followers_title);
		Button titleRefreshBtn = (Button)title.findViewById(R.id.icon_gather);
		titleRefreshBtn.setVisibility(View.GONE);
		finishBtn = (Button)title.findViewById(R.id.title_include_write_btn);
		finishBtn.setText("完成");
		finishBtn.setTextColor(Color.WHITE);
		finishBtn.setBackgroundResource(R.drawable.login_simple_state);
		finishBtn.setOnClickListener(this);
		LinearLayout lineSinaGroup = (LinearLayout) findViewById(R.id.line_sinagroup);
		 TextView sinaGroupTv = new TextView(this);
		 sinaGroupTv.setText("猜你喜欢");
		 sinaGroupTv.setTextSize(20);
		 sinaGroupTv.setTextColor(Color.WHITE);
		 lineSinaGroup.addView(sinaGroupTv);
		bottomLayout = (RelativeLayout) findViewById(R.id.recommend_buttom_layout);
		followAllBtn = (Button) findViewById(R.id.recommend_follow_all_btn);
		followAllBtn.setOnClickListener(this);
		listView = new ListView(this);
		// The ListView is created in code and handed to LoadingGif, whose view group, not the bare
		// list, becomes the only ViewPager page. The refresh and login buttons come from that
		// loader.
		cmccLoadingGif = new LoadingGif(this, listView);
		cmccRefreshBtn = cmccLoadingGif.but_loadfresh;
		cmccLoginBtn = cmccLoadingGif.but_tologin;
		List<View> viewList = new ArrayList<View>();
		viewList.add(cmccLoadingGif.getViewGroup());
		viewPager = (ViewPager) findViewById(R.id.recommend_followers_pager);
		ViewPageAdapter vpa = new ViewPageAdapter(viewList);
		viewPager.setAdapter(vpa);
		
		cmccRefreshBtn.setOnClickListener(this);

		cmccLoginBtn.setOnClickListener(this);
		
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setClickable(false);
		
		// Loading starts only when no rows are present yet.
		if (list.isEmpty()) {
			cmccLoadingGif.showLoading();
			getRecommendFollowers();
		}
	}

	/**
	 * 提示已关注人数
	 * @param followsNum
	 */
	private void showFollowNum(int followsNum){
		// A count of zero shows no toast.
		if(followsNum != 0){
			Toast.makeText(this, "已关注" + followsNum + "人" , Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
	   // Finishing shows how many users were followed one by one through taps during this visit.
	   if (v == finishBtn) {
           // 去首页
           Intent it = new Intent(this, NewFirstActivity.class);
           startActivity(it);
           finish();
           
           showFollowNum(followsNum);
           
        } else if (v == followAllBtn) {
       	 // The count is set to the total number of rows before any request completes, so with 5
       	 // rows the toast says "已关注5人" even if some were already followed or some requests fail.
       	 if(!list.isEmpty()){
       		 followsNum = list.size();
       	 }
       	 
       	 followingAllPersion();
       	 
       	 Intent it = new Intent(this, NewFirstActivity.class);
            startActivity(it);
            finish();
            
            showFollowNum(followsNum);
        	
        } else if (v == cmccRefreshBtn) {
            // Retrying shows the loading view again and reloads the list.
            cmccLoadingGif.showLoading();
            getRecommendFollowers();
        } else if (v == cmccLoginBtn) {
            startActivity(new Intent(this, NewLoginActivity.class));
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_followers);
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		return false;
	}

	protected void sendNetWorkFaile() {
		// Decides which view a failed request leaves on screen: existing rows, or the failure view
		// when the list is empty.
		if (list.size() > 0) {
			cmccLoadingGif.showData();	
		} else {
			cmccLoadingGif.showFiale();
		}
	}

}
