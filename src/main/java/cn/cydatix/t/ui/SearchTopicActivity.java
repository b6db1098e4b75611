/*
 * Searches topics by keyword for the current account and lists the results, flagging each one
 * already saved as a "Search.topic" entry. A new search starts from the search button, a
 * recent-record tap or a click in the recent list; each shows the loading view and calls
 * getSearchResult with offset "0", while the footer asks for the next page using the current
 * result count as the offset. On success getSearchResult merges the page into topic and then
 * calls, by reflection, the method named by its caller: getTopicSuccess for a new search,
 * getMoreTopic for paging. onResume sets user and type from the intent, and getTopicSuccess reads
 * both when matching saved entries.
 */
package cn.cydatix.t.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.InterfaceObj;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.SearchTopicAdapter;
import cn.cydatix.t.components.SimpleSearchAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.domain.TopicSearch;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.TopicSearchUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.FooterItem;
import cn.cydatix.t.tool.InterfaceUtile;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.PullDownViewGroup;
import cn.cydatix.t.tool.SearchRecordList;
import cn.cydatix.t.tool.Tools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 关键字搜索
 */
public class SearchTopicActivity extends BasicActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	
	/** 搜索文本input*/
	private EditText search_text;
	/** 搜索文本 button*/
	private Button search_btn;
	/** ListView 列表*/
	public ListView listview1;
	/** 内容列表的外部LinearLayout区域*/
	public LinearLayout layout;
	/** Loading显示*/
	public LoadingGif loadingGif;
	/** 显示错误*/
	private LinearLayout warn_layout;
	/** 错误显示*/
	private TextView warn_text;
	/** 当前用户*/
	private User user;
	/** 下拉*/
	public PullDownViewGroup pullDown;
	/** 适配*/
	public SimpleSearchAdapter simpleAdapter;
	private SimpleHttpEngine engine = SimpleHttpEngine.instance();

	
	public FooterItem footerItem;
	
	public SearchTopicAdapter adapter;
	/**
	 * Keyword of the latest search; reused unchanged by the footer when fetching further pages and
	 * passed to the adapter for display.
	 */
	private String search_key = "";
	/**
	 * Results gathered across pages; cleared only when a request with offset "0" succeeds.
	 */
	public ArrayList<TopicSearch> topic = new ArrayList<TopicSearch>();
	/** 类型*/
	private int type;
	
	private SearchRecordList recent_listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchtopic);
		app = (WeiBoApplication)this.getApplication();
		setTitle("关键词");
		setBack();
		needLogin();
		init();
		initData();
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		recent_listview = (SearchRecordList)findViewById(R.id.recent_listview);
		search_text = (EditText)findViewById(R.id.search_text);
		recent_listview.setReciever(search_text);
		recent_listview.setActivityName("SearchTopicActivity");
		recent_listview.setSelectListener(recordSelect);
		recent_listview.loadRecord();
		View searchBar = findViewById(R.id.searchBar);
		WeiBoApplication.themeTools.setThemeViewBackground(searchBar, "search_bar_bg");
		
		search_btn = (Button)findViewById(R.id.search_btn);
		WeiBoApplication.themeTools.setThemeViewBackground(search_btn, "weibo_default_btn");
		search_btn.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));
		
		layout = (LinearLayout)findViewById(R.id.search_layout);
		warn_layout = (LinearLayout)findViewById(R.id.warn_layout);
		warn_text = (TextView)findViewById(R.id.warn_text);
		warn_layout.setVisibility(View.GONE);
		
		search_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty input is ignored; each keyword is added to app.topicList at most once, and
				// onItemClick reads that list by position.
				if(search_text.length() > 0){
					
					search_key = search_text.getText().toString();
					if(!app.topicList.contains(search_key)){
						app.topicList.add(search_key);
					}
					recent_listview.addRecord();
					recent_listview.gone();
					warn_text.setText("");
					loadingGif.showLoading();
					getSearchResult("0", "getTopicSuccess");
				}
			}
		});
	}
	
	private SearchRecordList.OnSearchRecordEvent recordSelect = new SearchRecordList.OnSearchRecordEvent() {
		
		@Override
		public void onSearchKeyChanger(String key) {
			// Clearing the input hides the results list.
			if(key.length()==0){
				listview1.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onRecordClick(String record) {
			recent_listview.gone();
			search_key = record;
			warn_text.setText("");
			loadingGif.showLoading();
			getSearchResult("0", "getTopicSuccess");
		}
	};
		
	/**
	 * 初始化列表、加载显示和底部加载更多
	 */
	private void initData(){
			// The list is not added to layout directly: LoadingGif wraps it, and its view group is
			// what goes into layout, so showLoading, showData and showFiale switch what is
			// visible.
			pullDown = new PullDownViewGroup(this);
			pullDown.stopRefresh();
			listview1 = new ListView(this);
			loadingGif = new LoadingGif(this,listview1);
			layout.addView(loadingGif.getViewGroup());
			footerItem = new FooterItem(this);
			
			listview1.setOnItemClickListener(this);
			
			footerItem.homeListFootView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					footerItem.footProgressBar.setVisibility(View.VISIBLE);
					Log.d("msg","##"+Integer.toString(topic.size()));
					// The offset is the number of results already held; for example, after 20
					// results the next request starts at 20.
					getSearchResult(Integer.toString(topic.size()),"getMoreTopic");
				}
			});	
	}
		
	/**
	 * 进行获取更多数据
	 */
	public void getMoreTopic(){
		loadingGif.showData();
		footerItem.footProgressBar.setVisibility(View.GONE);
		adapter.setSearch(search_key);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 关键字搜索的结果
	 * @param count 偏移量
	 * @param method 成功后反射调用的方法名
	 */
	public void getSearchResult(final String count,final String method){
		// The account comes from WeiBoApplication.currentSinaOrCmcc, not from type; it selects
		// both the sId sent and the module, and nothing is sent when that user is null.
		User currentUser = WeiBoApplication.currentSinaOrCmcc?WeiBoApplication.sinauser:WeiBoApplication.user;
		if(currentUser != null){
			// Page size is fixed at "20", and count is the offset as a string.
			TopicSearchUser.Request request = new TopicSearchUser.Request((WeiBoApplication.currentSinaOrCmcc?WeiBoApplication.sinauser.sId:WeiBoApplication.user.sId),search_key,count,"20");
			try {
				engine.sendRequest(
						WeiBoApplication.currentSinaOrCmcc?TypeDefine.MODULE_SINA:TypeDefine.MODULE_CMCC,
						false,
						TypeDefine.MSG_TOPIC_SEARCH,
						request,
						new SimpleHttpSessionCallback(){

							@Override
							public void onFailure(int msgModule,
									Object[] msgID, int status, Object reqObj,
									int customErrorCode, String customErrorDesc) {
								loadingGif.showFiale();
								Log.d("msg","搜索失败");
							}

							@Override
							public void onSuccess(int msgModule,
									Object[] msgID, Object resObj) {
								TopicSearchUser.Respond respond = (TopicSearchUser.Respond)resObj;
								TopicSearch[] results = respond.data;
								// Offset "0" marks a new search, so older results are dropped
								// before the new page is appended.
								if(count.equals("0")){
									topic.clear();
								}
								ArrayList list = new ArrayList<TopicSearch>();
								for(int i=0;i<results.length;i++){
									list.add(results[i]);
								}
								topic.addAll(list);
								Log.d("msg","搜索成功");
								
								// On each new search the footer is removed and added again only when
								// 15 or more results suggest there is another page.
								if(count.equals("0")){
									listview1.removeFooterView(footerItem.homeListFootView);
									if(list.size()>=15){
										listview1.addFooterView(footerItem.homeListFootView);
										if(adapter!=null){
											// Setting the adapter again after addFooterView lets
											// the ListView wrap it with the footer, which older
											// Android versions need before a late footer is shown.
											listview1.setAdapter(adapter);
										}
									}
								}
								Method callback;
								try {
									// getMethod finds only public methods, so every name passed in
									// must be a public no-argument method of this class; any
									// lookup or invocation error is printed and otherwise ignored.
									callback = SearchTopicActivity.class.getMethod(method);
									callback.invoke(SearchTopicActivity.this);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								
							}
							
						}
						);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void getTopicSuccess(){
		loadingGif.showData();
		
		new InterfaceUtile(new InterfaceUtile.GetDataCallBack() {
			@Override
			public void docallback(final List<InterfaceObj> interfaceObjs) {
				for(int s = 0;s<topic.size();s++){
					// Each result is matched as an entry owned by user with params "Search.topic",
					// the current type and the topic name as its key; user and type come from
					// onResume.
					if(Tools.isExitInterface(interfaceObjs, new InterfaceObj(user.userId, "Search.topic",
							type, null, null, null, topic.get(s).topic_name, null, "",topic.get(s).topic_name, R.drawable.topic))){
							topic.get(s).flag = true;
						}else{
							topic.get(s).flag = false;
						}
				}
			}
		});
		
		// The adapter is created on the first successful search; later searches reuse it with the
		// new keyword.
		if(adapter==null){
			adapter = new SearchTopicAdapter(this,topic,listview1,search_key);
			listview1.setAdapter(adapter);
		}
		adapter.setSearch(search_key);
		warn_layout.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		// The intent is read on every resume: -1 and 2 both select WeiBoApplication.user with
		// Module.Weibo, and 1 selects the Sina user with Module.Sina; any other value keeps the
		// raw type and leaves user as it was.
		type = getIntent().getIntExtra("currrentType", -1);
		
		if(type == -1){
			user = WeiBoApplication.user;
			type = Module.Weibo;
		}else if(type == 2){
			user = WeiBoApplication.user;
			type = Module.Weibo;
		}else if(type==1){
			user = WeiBoApplication.sinauser;
			type = Module.Sina;
		}
		
		super.onResume();
	}
	/**
	 * 列表中item的监听器
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// listview1 also sends its clicks here, but only clicks from recent_listview start a
		// search, taking the keyword from app.topicList at that position.
		if (parent == recent_listview) {
			
			recent_listview.gone();
			search_key = app.topicList.get(position);
			warn_text.setText("");
			loadingGif.showLoading();
			getSearchResult("0", "getTopicSuccess");
			
		}
	}
	
	
	// PullDownViewGroup.stopRefresh hands both list listeners back to this screen.
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves long presses unconsumed, so they do nothing here.
		return false;
	}
}
