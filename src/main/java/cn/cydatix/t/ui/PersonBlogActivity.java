/*
 * Shows one user's feed list, loaded page by page from the server through SimpleHttpEngine into
 * the shared blog list that backs WeiboFeedListAdapter. getPersonBlog is the single loader. The
 * first load and the refresh button send both ids as "0", a pull-down sends the newest id as
 * since_id, and the footer sends the last id as max_id. Each response is merged into blog, and
 * then a follow-up method named by a string (pullDown or anyMore) is invoked reflectively to reset
 * the header or the footer spinner. A long-press stores itemPosition for the collect actions, and
 * results from the detail screen update reply counts or replace the list.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.WeiboFeedListAdapter;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.msg.UserblogUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.FooterItem;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.PullDownViewGroup;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;

/**
 *	描述：个人微博列表信息
 */
public class PersonBlogActivity extends BasicActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullDownViewGroup.MyPullDownListener{

	private   LoadingGif loadingGif;
	private   WeiboFeedListAdapter adapter;
	private   PullDownViewGroup pullDown;
	private   FooterItem footer;
	private   LinearLayout lly;
	private   SimpleHttpEngine sengine = SimpleHttpEngine.instance();

	private    String   uid; 
	private    String   sid;

	/**
	 * Index of the last long-pressed feed. collectWeibo and cannalCollectWeibo read blog at this
	 * index, so onItemLongClick must set it first.
	 */
	private int    itemPosition;

	public   ArrayList<Feed> blog = new ArrayList<Feed>();

	private  ImageView toHome;

	public View refresh;

	private int module;

	/**
	 * Custom result code, distinct from RESULT_OK, under which the detail screen hands back a
	 * whole feed list.
	 */
	private final int RESULT_PERSONBLOG = 11; 
	
	/**
	 * Follow-up after a "more" page: hides the footer spinner, which onClick uses as its busy
	 * flag, then redraws.
	 */
	public void anyMore() {
		footer.footProgressBar.setVisibility(View.GONE);
		loadingGif.showData();
		adapter.notifyDataSetChanged();
	}
	public void cannalCollectWeibo() {
		Tools.cananlCollect(this, blog.get(itemPosition).id);
	}
	public void collectWeibo() {

		// Sends the session id of whichever account the global flag selects, with 1 for that
		// account and 2 for the other as the last argument.
		Tools.collectWeibo(sengine, this,WeiBoApplication.currentSinaOrCmcc? WeiBoApplication.sinauser.sId:WeiBoApplication.user.sId,blog.get(itemPosition).id,WeiBoApplication.currentSinaOrCmcc?1:2);
	}
	public void collectfail() {
	}

	public void collectsuccess() {

	}

	//初始化时调用或上拉加载时调用或下拉刷新时调用
	public void getPersonBlog(final String max_id, final String since_id, final String method){

		UserblogUser.Request request = new UserblogUser.Request(sid, max_id, since_id, Tools.getNetworkCount(this), uid);

		try {

			sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc?TypeDefine.MODULE_SINA:TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_USERBLOG, request, 
					new SimpleHttpSessionCallback() {				
				@Override
				public void onSuccess(int msgModule, Object[] msgID, Object resObj) {

					UserblogUser.Respond respond=(UserblogUser.Respond)resObj;
					ArrayList<Feed> feeds = respond.feeds;

					// Which ids are "0" decides the merge: both "0" appends the first page, a
					// non-zero since_id puts newer items at the front, and a non-zero max_id
					// appends older items at the end.
					if (max_id.equals("0") && since_id.equals("0")) {//第一次加载

						blog.addAll(feeds);

					} else if (max_id.equals("0") && !since_id.equals("0")) {//下拉刷新

						blog.addAll(0,feeds);

					} else if (!max_id.equals("0") && since_id.equals("0")) {//查看更多

						blog.addAll(feeds);

					}

					if (feeds != null && feeds.size() > 0) {

						footer.homeListFootView.setVisibility(View.VISIBLE);

					} else if (feeds.size() == 0){

						// An empty reply to a "more" request (max_id not "0") removes the footer,
						// so no further pages can be requested.
						if (!max_id.equals("0")) {

							pullDown.myListView.removeFooterView(footer.homeListFootView);

						}

					}

					adapter.setData(blog);

					if (blog.size() == 0){						
						loadingGif.showNoContent();						
					}else {						
						loadingGif.showData();						
					}

					try {

						// The name must match a public no-argument method of this class, because
						// getMethod only finds public ones; a wrong name is caught below and only
						// printed.
						PersonBlogActivity.class.getMethod(method).invoke(PersonBlogActivity.this);

					} catch (Exception e) {

						e.printStackTrace();

					}

				}

				@Override
				public void onFailure(int msgModule, Object[] msgID, int status,Object reqObj,int customErrorCode,String customErrorDesc) 
				{
					Toast.makeText(PersonBlogActivity.this, customErrorDesc, Toast.LENGTH_SHORT).show();					
					// On failure the reflective follow-up never runs, so sendNetWorkFaile resets
					// the header and footer instead.
					sendNetWorkFaile();				
				}

			},"personnalblog");

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is the list position that onItemClick passed to startActivityForResult,
		// so it identifies the feed whose counts changed.
		int position = requestCode;
		if(resultCode == RESULT_OK){
			String comment = data.getStringExtra("replyCount");
			String forward = data.getStringExtra("forwardCount");
			if(adapter != null){
			adapter.setFeedCount(comment, forward, position);
			}
		}else if(resultCode == RESULT_PERSONBLOG){
			
			@SuppressWarnings("unchecked")
			ArrayList<Feed> list =  (ArrayList<Feed>) data.getSerializableExtra("list");
			// The returned list replaces blog only when its size differs; a list of the same size
			// is ignored even if its items changed.
			if(blog.size() != list.size()){
				
				blog.clear();
				blog.addAll(list);
				adapter.notifyDataSetChanged();
				
			}
			
		}
		 
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackClick()
	{
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		if (v == refresh){

			loadingGif.showLoading();//正在加载

			getPersonBlog("0", "0", "pullDown"); 

		} else if (v == footer.homeListFootView) {

			// A visible progress bar means a load is already running, so repeated footer taps are
			// ignored until anyMore or sendNetWorkFaile hides it.
			if (footer.footProgressBar.getVisibility() == View.GONE ) {

				footer.footProgressBar.setVisibility(View.VISIBLE);

				String max_id = "0";

				if (blog.size() > 0) {
					
					// The last feed's id becomes max_id. With an empty list "0" is sent, which
					// getPersonBlog treats as a first load.
					max_id = blog.get(blog.size() - 1).id;
					
				}

				getPersonBlog(max_id, "0", "anyMore");

			}

		} else if (v == toHome){

			startActivity(new Intent(PersonBlogActivity.this, app.homeItem.getCurrHome()));
			finish();

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.personblog);
		setBack(); 
		needLogin();

		sid   = getIntent().getStringExtra("sid");
		uid   = getIntent().getStringExtra("uid");  
		// A missing extra yields 3, which leaves the global account flag as it was; any other
		// value sets the flag true only for Module.Sina.
		module = getIntent().getIntExtra("module", 3);       
		if(module != 3){
			if(module == Module.Sina){
				WeiBoApplication.currentSinaOrCmcc = true;			
			} else {
				WeiBoApplication.currentSinaOrCmcc = false;
			}
		}

		String username = getIntent().getStringExtra("username");

		if (app.homeItem.currHome != null) {

			toHome = createTitleImageView();
			toHome.setImageResource(R.drawable.bottomicon_home);
			toHome.setOnClickListener(this);
			addRightView(toHome);

		}

		setTitle(username);

		pullDown = new PullDownViewGroup(this);
		pullDown.setRefreshListener(this);

		lly = (LinearLayout) findViewById(R.id.personblog_loading_gif);        
		loadingGif = new LoadingGif(this,pullDown,lly);
		refresh = loadingGif.but_loadfresh;        
		refresh.setOnClickListener(this);

		footer = new FooterItem(this);

		pullDown.myListView.setSelector(WeiBoApplication.themeTools.getThemeDrawable("list_item_bg"));
		pullDown.myListView.myAddFooterView(footer.homeListFootView);

		adapter = new WeiboFeedListAdapter(this);
		pullDown.myListView.setAdapter(adapter);

		pullDown.myListView.setOnItemClickListener(this);
		pullDown.myListView.setOnItemLongClickListener(this);

		if (blog.size() == 0) {

			loadingGif.showLoading();//正在加载

			getPersonBlog("0", "0", "pullDown"); 

		} else {

			loadingGif.showEitherView(blog);//显示已加载好的数据

		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {

		// Footer rows sit past the last feed, so this check keeps their positions from indexing
		// blog.
		if (position <= blog.size()-1) {
			Intent intent = new Intent(this, BlogContentActivity.class);
			intent.putExtra("feed", blog.get(position));  
			intent.putExtra("feedList", blog);
			intent.putExtra("activityName", this.getClass().getName());
			startActivityForResult(intent, position);
		}
		

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		itemPosition = position;

		Tools.getHomeLongClick(this, blog, itemPosition, adapter , app).show();

		return true;

	}

	//对返回键进行监听  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			setResult(RESULT_OK);
			finish();  		
			return true;
		}
		// Only the back key is handled here; other keys go to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPullRefresh() {

		if (blog.size() > 0){
			// Passes the first feed's id as since_id so only newer items come back. With an empty
			// list no request is made and the header is stopped at once.
			getPersonBlog("0", blog.get(0).id, "pullDown");
		} else{
			Toast.makeText(PersonBlogActivity.this, "没有微博", Toast.LENGTH_SHORT).show();
			pullDown.stopRefresh();
		}
	}

	/**
	 * Follow-up after a first load or a pull-down: collapses the pull-down header and redraws.
	 */
	public void pullDown() {
		pullDown.stopRefresh();
		adapter.notifyDataSetChanged();
	}

	protected void sendNetWorkFaile() {

		pullDown.stopRefresh();

		footer.footProgressBar.setVisibility(View.GONE);

		// On failure, feeds already loaded stay visible; only an empty list shows the failure
		// view.
		if (blog.size() > 0){

			loadingGif.showData();

		} else {

			loadingGif.showFiale();

		} 

	}

}
