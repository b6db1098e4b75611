/*
 * Builds aggregation-page entries for the current account and sends add, delete or fetch requests
 * for them to InterfaceUtile. The getInterfaces overloads build an InterfaceObj, store it in
 * interfaceObj and return this, so calls chain as getInterfaces(...).OperationInterface(callback,
 * type, ...). The account comes from WeiBoApplication.currentSinaOrCmcc. Asynchronous results come
 * back through private adapters that turn position codes into CallBack toasts or a list.
 */
package cn.cydatix.t.tool;

import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.InterfaceObj;
import cn.cydatix.t.cache.cacheobj.MyInterFace;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.TopicEntity;

import java.util.List;

public class InterfaceTools {

	/**
	 * Created on the first getInstance call and shared afterwards, so interfaceObj persists
	 * between callers.
	 */
	private static InterfaceTools instance = null;
	/**
	 * Holds the last entry that a getInterfaces overload built; when no user exists it is left
	 * unchanged, not cleared.
	 */
	private InterfaceObj interfaceObj;
	private User currentUser;
	private int currentType;
	/**
	 * Resolved once, when the class loads, from WeiBoApplication.APP_CONTEXT; CallBack uses it as
	 * the Context for its toasts.
	 */
	private static WeiBoApplication app=(WeiBoApplication) WeiBoApplication.APP_CONTEXT.getApplicationContext();
	public static final int ADDINTERFACE=1;
	public static final int DELEINTERFACE=2;
	public static final int GETINTERFACE=3;
	/**
	 * Entry kinds for getInterfaces. These share values with the operation codes above (FOLLOWSERS
	 * and ADDINTERFACE are both 1), so each set is only meaningful for its own parameter.
	 */
	public static final int FOLLOWSERS=1;
	public static final int GROUP=2;
	public static final int ATME=3;
	public static final int MYFAV=4;
	
	private InterfaceTools() {}
	
	public static InterfaceTools getInstance(){
		if(instance==null){
			 instance=new InterfaceTools();
		}
		return instance;
	}
	
	
	/**
	 * Uses the entry stored by the last getInterfaces overload.
	 */
	public void OperationInterface(CallBack callback,int type,boolean ishasuser){
		OperationInterface(interfaceObj, callback, type, ishasuser);
	}
	
	public void OperationInterface(InterfaceObj interfaceObj,CallBack callback,int type,boolean ishasuser){
		// With ishasuser true and no current user, the call returns silently and no callback
		// fires.
		if(ishasuser){
			if(!isUserExsist()){
				return;
			}
		}
		// A fetch needs no entry; the other types return silently when no entry was built.
		if(type==GETINTERFACE){
			new InterfaceUtile(getInterfaces(callback));
		}else{
			if(interfaceObj==null){
				return;
			}
			// Before an add or delete, the entry's position is overwritten with
			// MyInterFace.getInterfaceCount().
			interfaceObj.position=MyInterFace.getInterfaceCount();
			switch (type) {
			case ADDINTERFACE:		
				new InterfaceUtile(addInterface(callback), interfaceObj);
				break;
			case DELEINTERFACE:
				new InterfaceUtile(deleInterface(callback), interfaceObj);
				break;
			default:
				break;
			}
		}
	}
	
	public InterfaceObj getInterfaceObj() {
		return interfaceObj;
	}
	
	/**
	 * If the selected account's user is null, currentUser is null and currentType keeps its value
	 * from an earlier call. currentType is 1 for sinauser and 2 for user.
	 */
	private User getCurrentUser(){
		// Cleared first, so a missing user is reported as null even after an earlier successful
		// call.
		currentUser=null;
		if(WeiBoApplication.currentSinaOrCmcc){
			if(app.sinauser!=null){
				currentUser=app.sinauser;
				currentType=1;
			}
		}else{
			if(app.user!=null){
				currentUser=app.user;
				currentType=2;
			}
		}
		return currentUser;
	}
	
	private boolean isUserExsist(){
		getCurrentUser();
		return currentUser!=null;
	}


	public static class CallBack{
		public static final String ADDSUCCESS="已添加到聚合页";
		public static final String ADDFAIL="添加失败";
		public static final String DELESUCCESS="已从聚合页删除";
		public static final String DELEFAIL="删除失败";
		
		private void success(String name, int position,boolean show) {
			if (show) {
				// The SAVEOBJTOMUCH code shows the fixed clean-up message instead of name.
				if (position == InterfaceObj.SAVEOBJTOMUCH) {
					Toast.makeText(app, "请清理桌面",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(app, name, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		/**
		 * A null name shows nothing.
		 */
		public void success(String name, int position) {
			if (name != null) {
				success(name, position, true);
			}
		}
		
		public void addFail(String fail) {
			Toast.makeText(app, fail, Toast.LENGTH_SHORT).show();
		}


		public void saveMuch() {
			Toast.makeText(app, "请清理桌面", Toast.LENGTH_SHORT).show();
		}
		
		
		/**
		 * Empty by default; callers override it to receive the fetched entries.
		 */
		public void getAllInteface(List<InterfaceObj> interfaceObjs) {
			
		}

	}
	
	/**
	 * Builds a topic-search entry from the topic's id and name, with a fixed icon.
	 */
	public InterfaceTools getInterfaces(TopicEntity topic){
		if (isUserExsist()) {
			interfaceObj = new InterfaceObj(currentUser.userId,
					"Search.topic", currentType, null, null, topic.topic_id,
					null, topic.getTopicName(), R.drawable.new_first_topic);
		}
		return this;
	}
	
	public InterfaceTools getInterfaces(String title, String sementic,int type) {
		return getInterfaces(title, sementic, null, type);
	}
	
	public InterfaceTools getInterfaces(String title, String sementic,
			String img, int type) {
		if (isUserExsist()) {
			switch (type) {
			case FOLLOWSERS:
				// Swaps a small avatar size in the URL for a larger one, using only the first
				// pattern found: ".../48x48/a.jpg" becomes ".../120x120/a.jpg". replace changes
				// every occurrence of that pattern.
				if(img!=null){
					if(img.indexOf("48x48")!=-1){
						img=img.replace("48x48", "120x120");
					}else if(img.indexOf("/50x50/")!=-1){
						img=img.replace("/50x50/", "/180x180/");
					}else if(img.indexOf("/50/")!=-1){
						img=img.replace("/50/", "/180/");
					}
				}
				interfaceObj = new InterfaceObj(currentUser.userId,
						"Status.mine", currentType, null, MyInterFace.getInterfaceCount(), null,
						null, title, img, sementic, null);
				break;
			case MYFAV:
				interfaceObj=new InterfaceObj(
						currentUser.userId, "Fav.Favlist", currentType, MyInterFace.getInterfaceCount(), null, img, "我的收藏", R.drawable.new_first_wodeshoucan);
				break;
			case GROUP:
				interfaceObj = new InterfaceObj(currentUser.userId,
						"Status.homeTimeline", currentType, title, 1,
						null, null, null, img, sementic, R.drawable.new_first_group);
				break;
			// Covers ATME and any other type value.
			default:
				interfaceObj = new InterfaceObj(currentUser.userId,
						"Status.atme", currentType,MyInterFace.getInterfaceCount(),null,img, title,R.drawable.new_first_atwo);
				break;
			}
		}
		return this;
	}

	private InterfaceUtile.SetDataCallback addInterface(final CallBack callBack) {
		return new InterfaceUtile.SetDataCallback() {
			@Override
			public void docallback(int position) {
				// Only SAVEOBJFAILUR counts as failure. Every other code, including SAVEOBJTOMUCH,
				// goes to success, which then picks the message based on position.
				if (position == InterfaceObj.SAVEOBJFAILUR) {
					callBack.addFail(CallBack.ADDFAIL);
				} else {
					callBack.success(CallBack.ADDSUCCESS, position);
				}
			}
		};
	}

	private InterfaceUtile.DelDataCallBack deleInterface(final CallBack callBack) {
		return new InterfaceUtile.DelDataCallBack() {
			@Override
			public void docallback(int position) {
				// Same mapping as for add, with the delete messages.
				if (position == InterfaceObj.SAVEOBJFAILUR) {
					callBack.addFail(CallBack.DELEFAIL);
				} else {
					callBack.success(CallBack.DELESUCCESS, position);
				}
			}
		};
	}
	
	
	private InterfaceUtile.GetDataCallBack getInterfaces(final CallBack callback) {
		return new InterfaceUtile.GetDataCallBack() {
			@Override
			public void docallback(List<InterfaceObj> interFaces) {
				callback.getAllInteface(interFaces);
			}
		};
	}

}
