/*
 * An Android screen that loads a list of feeds from one remote interface, described by the
 * InterfaceObj passed in the launching Intent, and shows them in a pull-down list with a "load
 * more" footer. onCreate picks the request mode, builds the header and listeners, then calls
 * getInterfaceInfo. That method's callback merges the result into the shared feeds list that
 * HomeAdapter displays. Pull-to-refresh, footer clicks and retry buttons all call getInterfaceInfo
 * again with different max_id, since_id and page values. Item clicks open a detail screen, and
 * long clicks open dialog 371 for the row held in itemPosition.
 */
package cn.cydatix.t.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.InterfaceObj;
import cn.cydatix.t.cache.cacheobj.MyInterFace;
import cn.cydatix.t.components.BaseActivity;
import cn.cydatix.t.components.HomeAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.CustomUser;
import cn.cydatix.t.msg.TopicEntity;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.CommonToolForInterface;
import cn.cydatix.t.tool.ExeThread;
import cn.cydatix.t.tool.FooterItem;
import cn.cydatix.t.tool.InterfaceTools;
import cn.cydatix.t.tool.InterfaceUtile;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.PullDownViewGroup;
import cn.cydatix.t.tool.SinaHeader;
import cn.cydatix.t.tool.Tools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own click, item-click, long-click and pull-refresh listener, so onClick
 * tells sources apart by comparing view references.
 */
public class InterfaceActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,PullDownViewGroup.MyPullDownListener {
	public PullDownViewGroup pullDown;
	public HomeAdapter adapter;
	public LoadingGif loadingGif;
	public FooterItem footer;
	/**
	 * Changed in place with clear, addAll and add rather than replaced; the adapter is built over
	 * this list once and then only notified.
	 */
	public ArrayList<Feed> feeds = new ArrayList<Feed>();
	private String topicid;
	private LinearLayout squareLayout;
	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();
	/**
	 * Row of the most recent long click; dialog 371 and collectWeibo read it.
	 */
	private int itemPosition;
	private Button title_include_write_btn;
	/**
	 * True only for Search.topic, Search.searchFeed and Sina Fav.Favlist; in that mode
	 * getInterfaceInfo sends a page number instead of max_id.
	 */
	private Boolean isPage = false;// 用来区分接口是分页还是maxid查询
	/**
	 * Set to the requested page only inside onSuccess, so a failed "load more" asks for the same
	 * page + 1 again.
	 */
	private int page = 1;// 专用点击footer的page
	public boolean refresh = false;
	private InterfaceObj interfaceObj;
	public SinaHeader sinaHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square);
		// Records this class as the current home screen; onDestroy clears it.
		app.homeItem.currHome = "cn.cydatix.t.ui.InterfaceActivity";
		Intent intent = getIntent();
		// The Intent must carry an InterfaceObj under "interfaceobj", because every later step
		// dereferences interfaceObj.
		interfaceObj = (InterfaceObj) intent.getExtras().get("interfaceobj");
		Log.i("xxzip", "interfaceObj " + interfaceObj);
		// Page-view tracking runs through ExeThread instead of blocking onCreate. Only Widget.*
		// interface names or the listed list ids are tracked, under the interface description.
		ExeThread.run(new Runnable() {

			public void run() {
				if (interfaceObj.interfaceName.startsWith("Widget.")|| 
						interfaceObj.list_id.equals("144269")||
						interfaceObj.list_id.equals("144254")||
						interfaceObj.list_id.equals("144253")||
						interfaceObj.list_id.equals("144274")||
						interfaceObj.list_id.equals("144261")||
						interfaceObj.list_id.equals("144249")||
						interfaceObj.list_id.equals("144251")||
						interfaceObj.list_id.equals("144276")||
						interfaceObj.list_id.equals("144260")||
						interfaceObj.list_id.equals("144265")||
						interfaceObj.list_id.equals("144766")||
						interfaceObj.list_id.equals("144767")||
						interfaceObj.list_id.equals("144255")||
						interfaceObj.list_id.equals("144257")||
						interfaceObj.list_id.equals("144751")||
						interfaceObj.list_id.equals("144768"))
					tracker.trackPageView(interfaceObj.descript);
			}
		});
		if (interfaceObj.interfaceName.equals("Search.topic")
				|| interfaceObj.interfaceName.equals("Search.searchFeed")) {
			isPage = true;
		}
		// Sina favourites are paged as well, but getInterfaceInfo sends their page number in
		// max_id rather than page.
		if (interfaceObj.interfaceName != null && interfaceObj.interfaceName.equals("Fav.Favlist") && interfaceObj.modle == Module.Sina) {
			isPage = true;
		}
		// Static flag shared across the app; onResume sets it again so that returning to this
		// screen restores it.
		WeiBoApplication.currentSinaOrCmcc = interfaceObj.modle == Module.Sina?true:false;
		sinaHeader = new SinaHeader(interfaceObj.descript,(LinearLayout)findViewById(R.id.line_sinagroup), app);
		sinaHeader.showOnlyGatherButton();
		title_include_write_btn = (Button) findViewById(R.id.title_include_write_btn);
		// Non-Sina lists with both a list_id and a uid get a write button that opens
		// PublicActivity for the group. For topic search, the same button is restyled as an
		// unfollow button that calls unsureTopic.
		if(interfaceObj.list_id != null && !interfaceObj.list_id.equals("") && !WeiBoApplication.currentSinaOrCmcc
				&& interfaceObj.uid != null && !interfaceObj.uid.equals("")){
			title_include_write_btn.setVisibility(View.VISIBLE);
			title_include_write_btn.setOnClickListener(this);
		}else if(interfaceObj.interfaceName.equals("Search.topic")){
			title_include_write_btn
			.setBackgroundResource(R.drawable.login_simple_state);
			title_include_write_btn.setText("取消关注");
			title_include_write_btn.setVisibility(View.VISIBLE);
			title_include_write_btn.setTextColor(Color.WHITE);
			title_include_write_btn.setOnClickListener(this);
		}
		
		squareLayout = (LinearLayout) findViewById(R.id.square_lly);
		pullDown = new PullDownViewGroup(this);
		loadingGif = new LoadingGif(this, pullDown, squareLayout);
		footer = new FooterItem(this);
		// The footer is the "load more" control; the success callback removes it when the list is
		// empty or a later page comes back empty.
		pullDown.myListView.addFooterView(footer.homeListFootView);

		footer.homeListFootView.setOnClickListener(this);

		loadingGif.but_tologin.setOnClickListener(this);
		loadingGif.but_loadfresh.setOnClickListener(this);
		loadingGif.but_loadfreshagain.setOnClickListener(this);
		sinaHeader.icon_gather.setOnClickListener(this);
		pullDown.myListView.setOnItemClickListener(this);
		pullDown.myListView.setOnItemLongClickListener(this);
		pullDown.setRefreshListener(InterfaceActivity.this);

		this.setParentViewGroup(squareLayout);

		// 访问接口
		if (feeds.size() == 0 && adapter == null) {
			loadingGif.showLoading();
			getInterfaceInfo(interfaceObj, isPage ? null : "0",
					interfaceObj.interfaceName, isPage ? null : "0", page);
		} else if(feeds.size() == 0 && adapter != null){
			loadingGif.showNoContent();
		}else {
			loadingGif.showData();
		}
		// In the "microfiles" launch, the back icon replaces the gather icon, and checkExistGroups
		// labels the add/remove button by whether this interface is already saved.
		boolean mircofiles = getIntent().getBooleanExtra("microfiles", false);
		if(mircofiles){
			sinaHeader.icon_gather.setVisibility(View.GONE);
			sinaHeader.title_back_icon.setVisibility(View.VISIBLE);
			sinaHeader.title_back_icon.setOnClickListener(this);
   		    
   		    sinaHeader.msg_detail_letter.setOnClickListener(this);
   		    checkExistGroups(interfaceObj);
		}
	}

	public void collectsuccess() {
	}

	public void collectfail() {
	}

	// 置顶处理
	public void addTopFeed(List<Feed> feed) {
		// Walks the new batch from last to first and inserts at index 0 each item whose id, parsed
		// as a Long, is greater than the current head. Example: head 100 and batch [105, 103, 99]
		// gives 99 skipped, then 103 inserted, then 105 inserted, so the list reads 105, 103, 100.
		// If feeds is empty, nothing is added.
		for (int i = feed.size() - 1; i >= 0; i--) {
			if (feeds != null && feeds.size() > 0) {
				if (new Long(feeds.get(0).id) < new Long(feed.get(i).id)) {
					feeds.add(0, feed.get(i));
				}
			}
		}
	}

	/**
	 * In max_id mode the pair picks the merge: ("0","0") replaces the list, (id,"0") appends older
	 * items, and ("0",id) prepends newer ones through addTopFeed. In paged mode page 1 replaces
	 * the list and any other page appends.
	 */
	public void getInterfaceInfo(InterfaceObj interfaceObj, final String max_id,
			final String method, final String since_id, final int page) {

		HashMap<String, String> params = interfaceObj.toHashMap();
		params.put("sid", interfaceObj.getSid());
		if (!isPage) {
			// Paged requests leave max_id out, while since_id is always put, even as null on the
			// first paged load.
			params.put("max_id", max_id);
		}
		params.put("since_id", since_id);
		if (isPage) {
			if (interfaceObj.interfaceName.equals("Fav.Favlist") && interfaceObj.modle == Module.Sina) {
				// Example: page 2 for Sina favourites is sent as max_id "2".
				params.put("max_id", page + "");
			} else {
				params.put("page", page + "");
			}
		}
		if (interfaceObj.interfaceName.equals("Search.topic")) {

			// Example: a description "#abc#" is sent as q "abc"; topicid keeps the topic id from
			// interfaceObj.q.
			params.put("q", interfaceObj.descript.replaceAll("#", ""));
			topicid = interfaceObj.q;
		}
		params.put("count", "25");
		CustomUser.Request request = new CustomUser.Request(
				interfaceObj.interfaceName, params);
		try {
			sengine.sendRequest(interfaceObj.modle, false, TypeDefine.MSG_CUSTOM,
					request, new SimpleHttpSessionCallback() {

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {

							// Uses the page captured for this request, so an older response
							// arriving late can still overwrite the counter.
							InterfaceActivity.this.page = page;
							CustomUser.Respond resp = (CustomUser.Respond) resObj;
							List<Feed> feed = resp.feeds;
							if (!isPage) {
								// These string comparisons only run in max_id mode, where both ids
								// are non-null "0" or an id.
								if (max_id.equals("0") && since_id.equals("0")) {// 同步数据（最新）
									feeds.clear();
									feeds.addAll(feed);
								} else if (!max_id.equals("0")
										&& since_id.equals("0")) {// 滑动到底部（最旧）
									feeds.addAll(feed);
								} else if (max_id.equals("0")
										&& !since_id.equals("0")) {// 顶部置顶
									addTopFeed(feed);
								}
							} else {
								if (page == 1) {
									feeds.clear();
									feeds.addAll(feed);
								} else {
									feeds.addAll(feed);
								}

							}

							footer.showProgress(false);
							// The adapter is created lazily on the first successful response and
							// reused afterwards.
							if (adapter == null) {
								adapter = new HomeAdapter(InterfaceActivity.this,
										feeds, pullDown.myListView, "");
								pullDown.myListView.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
							loadingGif.showData();
							// An empty list loses the footer, so a footer click can never read a
							// last feed that does not exist. A non-empty list loses it only when a
							// page after the first comes back empty, which marks the end of the
							// data.
							if (feeds.size() == 0) {// 空标识
								pullDown.myListView
										.removeFooterView(footer.homeListFootView);
								if (feeds.size() == 0) {
									Toast.makeText(InterfaceActivity.this,
											"暂无内容", Toast.LENGTH_SHORT).show();
								}
							} else {
								if (feed != null && feed.size() == 0
										&& page != 1) {
									pullDown.myListView
											.removeFooterView(footer.homeListFootView);
								}
							}

							try {
								// Looks up a public no-argument method named by the method
								// argument and calls it. Every call site passes the interface
								// name, so only names matching such a method (e.g. nothing,
								// anyMore) run; a failed lookup is only printed.
								Method m = InterfaceActivity.class.getMethod(method,
										new Class<?>[0]);
								m.invoke(InterfaceActivity.this, new Object[0]);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Both callbacks end with stopRefresh, so the pull-down indicator
							// closes whether the load succeeds or fails.
							pullDown.stopRefresh();
						}

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj,
								int customErrorCode, String customErrorDesc) {
							Toast.makeText(InterfaceActivity.this, customErrorDesc,
									Toast.LENGTH_SHORT).show();
							footer.showProgress(false);
							// The failure view replaces the list only when nothing has been
							// loaded; feeds that are already shown stay visible.
							if (feeds.size() == 0) {
								loadingGif.showFiale();
							}
							pullDown.stopRefresh();
						}
					}, "interfaceactivity");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void nothing() {
		loadingGif.showData();

	}

	/**
	 * Expects adapter to be non-null, which holds when the success callback calls it reflectively,
	 * because the adapter is created earlier in that callback.
	 */
	public void anyMore() {
		footer.footProgressBar.setVisibility(View.GONE);
		loadingGif.showData();
		adapter.notifyDataSetChanged();
	}

	public void collectWeibo() {

		// Needs a logged-in WeiBoApplication.user and a valid itemPosition from the last long
		// click.
		Tools.collectWeibo(sengine, InterfaceActivity.this,
				WeiBoApplication.user.sId, feeds.get(itemPosition).id, 2);
	}

	public void onClick(View v) {
		if (v == footer.homeListFootView) {// 点击加载更多
			if (footer.footProgressBar.getVisibility() == View.GONE) {
				footer.footProgressBar.setVisibility(View.VISIBLE);
				// Needs at least one feed, since the last id becomes max_id. The footer is removed
				// whenever the list is empty. page advances in both modes once a load succeeds, but
				// the request only sends it in paged mode.
				getInterfaceInfo(interfaceObj, feeds.get(feeds.size() - 1).id,
						interfaceObj.interfaceName, "0", page + 1);
			}
		} else if (v == loadingGif.but_tologin) {// 前往登录
			Intent toLogin = new Intent(this, NewLoginActivity.class);
			startActivity(toLogin);
		} else if (v == loadingGif.but_loadfresh) {// 重新加载主页
			loadingGif.showLoading();
			// Retries reload with "0","0" but keep the last successful page rather than resetting
			// it to 1.
			getInterfaceInfo(interfaceObj, "0", interfaceObj.interfaceName, "0", page);
		} else if (v == loadingGif.but_loadfreshagain) {// 重新加载主页
			loadingGif.showLoading();
			getInterfaceInfo(interfaceObj, "0", interfaceObj.interfaceName, "0", page);
		}else if( v== sinaHeader.icon_gather){
			this.finish();
		}else if(v == title_include_write_btn){
			if(interfaceObj.interfaceName.equals("Search.topic")){
				unsureTopic();
			}else{
				Intent intent1 = new Intent(InterfaceActivity.this, PublicActivity.class);
				intent1.putExtra("entranceClass", getClass().getName());
				intent1.putExtra("groupId", interfaceObj.list_id);
				startActivity(intent1);
			}
		} else if(v == sinaHeader.title_back_icon){
			finish();
		}else if(v == sinaHeader.msg_detail_letter){
			// The label text chooses the action; checkExistGroups, addGroups and deleteGroups keep
			// it in step.
			if(sinaHeader.msg_detail_letter.getText().equals("添加")){
				addGroups(interfaceObj);
			}else if(sinaHeader.msg_detail_letter.getText().equals("取消添加")){
				deleteGroups(interfaceObj);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.homeItem.currHome = null;
	}

	private void unsureTopic() {
			// Removes the topic on the server first; only on success is the local topic list
			// updated through InterfaceTools, and the screen finishes after that update succeeds.
			// A server failure shows a toast and the screen stays open.
			CommonToolForInterface.getInstance().deleKeysFromHttp(interfaceObj.q, interfaceObj.descript, new SimpleHttpSessionCallback(){

				@Override
				public void onSuccess(int msgModule, Object[] msgID,
						Object resObj) {
					TopicEntity entity = new TopicEntity();
					entity.topic_id = interfaceObj.q;
					entity.topic_name = interfaceObj.descript;
					InterfaceTools.getInstance().getInterfaces(entity).OperationInterface(new InterfaceTools.CallBack(){

						@Override
						public void success(String desc, int flag) {
							Toast.makeText(app, "取消话题成功", Toast.LENGTH_SHORT).show();
							finish();
						}
						
					}, 2, true);
				}

				@Override
				public void onFailure(int msgModule, Object[] msgID,
						int status, Object reqObj, int customErrorCode,
						String customErrorDesc) {
					
					Toast.makeText(app, "取消话题失败", Toast.LENGTH_SHORT).show();
				}
				
			});
	}

	/**
	 * Uses the row position as the request code, so onActivityResult knows which row's counts to
	 * update.
	 */
	public void itemclickfunc(User user, int position) {
		if (user != null) {
			Intent itemclickfuncToDetali = new Intent(InterfaceActivity.this,
					BlogContentActivity.class);
			itemclickfuncToDetali.putExtra("feed", feeds.get(position));
			startActivityForResult(itemclickfuncToDetali,
					position);

		} else {
			toLogin();
		}
	}

	public void toLogin() {
		Intent toLogin = new Intent(InterfaceActivity.this,
				NewLoginActivity.class);
		toLogin.putExtra("interfaceActivity", "InterfaceActivity");
		// Request code 100 marks the login screen's result.
		startActivityForResult(toLogin, 100);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Sina interfaces need sinauser and the others need user; without the matching account the
		// click goes to login.
		if(interfaceObj.modle == Module.Sina ){
			if (WeiBoApplication.sinauser != null) {
				itemclickfunc(WeiBoApplication.sinauser, position);
			}else {
				toLogin();
			}
		}else{
			if (WeiBoApplication.user != null) {
				itemclickfunc(WeiBoApplication.user, position);
			}else {
				toLogin();
			}
		}
	}

	
	public void clickfunction(User user, int position) {
		if (user != null) {
			// Must be set before showDialog, because the dialog is built anew from itemPosition.
			itemPosition = position;
			// removeDialog discards the cached dialog so that showDialog calls onCreateDialog
			// again.
			removeDialog(371);
			showDialog(371);
		} else {
			toLogin();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(interfaceObj.modle == Module.Sina ){
			if (WeiBoApplication.sinauser != null) {
				clickfunction(WeiBoApplication.sinauser, position);
			}else {
				toLogin();
			}
		}else{
			if (WeiBoApplication.user != null) {
				clickfunction(WeiBoApplication.user, position);
			}else {
				toLogin();
			}
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 371:
			Tools.getHomeLongClick(InterfaceActivity.this, feeds,
			                                             itemPosition, adapter,
			                                             app);
			break;
		}

		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case 371:
			return Tools.getHomeLongClick(InterfaceActivity.this, feeds,
					itemPosition, adapter, app);
		}

		return super.onCreateDialog(id);

	}

	/**
	 * Asks for items newer than the current head (since_id = first id), which addTopFeed prepends.
	 * An empty list sends "0","0" and reloads fully. In paged mode page 1 replaces the list.
	 */
	public void onPullRefresh() {
		refresh = true;
		getInterfaceInfo(interfaceObj, "0", interfaceObj.interfaceName, feeds.size() == 0 ? "0": feeds.get(0).id, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// requestCode is the row position set by itemclickfunc; the returned forward and reply
			// counts are written to that row. A missing result Intent only prints an exception.
			int position = requestCode;
			try {
				String forwardCount = data.getStringExtra("forwardCount");
				String replyCount = data.getStringExtra("replyCount");
				if(adapter != null)
				adapter.setFeedCount(replyCount, forwardCount, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void checkExistGroups(final InterfaceObj obj) {
		new InterfaceUtile(new InterfaceUtile.GetDataCallBack() {

			@Override
			public void docallback(List<InterfaceObj> list) {
				// Example: if a saved entry equals obj, the label becomes "取消添加" and the loop
				// stops; otherwise every mismatch sets "添加". An empty list leaves the layout's
				// text, but the button is still made visible.
				for(InterfaceObj interfaceObj : list){
	   		    	if(obj.equals(interfaceObj)){
	   		    		sinaHeader.msg_detail_letter.setText("取消添加");
	   		    		break;
	   		    	}else{
	   		    		sinaHeader.msg_detail_letter.setClickable(true);
	   		    		sinaHeader.msg_detail_letter.setText("添加");
	   		    	}
	   		    }
				sinaHeader.msg_detail_letter.setVisibility(View.VISIBLE);
			}
			
		});
	}
	private void addGroups(InterfaceObj obj) {
		// Uses the current saved count as the position, so the new entry goes after all existing
		// ones.
		obj.position = MyInterFace.getInterfaceCount();
		new InterfaceUtile(new InterfaceUtile.SetDataCallback() {
			
			@Override
			public void docallback(int flag) {
				// SAVEOBJTOMUCH means the save was refused; the user is asked to clear the desktop
				// and the label stays "添加".
				if(flag == InterfaceObj.SAVEOBJTOMUCH){
					Toast.makeText(InterfaceActivity.this, "请清理桌面", Toast.LENGTH_SHORT).show();
				}else{
					// The label and toast change only when the save callback reports no "too many" result.
					sinaHeader.msg_detail_letter.setText("取消添加");
					Toast.makeText(InterfaceActivity.this, "该档案已成功添加到聚合页", Toast.LENGTH_SHORT).show();
				}
			}
		}, obj);
		
	}
	private void deleteGroups(InterfaceObj obj){
		new InterfaceUtile(new InterfaceUtile.DelDataCallBack() {
			
			@Override
			public void docallback(int flag) {
				
			}
		}, obj);
		// The label and toast change right away rather than waiting for the delete callback, whose
		// body is empty.
		sinaHeader.msg_detail_letter.setText("添加");
		Toast.makeText(this, "该档案已从聚合页删除", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WeiBoApplication.currentSinaOrCmcc = interfaceObj.modle == Module.Sina?true:false;
	}
}
