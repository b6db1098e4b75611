/*
 * Lets the user pick a contact, either to mention or as a private-message target, from a local
 * contact list or from a paged web search. onCreate builds the title bar and both lists, then asks
 * ContactTool for contacts; the answer arrives as a handler message and fills listData. Typing
 * non-blank text switches to the search list and starts MThread, which polls the text every 500 ms
 * and posts runinterfaceflag, so the handler calls WebContactUtil. Those results arrive as another
 * message and fill listDataForWebSearch. Tapping an entry records it on a background thread,
 * returns it via setResult and finishes.
 */
package cn.cydatix.t.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.cacheobj.FriendSearch;
import cn.cydatix.t.cache.cacheobj.FriendSearchForWeb;
import cn.cydatix.t.components.AtContactAdapter;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.ListObj;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.tool.ContactTool;
import cn.cydatix.t.tool.FooterItem;
import cn.cydatix.t.tool.MyLetterListView;
import cn.cydatix.t.tool.PinyinUtils;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.WebContactUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 功能：这个类通过线程的方式来从服务器端获取@联系人数据，并显示到界面上
 */
public class AtSearchActivity extends BasicActivity {

	
/*********************************************************************************************************/	
/***************************************对“@联系人”功能的支持部分********************************************/	
/*********************************************************************************************************/
	
	
	public WebContactUtil webContactUtil;
	public Dialog dialog;
	public ContactTool contactTool;
	public  ListObj listObj;
	
	public AtContactAdapter atContactAdapter;
	public Button reloadButton;
	public EditText mEditText;
	/**
	 * Backs the local list's adapter; updateuiForSelect clears and refills it, with the locally
	 * stored contacts placed in front.
	 */
	public List<Friend> listData = new ArrayList<Friend>();				//the very save-the-people-data link-list.
	
	/**
	 * Set in initSearch from the "type" extra: "2" gives pageType "at", "3" gives "pmsg", each
	 * with its own empty-result toast text.
	 */
	public String toastMes, type, pageType;
	public String mKey;
	public FooterItem footerItem;
	/**
	 * Web search page number: MThread resets it to 1 on new text, and the footer click increments
	 * it.
	 */
	public int page = 1;
	/**
	 * Message code that makes the handler run a web query; handleMessage tests it only after
	 * ContactTool.what and WebContactUtil.what, so it acts only when it differs from both.
	 */
	public int runinterfaceflag = 1113;
	public View headerView;
	public LinearLayout linerheadertemp;
	public TextView textvheader;

	
	/**
	 * Binds the local list and its letter index; the web list reuses the same item-click class.
	 */
	private void initContactSelect(){
		mListView = (ListView) findViewById(R.id.listviewdata);
		mListView.setOnItemClickListener(new mListViewItemClick());
		index_ListView = (MyLetterListView) findViewById(R.id.index_listview);
	}
	/**
	 * Uses the Sina account's sId and userId when currentSinaOrCmcc is true, otherwise the other
	 * account's; the result comes back as a ContactTool.what message.
	 */
	public void getContactSelectData(){
		contactTool = new ContactTool(handler, this);
		contactTool.getContactCount(WeiBoApplication.currentSinaOrCmcc?WeiBoApplication.sinauser.sId :WeiBoApplication.user.sId
				,WeiBoApplication.currentSinaOrCmcc?WeiBoApplication.sinauser.userId :WeiBoApplication.user.userId);
	}
	
	/**
	 * Cancels any progress dialog first. An empty or null result only shows a toast and leaves the
	 * current rows untouched.
	 */
	public void updateuiForSelect(List<Friend> list) {
		
		if(dialog!=null){
			dialog.cancel();
		}
		if (list == null || list.size() == 0) {
			
			Toast.makeText(AtSearchActivity.this, toastMes+";;", Toast.LENGTH_SHORT).show();
		} else {
			listData.clear();
			
			if(atContactAdapter!=null){
				atContactAdapter.notifyDataSetChanged();
			}
			
			
			Log.i("updateuiForSelect", "jjj");
			// ListObj receives listData, both views and the fetched list; the local contacts are
			// then inserted at index 0, ahead of whatever ListObj put in listData, and their count
			// is passed as the recent-contact count.
			listObj = new ListObj(listData,
					mListView,
					index_ListView,
					list
					);
			listObj.setRecentContactCount(contactTool.listfriendforlocal.size());
			listData.addAll(0, contactTool.listfriendforlocal);

			
			// The adapter is created once and keeps the same listData reference, so later refills
			// only need a notify.
			if(atContactAdapter==null){
				atContactAdapter = new AtContactAdapter(AtSearchActivity.this, listData);
				mListView.setAdapter(atContactAdapter);
			}else{
				atContactAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Takes the window token from the currently focused view.
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	//创建@界面的TITLE
	public void setTitle() {
		/* 刷新 */
		reloadButton = this.createTitleButton();
		// The reload button runs reflesh; the title text and icon follow which account is current.
		reloadButton.setText("更新");
		reloadButton.setOnClickListener(new reloadButtonClick());
		this.addRightView(reloadButton);

		/* 返回按钮 */
		setBack();
		
		if(!WeiBoApplication.currentSinaOrCmcc){
			this.setTitle("移动微博好友");
			this.setTitleIcon(0, R.drawable.marker_cmcc);
		}else{
			this.setTitle("新浪微博好友");
			this.setTitleIcon(0, R.drawable.marker_sina);
		}
	}
	
	
	
	
	class reloadButtonClick implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			reflesh();
		}
	}
	/**
	 * Shared by both lists. When the local list is visible, the position indexes listData
	 * directly. The web list carries a header row at position 0, so it subtracts one; tapping the
	 * first result gives arg2 = 1 and index 0.
	 */
	class mListViewItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> av, View vi, int arg2, long arg3) {
			Friend tmp;
			if(AtSearchActivity.this.mListView.getVisibility()==View.VISIBLE){
				tmp = listData.get(arg2);
			}else{
				tmp = listDataForWebSearch.get(arg2-1);
			}
			
			// Entries whose nickname is null or blank ignore the tap.
			if(tmp.getNickName()!=null && !tmp.getNickName().trim().equals("")){
				/* 记录点击事件 */
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Both records are keyed by the current account's userId and written off
						// the UI thread.
						FriendSearchForWeb .insertFriendSearch(tmp,
								WeiBoApplication.currentSinaOrCmcc?WeiBoApplication.sinauser.userId:WeiBoApplication.user.userId);
						FriendSearch .insertcheck(tmp,
								WeiBoApplication.currentSinaOrCmcc?WeiBoApplication.sinauser.userId:WeiBoApplication.user.userId);

					}
				}).start();

				
				// For private messages, the result intent carries the uid and nickname with an
				// empty icon_url.
				if(pageType.equals("pmsg")){
					Intent startintent = new Intent(AtSearchActivity.this,PrivateMsgDetailActivity.class);
					startintent.putExtra("privateMsgFeedUid", tmp.getUid());
					startintent.putExtra("chat_name", tmp.getNickName());
					startintent.putExtra("icon_url","");
					setResult(RESULT_OK,startintent);
					finish();
				}else{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
	
					// Non-empty names are decorated and empty ones stay empty; for example, screen
					// name "abc" becomes "@abc:" and nickname "abc" becomes "@abc ".
					String screennametmp = tmp.screenname;
					String nickNametmp = tmp.getNickName();
					if(screennametmp.equals("")){
						screennametmp = "";
					}else{
						screennametmp = "@"+screennametmp+":";
					}
	
					if(nickNametmp.equals("")){
						nickNametmp = "";
					}else{
						nickNametmp = "@"+nickNametmp+" ";
					}
	
					bundle.putString("ATNAME_SCREENNAME",screennametmp);
					bundle.putString("ATNAME_NICKNAME", nickNametmp);
					intent.putExtras(bundle);
	
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}
	
	
	/***************************************以下部分完成@的搜索功能********************************************/
	
	class hearderclicklistener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// The header shows "@" plus the typed text, so typing "abc" returns nickname "@abc "
			// with an empty screen name and result code 339.
			String contextname = textvheader.getText().toString();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("ATNAME_SCREENNAME", "");
			bundle.putString("ATNAME_NICKNAME", contextname+" ");
			intent.putExtras(bundle);
			setResult(339, intent);
			finish();
		}
	}
	class footerclicklistener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Because page is no longer 1, updateuiForWebSearch appends this page instead of
			// replacing the list.
			footerItem.showProgress(true);
			page += 1;
			handler.sendEmptyMessage(runinterfaceflag);
		}
	}
	private void initSearch() {
		/* 初始化搜索话题页面 */
		boolean privateflag = getIntent().getBooleanExtra("privateflag", false);
		mEditText = (EditText) findViewById(R.id.editText1);
		/* 热门列表查询出来后显示的地方 */
		listviewsearchweb = (ListView) findViewById(R.id.listviewsearchweb);
		listviewsearchweb.setOnItemClickListener(new mListViewItemClick());

		headerView = View.inflate(this, R.layout.contactheader, null);
		linerheadertemp = (LinearLayout) headerView.findViewById(R.id.linetmp);
		textvheader = (TextView) headerView.findViewById(R.id.textvheader);
		// The header is added before any adapter is set on this list, which older ListView
		// versions require.
		listviewsearchweb.addHeaderView(headerView);
		/* 点击加载更多 */
		footerItem = new FooterItem(AtSearchActivity.this);
		footerItem.homeListFootView.setOnClickListener(new footerclicklistener());

		
		headerView.setOnClickListener(new hearderclicklistener());
		
		
		
		

		type = this.getIntent().getStringExtra("type");
		if (type.equals("2")) {
			pageType = "at";
			toastMes = "没有关注该人，试试其它名字吧";
			
		} else if (type.equals("3")) {
			pageType = "pmsg";
			toastMes = "没有该粉丝，试试其它名字吧";
		}
		// Private-message mode hides the "mention typed text" header.
		if (pageType.equals("pmsg")) {
			linerheadertemp.setVisibility(View.GONE);
			textvheader.setVisibility(View.GONE);
		}
		

		/* 初始化SearchWEB的控件实例 */
		webContactUtil = new WebContactUtil(handler);

		/* 当输入发生变化时应该做出的反应 */
		mEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Blank text returns to the local list and stops polling. Otherwise the search
				// list is shown, the header is updated and a single "正在搜索" entry is displayed
				// until results arrive.
				if (mEditText.getText().toString().trim().equals("")) {
					showEitherListView(true);
				} else {
					showEitherListView(false);
					textvheader.setText("@"+mEditText.getText().toString().trim());
					List<Friend> list = new ArrayList<Friend>();
					list.add(new Friend("正在搜索"));
					updateuiForWebSearch(list);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});

	}

	/**
	 * Polls the input every 500 ms until runflag is cleared.
	 */
	class MThread extends Thread {
		public volatile boolean runflag;
		public String text;

		public MThread() {
			runflag = true;
			text="";
		}
		public void run() {
			super.run();
			while (runflag) {
				// Posts a query only for non-blank text that differs from the last posted text;
				// typing "ab" then "abc" within one interval yields one query, for "abc", with
				// page reset to 1.
				if (!mEditText.getText().toString().trim().equals("")&& !mEditText.getText().toString().trim().equals(text)) {
					page = 1;
					text = mEditText.getText().toString().trim();
					handler.sendEmptyMessage(runinterfaceflag);
				}
				try {
					sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	public MThread mthread;

	/* 界面显示部分 */
	public void mShowDialog(String message) {
		/* 显示更新中的对话框 */
		dialog = Tools.createProgressDialog(this, message);
		// Back closes the dialog and the whole activity; returning true consumes every key while
		// the dialog is up.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int arg1, KeyEvent event) {
				if (arg1 == KeyEvent.KEYCODE_BACK) {
					dialog.cancel();
					AtSearchActivity.this.finish();
				}
				return true;
			}
		});
		dialog.show();

	}

	/**
	 * Only clears the flag, so the thread leaves its loop after finishing its current sleep.
	 */
	public void stopMthread() {
		if (mthread != null) {
			mthread.runflag = false;
		}
	}

	/**
	 * Each switch to search stops the previous poller and starts a fresh one whose last text is
	 * empty, so the current text is queried again. The header shows only for type "2".
	 */
	public void showEitherListView(boolean showLocal) {
		if (showLocal) {
			
			reloadButton.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			listviewsearchweb.setVisibility(View.GONE);
			index_ListView.setVisibility(View.VISIBLE);
			headerView.setVisibility(View.GONE);
			stopMthread();
		} else {
			reloadButton.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			listviewsearchweb.setVisibility(View.VISIBLE);
			index_ListView.setVisibility(View.GONE);

			if (type.equals("2")) {
				headerView.setVisibility(View.VISIBLE);
			}
			stopMthread();
			mthread = new MThread();
			mthread.start();
		}
	}

	/* 以下部分是对 SEARCH地址簿 部分的支持 */

	private ListView listviewsearchweb;

	public List<Friend> listDataForWebSearch = new ArrayList<Friend>();
	public AtContactAdapter webSearchContactAdapter;

	private ListView mListView;				//显示本地联系人的列表
	public MyLetterListView index_ListView;	//联系人列表旁的字母索引视图

	/**
	 * setTitle must run before initSearch because showEitherListView uses reloadButton, and
	 * contacts are requested last, once the lists that show them exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_search_widget);
		// 需要登陆
		needLogin();
		setTitle();
		initContactSelect();
		initSearch();
		getContactSelectData();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the poller so it no longer posts queries after the activity is gone.
		stopMthread();
		PinyinUtils.closeme();
	}

	/* 异步处理从服务器返回来的数据 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Dispatches on msg.what: local contacts, web results, or a request to fetch the
			// current page for the typed text.
			if(msg.what==ContactTool.what){
				List<Friend> list = (List<Friend>)msg.obj;
				updateuiForSelect(list);
			}else if(msg.what == WebContactUtil.what){
				List<Friend> list = (List<Friend>)msg.obj;
				updateuiForWebSearch(list);
			}else if(msg.what == runinterfaceflag){
				webContactUtil.getData(page,
						WeiBoApplication.currentSinaOrCmcc?WeiBoApplication.sinauser:WeiBoApplication.user
						, mEditText.getText().toString().trim(), "at", 
						WeiBoApplication.currentSinaOrCmcc?Module.Sina:Module.Weibo);
			}
		}
	};
	
	//专门用来FOR SEARCH到的
	public void updateuiForWebSearch(List<Friend> list) {
		// Page 1 or an empty result replaces the list, so an empty later page also clears earlier
		// pages. The footer shows only above 10 entries: a first page of 12 shows it, and an empty
		// second page then clears the list and hides it.
		if (page == 1 || list.size() == 0) {
			listDataForWebSearch.clear();
		}

		footerItem.showProgress(false);
		listDataForWebSearch.addAll(list);

		/* 如果搜索出来的值大于10,就显示那个加载更多 */
		if (listDataForWebSearch.size() > 10) {
			footerItem.setvisible();
		} else {
			footerItem.setGone();
		}

		if (webSearchContactAdapter == null) {
			webSearchContactAdapter = new AtContactAdapter(AtSearchActivity.this, listDataForWebSearch);
			listviewsearchweb.setAdapter(webSearchContactAdapter);

		} else {
			webSearchContactAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Refetches contacts with a new ContactTool, clears the list and the stored search records for
	 * the current user, and shows a dialog that updateuiForSelect cancels when the data arrives.
	 */
	private void reflesh() {
		contactTool = new ContactTool(handler, this);
		contactTool.mgetcon(WeiBoApplication.currentSinaOrCmcc?WeiBoApplication.sinauser.sId :WeiBoApplication.user.sId
				,WeiBoApplication.currentSinaOrCmcc?WeiBoApplication.sinauser.userId :WeiBoApplication.user.userId);
		listData.clear();
		FriendSearch.deleteFriendSearch(WeiBoApplication.currentSinaOrCmcc?WeiBoApplication.sinauser.userId :WeiBoApplication.user.userId);
		if(atContactAdapter!=null){atContactAdapter.notifyDataSetChanged();}
		mShowDialog("正在更新");
	}
	
}
