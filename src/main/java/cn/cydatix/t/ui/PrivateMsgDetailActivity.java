/*
 * Shows one private-message conversation for the current account (Sina or CMCC module, chosen by
 * WeiBoApplication.currentSinaOrCmcc). The user can send new messages and delete messages with a
 * long press. Every load goes through sendPrivate2, whose success callback merges the returned
 * page into the shared chat list and creates the adapter on the first load. It then reflectively
 * calls the public no-argument method named by its third argument (getMsg, anyMore or
 * getDestroyedMsg) to position the list. Sending and deleting each end in a fresh load with max_id
 * and since_id "0". With isnew "1", a contact picker opens first and loading waits until
 * onActivityResult supplies a uid.
 */
package cn.cydatix.t.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.PrivateMsgDetailAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Conversation;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.messageaoi.MessageNewWeiboAoi;
import cn.cydatix.t.msg.MessageCreateUser;
import cn.cydatix.t.msg.MessageDestroyUser;
import cn.cydatix.t.msg.PmconversationUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.FooterItem;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;

public class PrivateMsgDetailActivity extends BasicActivity 
implements AdapterView.OnItemLongClickListener{
	/**
	 * False until the first successful load; while false, sendPrivate2 shows the loading
	 * animation, so later reloads refresh without it.
	 */
	public boolean flag;
	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();
	/**
	 * Id of the conversation partner; empty or "0" makes sendMsg refuse to send.
	 */
	private String uid = "";
	/**
	 * Icon of the signed-in user, handed to the adapter together with chat_url, the partner's
	 * icon.
	 */
	public String url = "";
	public String chat_url = "";
	public FooterItem header,footer;

	/**
	 * Each page item is inserted at index 0, so a page lands in reverse response order and older
	 * pages go in front; index 0 supplies max_id when the header asks for older messages.
	 */
	public ArrayList<Conversation> chat = new ArrayList<Conversation>();
	public ListView listView;
	public PrivateMsgDetailAdapter adapter;
	public String text = "";
	public boolean getFlag = false;
	public LoadingGif loadingGif;
	public View refresh_Btn;
	
	public TextView loadingText;
	private String name;
	private Button write;
	private Button send;
	private EditText edit;
	/**
	 * Size of the last page received; anyMore scrolls to it so the boundary between newly loaded
	 * and already shown items stays in view.
	 */
	private int morePosition = 0;
	/**
	 * True while a send request is in flight; onClick ignores send taps until a callback resets
	 * it.
	 */
	public boolean flagClick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privatemessage_detail);
		
		setBack();
		needLogin();
		write = createTitleButton();
		write.setText("\u9009\u62e9\u6536\u4ef6\u4eba>");
		addRightView(write);

		url = (WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser : WeiBoApplication.user).getIcon();
		
		
		
		send = (Button)findViewById(R.id.msg_send);
		send.setTextColor(
				WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));
		WeiBoApplication.themeTools.setThemeViewBackground(send, "weibo_default_btn");
		send.setOnClickListener(this);
		edit = (EditText)findViewById(R.id.msg_detail_edittext);
		edit.setOnClickListener(this);
		LinearLayout location = (LinearLayout)findViewById(R.id.lineloadingGif);
		listView = new ListView(this);
		listView.setCacheColorHint(0);
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));	
		listView.setOnItemLongClickListener(this);
		listView.setBackgroundColor(0);
		listView.setDividerHeight(0);
		loadingGif = new LoadingGif(this, listView, location);
		refresh_Btn = loadingGif.but_loadfresh;
		refresh_Btn.setOnClickListener(this);
		loadingText = loadingGif.text;
		loadingText.setText("\u8fd8\u6ca1\u79c1\u804a\u5bf9\u8bdd");

		footer = new FooterItem(this);
		footer.homeListFootView.setOnClickListener(this);
		
		View publishBottom = findViewById(R.id.msg_bottom_layout);
		WeiBoApplication.themeTools.setThemeViewBackground(publishBottom, "search_bar_bg");
		
		header = new FooterItem(this);
		header.homeListFootView.setOnClickListener(this);
		
		// The caller must supply "isnew"; "1" starts a new conversation, "0" opens an existing
		// one.
		Bundle extras = getIntent().getExtras();
		String isNew = extras.getString("isnew");
		
		// For a new conversation the picker opens at once and the title button can reopen it; uid
		// stays empty until onActivityResult fills it.
		if(isNew.equals("1")){
			toSelectContacts();
			write.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toSelectContacts();
				}
			});
		}else{
			// Any value other than "1" hides the picker button and reads the partner from the
			// intent, but only "0" triggers the initial load below.
			write.setVisibility(View.GONE);
			uid = extras.getString("privateMsgFeedUid");
			name = extras.getString("chat_name");
			chat_url = extras.getString("icon_url");
			
		}
		
		if(name == null){
			setTitle("\u672a\u767b\u5f55");
			
		}else{
			setTitle(name);
			

		}
		if(WeiBoApplication.currentSinaOrCmcc){
			setTitleIcon(0,R.drawable.marker_sina);
		}else{
			setTitleIcon(0,R.drawable.marker_cmcc);
		}
		
		if(isNew.equals("0")){
			sendPrivate2("0", "0","getMsg");
		}
	}
	
	/**
	 * The two conditions exclude each other, so at most one picker is started; if the current
	 * account's user is null, nothing opens.
	 */
	private void toSelectContacts() {
		Intent contact = new Intent(this, AtSearchActivity.class);
		if(!WeiBoApplication.currentSinaOrCmcc && WeiBoApplication.user != null){
			contact.putExtra("user_id", WeiBoApplication.user.userId);
			contact.putExtra("user_module", "cmcc");
			contact.putExtra("type", "3");
			startActivityForResult(contact, 9999);
		}
		if(WeiBoApplication.currentSinaOrCmcc && WeiBoApplication.sinauser != null){
			contact.putExtra("user_id", WeiBoApplication.sinauser.userId);
			contact.putExtra("user_module", "sina");
			contact.putExtra("type", "3");
			startActivityForResult(contact, 9999);
		}
	}

	
	/**
	 * Completion step after loading older messages. The header occupies position 0, so with 25
	 * shown and 10 older loaded, position 10 is chat index 9, the newest of the older batch.
	 */
	public void anyMore(){
		header.footProgressBar.setVisibility(View.GONE);
		if(morePosition > 0){
			listView.setSelection(morePosition);
		}else{
			listView.setSelection(0);
		}
		
	}
	/**
	 * Completion step after a delete. If messages remain, the list returns to the long-pressed
	 * position; if the conversation is now empty, the handler is notified and the screen closes.
	 */
	public void getDestroyedMsg(){
		if(chat.size() > 0){
			listView.setSelection(this.homePosition);
		}else{
			if(app.privateMsgHandler != null){
				app.privateMsgHandler.sendEmptyMessage(2222);
			}
			finish();
		}
	}
	
	/**
	 * Scrolls to the end of the list, where the items inserted last sit after a full reload.
	 */
	public void getMsg(){
		if(chat.size() > 0){
			listView.setSelection(chat.size());	
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any OK result is taken as a picked partner: it is
		// stored, the own icon is refreshed, the conversation is loaded and the picker button is
		// hidden.
		if(resultCode == RESULT_OK){
			Bundle destinationData = data.getExtras();
			uid = destinationData.getString("privateMsgFeedUid");
			name = destinationData.getString("chat_name");
			chat_url = destinationData.getString("icon_url");
			setTitle(name == null ? "" : name);
			
			if (WeiBoApplication.currentSinaOrCmcc) {
				url = WeiBoApplication.sinauser.getIcon();
			} else {
				url = WeiBoApplication.user.getIcon();
			}
			sendPrivate2("0","0", "getMsg");
			write.setVisibility(View.GONE);
		}else if(resultCode == RESULT_CANCELED){
			PrivateMsgDetailActivity.this.finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void sendMsg(String message){
		// Hides the keyboard before validating, so it closes even when the send is refused.
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if(uid == null || uid.length() == 0 || uid.equals("0")){
			Toast.makeText(PrivateMsgDetailActivity.this, "\u4eb2\uff0c\u8fd8\u6ca1\u9009\u62e9\u8054\u7cfb\u4eba\u54e6", Toast.LENGTH_LONG).show();
		}else{
			
			// Set before the self-message check; every early return and both callbacks reset it,
			// so the button does not stay locked after those paths.
			flagClick = true;
			MessageCreateUser.Request request = null;
			if(WeiBoApplication.currentSinaOrCmcc){
					// Sending to oneself is refused by comparing uid with the signed-in user's id.
					if(WeiBoApplication.sinauser != null && uid.equals(WeiBoApplication.sinauser.userId) ){
						Toast.makeText(PrivateMsgDetailActivity.this, "\u4e0d\u80fd\u7ed9\u81ea\u5df1\u53d1\u79c1\u4fe1", Toast.LENGTH_LONG).show();
						flagClick = false;
						return;
					}
					request = new MessageCreateUser.Request(WeiBoApplication.sinauser.sId,uid, message);
			}else{
					if(WeiBoApplication.user != null && uid.equals(WeiBoApplication.user.userId)){
							Toast.makeText(PrivateMsgDetailActivity.this, "\u4e0d\u80fd\u7ed9\u81ea\u5df1\u53d1\u79c1\u4fe1", Toast.LENGTH_LONG).show();
							flagClick = false;
							return;
						}
					request = new MessageCreateUser.Request(WeiBoApplication.user.sId,uid, message);
			}
			try {
				
				sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc?TypeDefine.MODULE_SINA:TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_MESSAGE_CREATE,request, new SimpleHttpSessionCallback(){

					@Override
					public void onFailure(int msgModule, Object[] msgID,
							int status, Object reqObj, int customErrorCode,
							String customErrorDesc) {
						// Error code 20301 gets its own fixed message; any other failure shows the
						// server's description.
						if(customErrorCode == 20301){
							Toast.makeText(PrivateMsgDetailActivity.this, "\u4eb2\uff0c\u53ea\u80fd\u7ed9\u4f60\u7684\u7c89\u4e1d\u53d1\u79c1\u4fe1\u54e6", Toast.LENGTH_LONG).show();
						}else{
						Toast.makeText(PrivateMsgDetailActivity.this, customErrorDesc, Toast.LENGTH_SHORT).show();
						}
						
						flagClick = false;
					}

					@Override
					public void onSuccess(int msgModule, Object[] msgID,
							Object resObj) {
						// Success reloads the whole conversation with getMsg, so the new message
						// appears at the end, and clears the input box.
						sendPrivate2("0", "0","getMsg");
						edit.setText("");
						Toast.makeText(PrivateMsgDetailActivity.this, "\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT).show();
						flagClick = false;
					}
					
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * max_id "0" with since_id "0" reloads the first page and replaces chat; a real max_id fetches
	 * the page before that message and prepends it. The page size comes from
	 * Tools.getNetworkCount.
	 */
	public void sendPrivate2(final String max_id, final String since_id, final String method){
		
		if(!flag){
			loadingGif.showLoading();
		}
	
		User user = WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser : WeiBoApplication.user;
		// Without a user for the current account no request is made.
		if(user != null){
			PmconversationUser.Request request = new PmconversationUser.Request(
					WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId
					,Tools.getNetworkCount(this),since_id, max_id, uid);
			
			
			try {
				sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc?TypeDefine.MODULE_SINA:TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_PMCONVERSATION,request, new SimpleHttpSessionCallback(){

					@Override
					public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
						// A successful load counts as reading the conversation: the unread count,
						// the tab badge, the module's notification and its title flag are all
						// cleared.
						User currentUser = null;
						if (Module.Sina == msgModule) {
							currentUser = WeiBoApplication.sinauser;
						} else {
							currentUser = WeiBoApplication.user;
						}
						if (currentUser != null) {
							currentUser.message_unread = 0;
						}
						MessageNewWeiboAoi.clearPrivateMessageNum();
						CMCCTabActivity.onNotify();
						String ns = Context.NOTIFICATION_SERVICE;
						NotificationManager mNotificationManager = (NotificationManager) PrivateMsgDetailActivity.this.getSystemService(ns);
						mNotificationManager.cancel(Module.Sina == msgModule ? 330011
								: 330000);
						if (Module.Sina == msgModule) {
							TitleNotify.sinaHasNewMsg = false;
						} else {
							TitleNotify.cmccHasNewMsg = false;
						}
						
						flag = true;
						PmconversationUser.Respond respond = (PmconversationUser.Respond) resObj;
						 final ArrayList<Conversation> data = respond.data;
						 
						 // Recorded before merging so anyMore can scroll to the boundary of this
						 // page.
						 morePosition = data.size();
						 if(data.size() == 0){
							 footer.setGone();
						 }
						 // Older page: with chat [c1,c2] and data [d1,d2,d3], inserting each at 0
						 // gives [d3,d2,d1,c1,c2].
						 if(data.size() != 0 && !max_id.equals("0") && since_id.equals("0")){
							 for (int i=0; i<data.size(); i++) {
								 chat.add(0, data.get(i));
							 }
						 }else if(data.size() != 0 && max_id.equals("0") && since_id.equals("0")){
							 chat.clear();
							 for (int i=0; i<data.size(); i++) {
									 chat.add(0, data.get(i));
								 }
						 }else if(data.size() == 0 && max_id.equals("0") && since_id.equals("0")){
							chat.clear();
						 }
						 else if(data.size() == 0 && !max_id.equals("0") && since_id.equals("0")){
							 for (int i=0; i<data.size(); i++) {
								 chat.add(0, data.get(i));
							 }
						 }
						 
						 if (chat.size() != 0) {
								loadingGif.showData();
							} else {
								loadingGif.showNoContent();
							}
						 
						 if(adapter == null){
							 // A full page of 25 or more suggests older messages exist, so the
							 // load-more header is shown. The delete dialog offsets positions by
							 // the list's header count.
							 if (chat.size()>=25) {
								 listView.addHeaderView(header.homeListFootView);
							}
							 
							 // Created only once, so url, chat_url and uid are fixed at the first
							 // load, and whether a header exists is decided only then; later loads
							 // only call notifyDataSetChanged.
							 adapter = new PrivateMsgDetailAdapter(PrivateMsgDetailActivity.this,chat,url,chat_url,uid);
							 
							 listView.setAdapter(adapter);
							 listView.setLayoutAnimation(Tools.getListAnimationController());
						 }
						 
						 adapter.notifyDataSetChanged(); 
						 
						 
						 try {
							// Runs the follow-up method named by the caller
							PrivateMsgDetailActivity.class.getMethod(method).invoke(PrivateMsgDetailActivity.this);
							} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int msgModule, Object[] msgID, int status,
							Object reqObj, int customErrorCode, String customErrorDesc) {
						// Shows the failed state with its refresh button and the server's
						// description.
						if(loadingGif != null){
							loadingGif.showFiale();
							Toast.makeText(PrivateMsgDetailActivity.this,
									customErrorDesc, Toast.LENGTH_SHORT).show();
						}	
						
					}
					
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		if(v == send){
			
			// Send taps are ignored while a send is pending. Text that trims to empty is rejected,
			// and the 350 limit counts the untrimmed length.
			if(!flagClick){
				if((edit.getText().toString().trim()).equals("")){
					 Toast.makeText(PrivateMsgDetailActivity.this, "\u53d1\u9001\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show(); 	
				}else if((edit.length()) > 350){
							Toast.makeText(PrivateMsgDetailActivity.this, "\u53d1\u9001\u5185\u5bb9\u4e0d\u80fd\u8d85\u8fc7350\u5b57", Toast.LENGTH_SHORT).show(); 	
				}else{
				sendMsg(edit.getText().toString());
				}
			}
		}else if(v == refresh_Btn){
			sendPrivate2("0", "0","getMsg");
		}else if(v == edit){
			// Tapping the input scrolls to the newest messages at the end of the list.
			listView.setSelection(chat.size());
		}else if(v == header.homeListFootView){
			header.footProgressBar.setVisibility(View.VISIBLE);
			// Asks for messages before the oldest loaded one at chat index 0; only reachable when
			// the header was added, so chat is not empty.
			sendPrivate2(chat.get(0).id,"0", "anyMore");
		}
	}

	
	/**
	 * Dialog id passed to showDialog from onItemLongClick.
	 */
	private final static int MSG_DESTROY = 397;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == MSG_DESTROY) {
			String [] items = {"\u5220\u9664\u79c1\u4fe1",
					"\u53d6\u6d88"};
			dialog = new AlertDialog.Builder(this)
					.setTitle("\u5fae\u535a\u529f\u80fd")
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 deletes; item 1 only dismisses. homePosition is read when the
							// item is clicked, so a dialog built once still acts on the latest
							// long-pressed row. With a header, position 3 maps to chat index 2.
							switch (which) {
							case 0:
								// When the list has a header view, positions are shifted by one
								if (WeiBoApplication.currentSinaOrCmcc) {
									if(listView.getHeaderViewsCount() > 0){
										msgDestroy(WeiBoApplication.sinauser.sId, 
												chat.get(homePosition-1).id);
									}else{
									msgDestroy(WeiBoApplication.sinauser.sId, 
											chat.get(homePosition).id);
									}
								} else {

									if(listView.getHeaderViewsCount() > 0){
										msgDestroy(WeiBoApplication.user.sId, 
												chat.get(homePosition-1).id);
									}else{
										msgDestroy(WeiBoApplication.user.sId, 
												chat.get(homePosition).id);
									}
								}

								break;
							}
						}
					}).show();
		}else{
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	
	/**
	 * The first argument is the session id (sId), the second the message id; on success the
	 * conversation is reloaded and getDestroyedMsg decides whether to stay or close.
	 */
	public void msgDestroy(String id,String mid){
		MessageDestroyUser.Request request = new MessageDestroyUser.Request(id, mid);
		try {
			sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc?TypeDefine.MODULE_SINA:TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_MESSAGE_DESTROY,request, new SimpleHttpSessionCallback(){

				@Override
				public void onFailure(int msgModule, Object[] msgID, int status,
						Object reqObj, int customErrorCode, String customErrorDesc) {
					
					Toast.makeText(PrivateMsgDetailActivity.this, "\u5220\u9664\u79c1\u4fe1\u5931\u8d25", Toast.LENGTH_SHORT).show();
				}


				@Override
				public void onSuccess(int msgModule, Object[] msgID,
						Object resObj) {
					Toast.makeText(PrivateMsgDetailActivity.this, "\u5220\u9664\u79c1\u4fe1\u6210\u529f", Toast.LENGTH_SHORT).show();
					if(WeiBoApplication.currentSinaOrCmcc){
						sendPrivate2("0", "0","getDestroyedMsg");
					}else{
						sendPrivate2("0", "0","getDestroyedMsg");
					}
	
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Raw ListView position of the last long press, header included; used by the delete dialog and
	 * by getDestroyedMsg to scroll back.
	 */
	private int homePosition;
	/**
	 * Returning true consumes the long press, so no normal item click follows it.
	 */
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		homePosition = position;
		showDialog(MSG_DESTROY);
		return true;
	}

}
