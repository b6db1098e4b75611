/*
 * Shows the user's followed topics as a list where each row is marked by whether a matching topic
 * entry already exists in the home-screen store kept by HomePolyDataHelper, and tapping a row
 * inserts or deletes that entry. onCreate sets up the views, reads the account type, then fetches
 * the topics; the success handler fills entities and calls getKeys, which builds the adapter on
 * first use and sets each row's state. Pressing Enter opens TopicDetailActivity with request code
 * 7, and topics it returns are staged in temps, which getKeys then moves into entities in place of
 * the fetched rows. The type field decides the module and owner written into every entry this
 * screen creates.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.home.HomeItemEntity;
import cn.cydatix.t.components.home.HomePolyDataHelper;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.domain.UserTopicsAdapter;
import cn.cydatix.t.msg.AttentionTopicUser;
import cn.cydatix.t.msg.TopicEntity;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.tool.CommonToolForInterface;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索关键词
 */
public class SearchKeysActivity extends BasicActivity implements View.OnKeyListener, View.OnFocusChangeListener{
	
	private EditText text;
	private Button cancel_btn;
	private ListView listview;
	private LinearLayout layout;
	private LinearLayout preLoading;
	private LinearLayout refresh; 
	private Button but_loadfreshagain;
	
	private UserTopicsAdapter adapter ; 

	private HomePolyDataHelper dataHelper ; 
	/**
	 * Module constant from getCurrentType; it must be set before createHomeItemEntity builds any
	 * entry.
	 */
	private int type ; 
	/**
	 * Rows shown in the list; handed to the adapter once and only cleared and refilled in place,
	 * never reassigned.
	 */
	private List<TopicEntity> entities = new ArrayList<TopicEntity>();
	/**
	 * Topics returned from TopicDetailActivity, waiting for getKeys to move them into entities;
	 * emptied at the end of every getKeys call.
	 */
	private List<TopicEntity> temps = new ArrayList<TopicEntity>();
	private View loadView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_keys);
		setBack();
		needLogin();
		init();
		getCurrentType();
		getUserTopics() ; 
	}
	


	/**
	 * 获取当前用户的类型
	 */
	private void getCurrentType() {
		Intent intent = getIntent();
		type = intent.getIntExtra("currrentType", -1);
		String str = "关键字";
		// The title suffix stays 关键字 when the caller passes no title extra.
		if(intent.getStringExtra("title")!=null){
			str = intent.getStringExtra("title");
		}
		// A missing extra gives -1, so -1 and 2 both map to Module.Weibo and 1 maps to
		// Module.Sina; any other value is kept unchanged and no title or icon is set.
		if(type == -1||type==2){
			type = Module.Weibo ; 
			setTitle("移动微博-"+str) ; 
			setTitleIcon(0, R.drawable.marker_cmcc);
		}else if(type==1){
			
			type = Module.Sina ; 
			setTitle("新浪微博-"+str) ; 
			setTitleIcon(0, R.drawable.marker_sina);
		}
	
	}

	/**
	 * 获取所有的关键字列表
	 */
	private void getKeys(){
		// A staged result replaces the current rows, and the old selection map is cleared so
		// states from the previous rows do not stick to the new positions.
		if(temps!=null&&!temps.isEmpty()){
			entities.clear() ; 
			entities.addAll(temps) ; 
			if(adapter!=null){
				adapter.isSelect.clear() ; 
			}
		}
		// Snapshot of the stored home entries, against which every row's state is decided.
		ArrayList<HomeItemEntity> datas = dataHelper.getDatas();
		
		if(adapter==null){
			adapter = new UserTopicsAdapter(SearchKeysActivity.this, entities) ; 
			listview.setAdapter(adapter) ; 
		}
		// Each row builds the entry it would create and asks Tools.isExitInterface whether datas
		// already holds it; for example, with three rows of which only the second is stored, the
		// states become false, true, false.
		for (int i = 0; i < entities.size(); i++) {
			HomeItemEntity itemEntity = createHomeItemEntity(entities.get(i)) ; 
			if(Tools.isExitInterface(datas, itemEntity)){
				adapter.putState(i, true) ; 
			}else{
				adapter.putState(i, false); 
			}
		}
		adapter.notifyDataSetChanged() ; 
		listview.setOnItemClickListener(onItemClickListener);
		// Without this, a later call from the network path would apply the same staged result
		// again over freshly fetched rows.
		temps.clear() ; 
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TopicEntity entity = entities.get(position) ; 
			// Toggles by the row's current state: a selected row deletes its entry by topic_id, an
			// unselected one inserts a new entry, and the state is flipped locally without
			// re-reading the store.
			if(adapter.getState(position)){
				dataHelper.deleteData(entity.topic_id) ; 
				adapter.putState(position, false);
				adapter.notifyDataSetChanged();
			}else{
				addKeys(entity) ; 
				adapter.putState(position, true);
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * 添加到关键字列表中
	 * @param entity
	 * 			实体对象
	 */
	private void addKeys(TopicEntity entity){
		
		HomeItemEntity item = createHomeItemEntity(entity) ; 
		dataHelper.insertData(item) ; 
		
	}
	
	/**
	 * 创建首页一项的对象
	 * @param entity 话题对象
	 * @return 项对象
	 */
	private HomeItemEntity createHomeItemEntity(TopicEntity entity){
		

		// Apart from id, name, module and owner, every field is fixed; params uses the same
		// "Search.topic" value that SearchTopicActivity matches against.
		HomeItemEntity item = new HomeItemEntity() ; 
		item.id=entity.topic_id ;
		item.name = entity.topic_name ; 
		item.module = type ; 
		if(type== Module.Weibo){
			item.describe = "移动微博" ;
			// Requires the static user for the chosen account to be non-null, since its userId is
			// read directly.
			item.belong = WeiBoApplication.user.userId ; 
		}else if(type==Module.Sina){
			item.describe = "新浪微博" ; 
			item.belong = WeiBoApplication.sinauser.userId ; 
		}
		item.imagePath = "weibo_home_icon_topic" ; 
		item.canDrop = 1 ; 
		item.action = "interface" ; 
		item.params = "Search.topic" ; 
		
		return item ; 
	}
	
	/**
	 * 关闭界面或重新加载
	 * @param v 
	 * 			控件对象
	 * 
	 */
	@Override
	public void onClick(View v) {
		// The gather icon and the cancel button both close the screen; the retry button swaps the
		// error view back to the spinner and fetches again. The base handler runs after every
		// case.
		switch(v.getId()){
		case R.id.icon_gather:
			finish();
			break ; 
		case R.id.cancel_btn:
			finish() ; 
			break ; 
		case R.id.but_loadfreshagain:
			preLoading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			getUserTopics();
			break ; 
		}
		super.onClick(v);
	}

	/**
	 * 初始化控件
	 */	
	private void init() {
		dataHelper = HomePolyDataHelper.getInstance(this) ; 
		text = (EditText) findViewById(R.id.search_text);
		Drawable drawable = WeiBoApplication.themeTools.getThemeDrawable("search_zoom_icon");
		text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		text.setOnFocusChangeListener(this);
		text.setOnKeyListener(this);
		
		View searchLayout = findViewById(R.id.searchLayout);
		WeiBoApplication.themeTools.setThemeViewBackground(searchLayout, "search_bar_bg");
		
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		WeiBoApplication.themeTools.setThemeViewBackground(cancel_btn, "weibo_default_btn");
		cancel_btn.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));
		cancel_btn.setVisibility(View.GONE);
		
		listview = (ListView) findViewById(R.id.listview);
		listview.setSelector(WeiBoApplication.themeTools.getThemeDrawable("list_item_bg"));
		layout = (LinearLayout) findViewById(R.id.linear);
		// Because a parent is given, inflate attaches the loading layout to layout and returns
		// layout, so the retry and spinner views are looked up inside it.
		loadView = getLayoutInflater().inflate(R.layout.add_modules_content_extra_loading, layout);
		
		
		refresh = (LinearLayout) loadView.findViewById(R.id.refresh);
		but_loadfreshagain =  (Button) loadView.findViewById(R.id.but_loadfreshagain);
		preLoading = (LinearLayout) loadView.findViewById(R.id.preLoading);
		
		
		but_loadfreshagain.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
	}
	
	/**
	 * 输入框焦点变化，不做处理
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	/**
	 * 点击键盘回车键进行搜索
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down of Enter is handled, so the paired key-up does not start a second
		// search; returning false lets the EditText still process every key.
		if(v==text&&event.getAction()==KeyEvent.ACTION_DOWN){
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				final String text_str = text.getText().toString().trim();
				// The input is trimmed first, so whitespace-only input also gets the prompt.
				if(text_str.equals("")){
					Toast.makeText(app, "请输入关键字", Toast.LENGTH_SHORT).show();
				}else{
					saveKeys(text_str) ; 
				}
				break;
			}
		}
		return false;
	}
	
	/**
	 * 保存当前的关键字
	 * @param topic_name
	 * 			关键字
	 */
	private void saveKeys(String topic_name) {
		
		Intent intent=new Intent(this, TopicDetailActivity.class);
		// Angle brackets are stripped from the name, for example "<abc>" is sent as "abc".
		intent.putExtra("topic_name", topic_name.replace("<", "").replace(">", ""));
		intent.putExtra("search_key", "search_key");
		intent.putExtra("type", type);
		startActivityForResult(intent, 7);
	}
	
	/**
	 * 处理话题详情返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or a non-OK result goes to the base class; a missing or empty
		// topicEntity array leaves the list unchanged.
		if (requestCode == 7&& resultCode == RESULT_OK) {
			Parcelable [] parcelables = data.getParcelableArrayExtra("topicEntity") ; 
			if(parcelables==null||parcelables.length==0){
				return ; 
			}
			setParcelableToTopic(parcelables);
			getKeys() ; 
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}



	/**
	 * 把Parcelable数组转为topic队列
	 * @param mParcelables
	 */
	private void setParcelableToTopic(Parcelable[] mParcelables){
		int length = mParcelables.length;
		for(int i=0;i<length;i++){
			// Each element must be a TopicEntity, or the cast throws ClassCastException.
			TopicEntity topic = (TopicEntity) mParcelables[i];
			temps.add(topic);
		}
	}
	
	/**
	 * 获取所有的关键字
	 */
	private void getUserTopics(){
		CommonToolForInterface.getInstance().getUserTopics(new SimpleHttpSessionCallback(){

			@Override
			public void onFailure(int msgModule, Object[] msgID, int status,
					Object reqObj, int customErrorCode, String customErrorDesc) {
				// On failure the loading area stays visible with the retry view shown in place of
				// the spinner.
				layout.setVisibility(View.VISIBLE);
				preLoading.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
				AttentionTopicUser.Respond respond =(AttentionTopicUser.Respond) resObj;
				
				// Clearing first keeps a retry from duplicating rows; the fetched list also
				// replaces any rows taken from an earlier topic-detail result.
				if(!entities.isEmpty()){

					entities.clear();
				}
				
				entities.addAll(respond.list);
				getKeys() ; 
		
				layout.setVisibility(View.GONE);
				preLoading.setVisibility(View.GONE);
				
				listview.setVisibility(View.VISIBLE);	
				
			}
			
		});
	}  
	
		
}
