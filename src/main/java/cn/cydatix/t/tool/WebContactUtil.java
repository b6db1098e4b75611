/*
 * Searches contacts on the server one page at a time and hands the result to the Handler given at
 * construction. getData() forwards to getWebContact(), which builds and sends the request. Its
 * callback assembles a List<Friend> that sendmessge() posts as a Message with what 1111. Every
 * reply, success or failure, produces exactly one message.
 */
package cn.cydatix.t.tool;

import android.os.Handler;
import android.os.Message;

import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.FriendshipsSearchUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;

import java.util.ArrayList;
import java.util.List;

public class WebContactUtil {
	public Handler handler;
	public static int what = 1111;
	public WebContactUtil(Handler handler) {
		this.handler = handler;
	}
	private void getWebContact(final int page, User user, String search, String type,final int requestType){
		 // Page number and the fixed page size of 50 are sent as strings.
		 FriendshipsSearchUser.Request request = new FriendshipsSearchUser.Request(user.sId,search,""+page,"50",user.userId);
		 // "at" maps to request type "0" and anything else to "1"; a null type throws here before
		 // any request is sent.
		 if(type.equals("at")){
			 request.type="0";
		 }else{
			 request.type="1"; 
		 }
        try {
			SimpleHttpEngine.instance().sendRequest(requestType, false, TypeDefine.MSG_FRIENDSHIPS_SEARCH, request,
			     new SimpleHttpSessionCallback() {
				@Override
				public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
					 FriendshipsSearchUser.Respond resp = (FriendshipsSearchUser.Respond)resObj;
					 List<Friend> friendlist = new ArrayList<Friend>();
					 // On page 1 with results, a header Friend whose firstPinyin is "搜索结果"
					 // precedes the results; later pages add only results. No results on any page
					 // yields a single "无搜索结果" marker entry instead.
					 if(resp.friends.size()!=0){
						 if(page==1){
							 Friend friend = new Friend();
							 friend.firstPinyin = "搜索结果";	
							 friendlist.add(friend);
						 }
						 friendlist.addAll(resp.friends);
					 }else{
						 Friend friend = new Friend();
						 friend.firstPinyin = "无搜索结果";	
						 friendlist.add(friend);
					 }
					 sendmessge(friendlist);
				}
				
				@Override
				public void onFailure(int msgModule, Object[] msgID, int status,
						Object reqObj, int customErrorCode, String customErrorDesc) {
					// Failure posts an empty list, which the receiver can tell apart from a
					// no-results reply, since that one carries the marker entry.
					List<Friend> friendlist = new ArrayList<Friend>();
					sendmessge(friendlist);
				}
			},"webforcontact");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	 }
	private void sendmessge(List<Friend> friendlist) {
		Message message = new Message();
		// Uses the literal 1111 rather than the public static what, so reassigning what does not
		// change the messages sent.
		message.what = 1111;
		message.obj = friendlist;
		handler.sendMessage(message);
	}
	public void getData(int page, User user, String search, String type,int requestType) {
		getWebContact(page, user, search, type,requestType);
	}
}
