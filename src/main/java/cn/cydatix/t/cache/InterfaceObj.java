/*
 * Describes one list entry that opens an activity for a user and a module, with an optional group,
 * search keyword and viewed user. Every constructor except the empty one funnels into init, which
 * swaps nulls for defaults. equals treats two entries as the same when uid, interfaceName,
 * list_id, q and suid match. toHashMap turns an entry into request parameters, taking the session
 * id of the current account for its module from the global MicroblogService instance.
 */
package cn.cydatix.t.cache;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.service.MicroblogService;

import java.io.Serializable;
import java.util.HashMap;

public class InterfaceObj implements Serializable{
    public  long id;
    public  String uid ;//用户ID
    public  String interfaceName;//接口名称，用于显示
    public  int modle ; //模块 Module.Sina / Module.Weibo
    public  String list_id; // 	去看哪个group
    public  Integer position ;//接口在列表中的位置
    public  String activityName = "cn.cydatix.t.ui.InterfaceActivity"; //接口绑定的activity名称
    public  String q ;// 搜索关键字
    public  String suid ;// 要查看的用户ID
    public  String iconUrl = ""; //图标的url或本地路径
    public  Integer icon; //ApplicationInfo.icon 图标的res 值
    public  String descript = "无描述";//接口描述，引导文字，说明天气，或者评论信息
    public  int syncType =0;//0 自己插入的默认值 1 sync 插入的
    public  int clickcount=0;//统计点击次数
    
    public  InterfaceObj() { }
    public InterfaceObj(String uid, String interfaceName, int modle,
			Integer position, String activityName, String iconUrl,
			String descript, Integer icon) {
		super();
		init(uid, interfaceName, modle, position, activityName, iconUrl, descript, null, null,null,icon);
	}
	public InterfaceObj(String uid, String interfaceName, int modle,
			Integer position, String activityName,String q, String iconUrl,
			String descript, Integer icon) {
		super();
		init(uid, interfaceName, modle, position, activityName, iconUrl, descript, null, q,null,icon);
	}
    public InterfaceObj(String uid, String interfaceName, int modle,String list_id,
			Integer position, String activityName, String iconUrl,
			String descript) {
		super();
		// this.icon has no initializer and is still null here, so objects built this way always
		// have a null icon.
		init(uid, interfaceName, modle, position, activityName, iconUrl, descript, list_id, null,null,this.icon);
	}
    
    public InterfaceObj(String uid, String interfaceName, int modle, String list_id,
			Integer position, String activityName, String q,String suid, String iconUrl,
			String descript, Integer icon) {
		super();
		init(uid, interfaceName, modle, position, activityName, iconUrl, descript,list_id, q,suid,icon);
	}
    
    public InterfaceObj(String uid, String interfaceName, int modle, String list_id,
			Integer position, String activityName, String q,String suid, String iconUrl,
			String descript, Integer icon,int clickcount,int syncType) {
		super();
		init(uid, interfaceName, modle, position, activityName, iconUrl, descript,list_id, q,suid,icon);
		this.clickcount = clickcount;
		this.syncType = syncType;
	}
    
    /**
     * The argument order differs from the other constructors: list_id comes first, uid fourth, and
     * activityName before position. q and suid end up as empty strings.
     */
    public InterfaceObj(String list_id, String interfaceName, int modle,String uid,
			String activityName, Integer position, String iconUrl,
			String descript, Integer icon) {
		super();
		init(uid, interfaceName, modle, position, activityName, iconUrl, descript, list_id, null,null,icon);
	}
    
    /**
     * Result codes for saving an entry, with the values 0, 1 and 2.
     */
    static public int SAVEOBJFAILUR    = 0;
    static public int SAVEOBJTOMUCH     = 1;//收藏接口过多
    static public int SAVEOBJSUCCESS    = 2;
    
    public void init(String uid,String interfaceName ,int modle,Integer position,String activityName,String iconUrl,
                                     String descript,String list_id,String q,String suid ,Integer icon) {
    	this.uid = uid;
    	this.interfaceName = interfaceName;
    	this.modle = modle;
    	// A null position becomes 0, so after init position is never null.
    	this.position = position == null ? 0 : position.intValue(); 
    	// A null or empty activityName keeps the field's default activity instead of overwriting
    	// it.
    	this.activityName = (activityName == null || activityName.equals("")) ? this.activityName : activityName;
    	this.iconUrl = iconUrl == null?this.iconUrl:iconUrl;
    	this.descript = descript == null? this.descript : descript;
    	// list_id, q and suid become "" instead of null. This holds only for objects built through
    	// init; the no-argument constructor leaves them null.
    	this.list_id = list_id == null ?"":list_id;
    	this.q = q == null?"":q;
    	this.suid= suid == null?"":suid;
    	this.icon = icon;
    }

	@Override
	public String toString() {
		return "InterfaceObj [id=" + id + ", uid=" + uid + ", interfaceName="
				+ interfaceName + ", modle=" + modle + ", list_id=" + list_id
				+ ", position=" + position + ", activityName=" + activityName
				+ ", q=" + q + ", suid=" + suid + ", iconUrl=" + iconUrl
				+ ", icon=" + icon + ", descript=" + descript + ", syncType="
				+ syncType + ", clickcount=" + clickcount + "]";
	}

	//只要对象中这几个内容不变，就是同一个东西 syncType  clickcount 同时改变也 没问题。
	@Override
	public boolean equals(Object obj) {
		// modle, position, icon and activityName are not compared either. Two entries that differ
		// only in module or position are therefore equal.
		return uid.equals(((InterfaceObj)obj).uid)
				&& 
				interfaceName.equals(((InterfaceObj)obj).interfaceName)
				&&
				list_id.equals(((InterfaceObj)obj).list_id)
				&&
				q.equals(((InterfaceObj)obj).q)
				&&
				suid.equals(((InterfaceObj)obj).suid)
				;
		
	}
	
	/**
	 * Uses sinauser when modle is Module.Sina and user otherwise. It returns "" when that account
	 * is null, or when any link of the gService.app chain is null, because the
	 * NullPointerException is swallowed.
	 */
	public String getSid() {
			String sid="";
			try {
				if(modle == Module.Sina) {
					sid = MicroblogService.gService.app.sinauser == null? "" : MicroblogService.gService.app.sinauser.sId;
				}else {
					sid = MicroblogService.gService.app.user == null? "" : MicroblogService.gService.app.user.sId;
				}
			} catch (NullPointerException e) {
			}
		return sid;
	}
	
	 public void addclick(){
		 clickcount +=1;
	 }
	
	/**
	 * Looks up sid the same way as getSid. module is "sina" only for Module.Sina and "cmcc" for
	 * every other value. list_id, q and suid are added only when they are non-blank after
	 * trimming, and suid goes under the key "uid". For example, Sina with q " " and suid "123"
	 * gives {sid, module=sina, uid=123}.
	 */
	public HashMap<String,String> toHashMap(){
		String sid="";
		if(modle == Module.Sina) {
			try {
				sid = MicroblogService.gService.app.sinauser == null? "" : MicroblogService.gService.app.sinauser.sId;
			} catch (NullPointerException e) {
			}
		}else {
			try {
				sid = MicroblogService.gService.app.user == null? "" : MicroblogService.gService.app.user.sId;
			} catch (NullPointerException e) {
			}
		}
		HashMap<String,String > mHashMap = new HashMap<String, String>();
		mHashMap.put("sid", sid);
		mHashMap.put("module", modle == Module.Sina ? "sina" : "cmcc");
		if(list_id != null && !list_id.trim().equals("")) mHashMap.put("list_id", list_id);
		if(q != null && !q.trim().equals("")) mHashMap.put("q",q);
		if(suid != null && !suid.trim().equals("")) mHashMap.put("uid",suid);
		return mHashMap;
	}
	
    /**
     * Returns this, so the call can be chained.
     */
    public InterfaceObj setPostion(int position) {
    	this.position = position;
    	return this; 
    }
	
	/**
	 * Only ever sets 1; nothing here resets syncType to 0.
	 */
	public void setSyncType(){
		this.syncType = 1;
	}
	
}
