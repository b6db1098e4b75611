/*
 * Reads the phone's address book on a background thread and sends the collected mobile numbers to
 * the server. It shows one list: registered users first, then contacts who have no account.
 * runHander starts the worker, which fills PhoneNumberList and listItem2 and then posts message
 * 22222 to hander. The handler joins the numbers into PhoneNumberListString and calls
 * getContactsRelations, whose callback merges, sorts, caches and binds the result as list.
 * showCache skips the address-book read whenever ContactsList returns a non-null list, and clicks
 * and activity results index into list by adapter position.
 */
package cn.cydatix.t.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.cacheobj.ContactsList;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.ContactsAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.msg.ContactsUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.PullDownViewGroup;
import cn.cydatix.t.tool.Tools;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ContactsActivity extends BasicActivity implements
		PullDownViewGroup.MyPullDownListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	private WeiBoApplication app;
	public PullDownViewGroup cmccPullDownViewGroup;
	public LoadingGif cmccLoadingGif;
	private ContactsAdapter contactsAdapter;
	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();
	/**
	 * One Friend per unique matched number whose contact name is non-empty; filled by the worker
	 * thread and consumed (and shrunk) in onSuccess.
	 */
	public ArrayList<Friend> listItem2 = new ArrayList<Friend>();
	//以下为联系人用的变量
		public List<String> PhoneNumberList = new ArrayList<String>();
		/**
		 * ListToString only appends to this, so numbers a and b give "a,b," with a trailing comma.
		 */
		private StringBuffer PhoneNumberListString = new StringBuffer();
		private LinearLayout loadingLayout;
		/**
		 * Backs the adapter; onItemClick and onActivityResult use positions into it, so it must
		 * keep the order handed to the adapter.
		 */
		private ArrayList<Friend> list = new ArrayList<Friend>();
		/**
		 * Request code for the profile screen so onActivityResult can tell its answer apart.
		 */
		private final int RELATION_CHANGE = 88;
		private Dialog dialog;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.contacts);
			needLogin();
			setTitle("查找通信录好友");
			setBack();
			loadingLayout = (LinearLayout) findViewById(R.id.contacts_loading_gif);
			app = (WeiBoApplication)this.getApplication();
				cmccPullDownViewGroup = new PullDownViewGroup(this);
				cmccPullDownViewGroup.setRefreshListener(this);	
				cmccLoadingGif = new LoadingGif(this, cmccPullDownViewGroup,loadingLayout);
				cmccPullDownViewGroup.myListView.setOnItemClickListener(this);
				cmccPullDownViewGroup.myListView.setOnItemLongClickListener(this);
			//===联系人===
				dialog = Tools.createProgressDialog(this, "通信录导入中...");
				// Settings passes "cache" when the contacts were matched less than a day ago.
				if (getIntent().getBooleanExtra("cache", false)) showCache(); else runHander();
		}
		
		/**
		 * Receives the MSG_CONTACTS answer; its methods run on whatever thread SimpleHttpEngine
		 * delivers them.
		 */
		public class SimpleHttpSessionCallBackImp extends SimpleHttpSessionCallback{

			@Override
			public void onFailure(int msgModule, Object[] msgID, int status,
					Object reqObj, int customErrorCode, String customErrorDesc) {
				cmccLoadingGif.showData();
				Toast.makeText(ContactsActivity.this, customErrorDesc, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
				try{
					// Stores when the last successful match happened, before any parsing that
					// could fail.
					PreferenceUtil.setValueLong("getContactsTime", System.currentTimeMillis());
					ArrayList<Friend> friends =  ((ContactsUser.Respond)resObj).users;
					list.clear();
					// A first entry whose user_id is "0" keeps the server users out of list, but
					// they are still used below to strip matched numbers from listItem2.
					if(!(((ContactsUser.Respond)resObj).users.get(0).user_id.equals("0"))){
						list.addAll(0, friends);
					}
					
					//联系人
					for(int i=friends.size()-1;i>=0;i--){
						for(int j=listItem2.size()-1;j>=0;j--){
								if(listItem2.get(j).mobile.equals(friends.get(i).mobile)){
									(friends.get(i)).phoneName=(listItem2.get(j)).phoneName;
									listItem2.remove(j);
								}
								else{
									if(listItem2.get(j).phoneName==null||listItem2.get(j).phoneName.trim().length()==0){
										listItem2.remove(j);
									}
								}
						}
					}
					
					//前边为已授权的排序，后边为未授权的排序
					Collections.sort(list,new Comparator<Friend>(){

						public int compare(Friend o1, Friend o2) {
							if(o1.phoneName!=null&&o2.phoneName!=null){
								return Collator.getInstance(Locale.CHINESE).compare(o1.phoneName, o2.phoneName);
							}else if(o1.phoneName!=null){
								return -1;
							}else if(o2.phoneName!=null){
								return 1;
							}else{
								return 0;
							}
						}
					});
					
					// Any pair with a null name compares equal, so those entries keep no defined
					// place.
					Collections.sort(listItem2,new Comparator<Friend>(){

						public int compare(Friend o1, Friend o2) {
							if(o1.phoneName!=null&&o2.phoneName!=null){
								return Collator.getInstance(Locale.CHINESE).compare(o1.phoneName, o2.phoneName);
							}else{
								return 0;
							}
						}
					});
					
					// Unregistered contacts go after the registered users, so the list reads
					// registered first.
					list.addAll(listItem2);
					// Drops entries whose name is null, empty or the text "null", which removes
					// server users whose number matched no contact name above.
					for(int j=list.size()-1;j>=0;j--){
						if(list.get(j).phoneName==null||(list.get(j).phoneName).length()==0||(list.get(j).phoneName).equals("null")){
							list.remove(j);
								}
				}
					
					// Saved under the logged-in user so showCache can redisplay it without a new
					// read.
					ContactsList.insertFriendList(list, WeiBoApplication.user.userId);
					contactsAdapter = new ContactsAdapter(ContactsActivity.this,list);
					cmccPullDownViewGroup.myListView.setAdapter(contactsAdapter);
					if (list.size() == 0) {
						cmccLoadingGif.showNoContent();
					} else {
						cmccLoadingGif.showData();
					}
					contactsAdapter.notifyDataSetChanged();
				}catch (NullPointerException e) {
					e.printStackTrace();
				}
				
			}
			
		}
		
		//联系人
		private void getPhoneNumber() {
			// 得到手机通讯录联系人信息
			ContentResolver cr = getContentResolver();
			// 取得电话本中开始一项的光标
			Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null,
					null, null);
			// Used on SDK 5 and later: a second query per contact fetches its phone rows, only
			// when HAS_PHONE_NUMBER is "1".
			while (cursor.moveToNext()) {
				String number;
				// 取得联系人名字
				int nameFieldColumnIndex = cursor
						.getColumnIndex(PhoneLookup.DISPLAY_NAME);
				String name = cursor.getString(nameFieldColumnIndex);
				String contactId = cursor.getString(cursor.getColumnIndex("_id"));
				// 取得电话号码
				String ContactInformation = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				if (ContactInformation.compareTo("1") == 0) {
					Cursor phones = cr.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
									+ contactId, null, null);
					while (phones.moveToNext()) {
						Friend friend = new Friend();
						// Spaces are removed before Tools.phoneNumberMatcher; a null result means
						// the number is skipped entirely.
						number = Tools.phoneNumberMatcher(phones.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
								.replaceAll(" ", "")); // 去除电话号码间隔
						// The first contact seen with a number wins; later contacts sharing it are
						// ignored.
						if (number != null && !PhoneNumberList.contains(number)) {
							PhoneNumberList.add(number);
							friend.phoneName = name;
							friend.mobile = number;
							if(friend.phoneName!=null&&friend.phoneName.length()>0){
								listItem2.add(friend);
							}
			            }
					}
					phones.close();
				}
			}
			cursor.close();
		}

		/**
		 * Pre-SDK-5 path through the legacy People and Phones tables, with the same dedupe rules
		 * as getPhoneNumber.
		 */
		private void getPhoneNumber2() {
			 // 得到手机通讯录联系人信息	
			 ContentResolver cr=getContentResolver();
			 // 取得电话本中开始一项的光标
			 Cursor cur = cr.query(People.CONTENT_URI, null, null, null, null);
			 while(cur.moveToNext()){
				   // 取得联系人ID
				  String PeopleId=cur.getString(cur.getColumnIndex(android.provider.BaseColumns._ID));
				  // 取得联系人姓名
				  String name = cur.getString(cur.getColumnIndex(People.NAME));
				  // A missing name becomes "", so the number is still sent but no contact row is
				  // added to listItem2.
				  if(name==null){
					  name="";
				  }
				   //取得联系人电话信息
				  Cursor phones = managedQuery(Phones.CONTENT_URI,new String[] { Phones.PERSON_ID,
						   Phones.NUMBER }, Phones.PERSON_ID+"="+PeopleId, null, null);
				 
				  while(phones.moveToNext()){
					  Friend friend = new Friend();
					  String strPhoneNumber = Tools.phoneNumberMatcher( phones.getString(phones.getColumnIndex(Phones.NUMBER)));
					  if(strPhoneNumber!=null&&!PhoneNumberList.contains(strPhoneNumber)){
						  PhoneNumberList.add(strPhoneNumber);
						  friend.phoneName = name;
						  friend.mobile = strPhoneNumber;
						  if(friend.phoneName!=null&&friend.phoneName.length()>0){
							  listItem2.add(friend);
						  }
					  }
				  }
				  phones.close();
			   }
			  cur.close();
		}
		//联系人
		public void ListToString(){
			// Joins PhoneNumberList in insertion order, each number followed by a comma.
			Iterator <String> it=PhoneNumberList.iterator();
			while(it.hasNext()){
				PhoneNumberListString.append(it.next());
				PhoneNumberListString.append(",");
			}
		}
		
		public void getContactsRelations(){
			//联系人
			try{
					// Sends the session id and the joined numbers; the result arrives in
					// SimpleHttpSessionCallBackImp.
					ContactsUser.Request request = new ContactsUser.Request(WeiBoApplication.user.sId,PhoneNumberListString.toString());
					sengine.sendRequest(TypeDefine.MODULE_CMCC, false,  TypeDefine.MSG_CONTACTS, request, new SimpleHttpSessionCallBackImp());
				}catch (Exception e) {
					e.printStackTrace();
				}
		}
		@Override
		protected void onActivityResult(int requestCode,int resultCode, Intent data){
			super.onActivityResult(requestCode, resultCode, data);
			// "position" indexes list. resultCode 1 means the user was followed and 2 means
			// unfollowed; RESULT_OK carries the relation instead.
			if(requestCode == RELATION_CHANGE && data != null){
				// A missing "position" defaults to 0, i.e. the first row of list.
				int position = data.getIntExtra("position", 0);
				switch (resultCode) {
				case 1:
					afterFollowingRefreshList(position);
					break;
				case 2:
					afterCancelFollowingRefreshList(position);
					break;
				case RESULT_OK:
					// HimUserInformationActivity, which this list opens, answers with its relation.
					if (data.getIntExtra("relationState", -1) == 1) {
						afterFollowingRefreshList(position);
					} else {
						afterCancelFollowingRefreshList(position);
					}
					break;
				default:
					break;
				}
			}
		}
		/**
		 * 关注后刷新列表。
		 * @param position
		 */
		public void afterFollowingRefreshList(final int position) {
			// Changes only the in-memory row; the cached copy in ContactsList is not rewritten
			// here.
			list.get(position).following="1";
			if(contactsAdapter!=null){
				contactsAdapter.notifyDataSetChanged();
			}
		}
		/**
		 * 取消关注后刷新列表。
		 * @param position
		 */
		public void afterCancelFollowingRefreshList(final int position) {
			list.get(position).following = "0";
			if(contactsAdapter!=null){
				contactsAdapter.notifyDataSetChanged();
			}
		}
		public void onPullRefresh() {
			// Pull-down makes no request; it only stops the spinner and re-shows the empty or data
			// state.
			cmccPullDownViewGroup.stopRefresh();
			if (list != null && list.size() == 0) {
				cmccLoadingGif.showNoContent();
			} else {
				cmccLoadingGif.showData();
			}
		}
		
		public void onItemClick(AdapterView<?> adapterView, View v, int position,
				long arg3) {
			Friend friend = list.get(position);
			// Rows without a server user_id (null or the text "null") are address-book contacts
			// and open the invite screen instead of a profile.
			if(friend == null || friend.user_id == null || friend.user_id.equals("null")){
				Intent intent = new Intent(this,InviteContactsActivity.class);
				intent.putExtra("phoneName", list.get(position).phoneName);
				intent.putExtra("mobile", list.get(position).mobile);
				startActivity(intent);
				
			}
			else{
				app.currentSinaOrCmcc = false;
				Intent intent = new Intent();
				intent.putExtra("userId", friend.user_id);
				// The position is returned by the profile screen so the follow state of the same
				// row can be updated.
				intent.putExtra("position", position);
				intent.setClass(this, HimUserInformationActivity.class);
				startActivityForResult(intent,RELATION_CHANGE);
			}
		}
		
		public void runHander()
		{
			Runnable barThread= new Runnable() { 
				public void run() {
					// phoneMobileSDKVersion picks the ContactsContract reader from 5 upward,
					// otherwise the legacy reader.
					if(app.phoneMobileSDKVersion  >= 5){
						getPhoneNumber();
					}else{
						getPhoneNumber2();
					}
					// Results are handed to hander rather than touched here, because views may
					// only change on the thread that owns them.
					Message m = new Message();
					m.what = 22222;
					hander.sendMessage(m);
				}
			};
			// The progress dialog is shown before the thread starts and dismissed in
			// handleMessage.
			dialog.show();
			new Thread(barThread).start();
		}
		
		/**
		 * Created during construction, so it processes messages on the main thread.
		 */
		Handler hander = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch(msg.what)
				{
				case 22222:
					// No usable numbers means no request is made and the empty state is shown.
					if(PhoneNumberList==null||PhoneNumberList.size()==0||PhoneNumberList.isEmpty()){
						dialog.dismiss();
						Toast.makeText(ContactsActivity.this, "查找不到相关好友", Toast.LENGTH_LONG).show();
						cmccLoadingGif.showNoContent();
						return;
					}
					ListToString();
					dialog.dismiss();
					Toast.makeText(ContactsActivity.this, "通信录导入成功！", Toast.LENGTH_SHORT).show();
					// Relations are requested only while list is still empty; showCache resets it
					// to an empty list before falling back here.
					if(list!=null && list.size()==0){
						cmccLoadingGif.showLoading();
						getContactsRelations();
					}
				}
			}
		};
		public void showCache(){
			// A null result means nothing is cached, so the contacts are read afresh.
			list = ContactsList.getAllFriendSearch(WeiBoApplication.user.userId);
			if(list != null){
				contactsAdapter = new ContactsAdapter(ContactsActivity.this,list);
				cmccPullDownViewGroup.myListView.setAdapter(contactsAdapter);
				if (list.size() == 0) {
					cmccLoadingGif.showNoContent();
				} else {
					cmccLoadingGif.showData();
				}
				contactsAdapter.notifyDataSetChanged();
			}else{
				list = new ArrayList<Friend>();
				runHander();
			}
		}
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Returning false leaves the long press unconsumed.
			return false;
		}
}
