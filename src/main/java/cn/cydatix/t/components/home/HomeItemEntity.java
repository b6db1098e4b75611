/*
 * Holds one home-screen grid item and turns it into request parameters. Items are serializable, so
 * HomePageTools can pass a whole item in an Intent extra. toHashMap builds a query map from the
 * item's fields plus the session id of the logged-in account that matches its module.
 */
package cn.cydatix.t.components.home;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Module;

import java.io.Serializable;
import java.util.HashMap;

public class HomeItemEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public static final String ACTION_DEFAULT_CMCCTAB="cmcctabactivity";
	public static final String ACTION_DEFAULT_MICROL_FILE = "microlfile";
	public static final String ACTION_DEFAULT_DAYDAY = "dayday_weibo";
	public static final String ACTION_DEFAULT_WEBLIVE = "weblive";
	public static final String ACTION_DEFAULT_WEIBO_MAKE = "weibo_make"; // 微
																			// 报
																			// 制
																			// 作
	public static final String ACTION_DEFAULT_CHANNEL = "weibo_channel";
	public static final String ACTION_DEFAULT_INTERFACE = "interface";
	
	public static final String NAME_PREFIX = "_user_name_";
	public static final String IMAGE_USER_HEAD = "_user_head_";
	
	public String id;
	public String belong;
	public String name;
	public String imagePath;
	public String action;
	public int module;
	public String params;
	public String describe;
	public int position;
	public int hasNotify;
	public String defaultImage;
	public String uid;
	public int canDrop;// 1:可拖动，0：不可拖动

	public static HomeItemEntity create() {
		return new HomeItemEntity();
	}
	
	public HomeItemEntity(){
	}

	/**
	 * 当前接口输出的参数映射
	 */
	public HashMap<String, String> toHashMap() {
		// sid stays empty when the matching account object is null, so the map always has a "sid"
		// key.
		String sid = "";
		if (module == Module.Sina) {
			if (WeiBoApplication.sinauser != null) {
				sid = WeiBoApplication.sinauser.sId;
			}
		}else{
			try {
				if (WeiBoApplication.user != null) {
					sid = WeiBoApplication.user.sId;
				}
			} catch (NullPointerException e) {
			}
		}
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("sid", sid);
		// Any module other than Module.Sina is labelled "cmcc".
		maps.put("module", (Module.Sina == module)? "sina" : "cmcc");
		// A blank or whitespace-only id or name is left out of the map, not sent empty.
		if (null != id && !id.trim().equals("")) {
			maps.put("list_id", id);
		}
		if (null != name && !name.trim().equals("")) {
			maps.put("q", name);
		}
		// Only params exactly equal to "Status.mine" adds uid. For example, params "Status.mine"
		// with id "7" and a blank name yields the keys sid, module, list_id and uid.
		if (params.equals("Status.mine")) {
			maps.put("uid", uid);
		}
		return maps;
	}

}
