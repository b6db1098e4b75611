/*
 * Wraps the application-wide SharedPreferences held in WeiBoApplication.APP_PREFERENCE behind
 * static helpers. It stores general settings, login details for two account modules (CMCC-prefixed
 * and Sina-prefixed keys), first-run guide flags, once-a-day ad flags and a comma-separated order
 * list. Many setters start a new Thread per call and commit there, so they return before the value
 * is stored. Others commit on the caller's thread. Getters read the store directly, and most login
 * getters also copy the result into private static fields. Changes to the order list are
 * serialized on the PreferenceUtil.class lock.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.messageaoi.MessageServiceAoi;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PreferenceUtil {
	
	/**
	 * These ten public keys are never read by any method here; callers pass them to the generic
	 * setValue/getValue overloads.
	 */
	public static final String fastScroll = "fastScroll";
	public static final String clockScroll = "clockScroll";
	public static final String newAtMe = "newAtMe";
	public static final String newComment = "newComment";
	public static final String newPrivateMes = "newPrivateMes";
	public static final String receiveAllMesg = "receiveAllMesg";
	public static final String receiveAllMesgForCheckBox = "receiveAllMesgForCheckBox";
	public static final String newChannel = "newChannel";
	public static final String isCollect = "isCollect";
	public static final String newFollowing = "newFollowing";
	
	/**
	 * SORT, CMCC_LOVE_FUNC and LAST_DRAG_TIME are not final, so reassigning one changes the key
	 * used by every later read and write. LAST_DRAG_TIME is a prefix rather than a whole key.
	 */
	public static String SORT = "sort"; 
	public static String CMCC_LOVE_FUNC = "cmcc_love_func";
	
	public static String LAST_DRAG_TIME = "last_drag_time";
    //const
    //CMCC info sharePreference key
	private static final String CMCC_NICKNAME = "nickname";
	/**
	 * setCMCCUserNameAndPwd writes these CMCC keys in one commit, and clearUserLoginMes removes
	 * them together when module is Module.Weibo.
	 */
	private static final String CMCC_PASS_KEY = "cmccpasskey";
    private static final String CMCC_USER_KEY = "cmccuserkey";
    private static final String CMCC_PWD_KEY  = "cmccpwdkey";
    private static final String CMCC_SCREEN_NAME_KEY="cmcc_screen_name_key";
    private static final String CMCC_USERID_KEY = "cmccuidkey";
    private static final String CMCC_SID_KEY="cmcc_sid_key";
    private static final String CMCC_PIC="cmcc_pic";
    private static final String CMCC_POSITION="cmccposition";
    
    private static final String AD = "ad";
    
    private static final String GROUPS = "groups";
    
    //Sina info sharePreference key
    private static final String SINA_USER_KEY = "sinauserkey";
    private static final String SINA_PWD_KEY  = "sinapwdkey";
    public  static final String SINA_SCREEN_NAME_KEY="sina_screen_name_key";
    private static final String SINA_USERID_KEY = "sinauidkey";
    private static final String SINA_SID_KEY="sina_sid_key";
    private static final String SINA_PIC="sina_pic";
    private static final String SINAGROUPS = "sinagroups";
    private static final String SINA_OAUTH_TOKEN_KEY = "sinaOAuthToken";
    //cmcc aoi info sharePreference key
    public static final String AOI_UUID = "aoi_uuid";
    
    public static final String SEND_COMPRESS_KEY="send_compress_key";
    // sign info can sign-in
    public static final String SIGN_INFO_CAN_SIGN_IN="can_sign_in";
    //sign info last update time
    public static final String SIGN_INFO_UPDATE_TIME="sign_info_update_time";

    /**
     * The getters overwrite these static copies on every call, except the token field. Each copy
     * therefore mirrors the stored value at the last read, not the latest write.
     */
    private static String cmccUserName = null;
    private static String cmccPwd = null;
    private static String cmccScreenName = null;
    private static String sinaUserName = null;
    private static String sinaScreenName = null;
    private static String sinaPwd = null;
    private static String sinaToken = null;
    private static long cmccUserId=0;         
    private static long sinaUserId=0;
    private static String cmccSid = null;
    private static String sinaSid = null;
    private static String cmccIcon = null;
    private static String sinaIcon = null;
    
    // imei key
    private static String IMIE = "imie";
 
    /**
     * Each guide flag is "0" until checkGuide first sees it and then becomes "1". checkVersion
     * sets all four back to "0".
     */
    public static final String SINA_HOME_GUIDE="sina_home_guide";
    public static final String CMCC_HOME_GUIDE="cmcc_home_guide";
    public static final String SINA_PMSG_GUIDE="sina_pmsg_guide";
    public static final String CMCC_PMSG_GUIDE="cmcc_pmsg_guide";
    
    //for check update
    private static final String CLINET_VERSION = "client_version";
    
    //for draft box
    public static final String DRAFT_BOX_KEY="draft_box_key";
    
    /**
     * Commits on the caller's thread, so the string is stored before the method returns. The int,
     * boolean and Long overloads instead commit on a new thread.
     */
    public static void setValue(final String key,final String value) {		
		Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
		editor.putString(key, value);
		editor.commit();
	}
    /**
     * Each call starts its own thread. A read made right after this call may still see the old
     * value, and two quick calls for the same key can commit in either order. The value and key
     * are passed to writeobj before the write.
     */
    public static void setValue(final String key,final int value) {
    	final Thread t = new Thread(new Runnable() {
			@Override
			public void run() { 
			    DataCheckByHanying.writeobj(value+" "+key, "setValue");
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				editor.putInt(key, value);
				editor.commit();
			}
		});
		t.start();
	}
    
    public static void setValue(final String key,final boolean value) {
		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() { 
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				editor.putBoolean(key, value);
				editor.commit();
			}
		});
		t.start();
	}
    
    /**
     * The Long default is unboxed for getLong, so a null default throws NullPointerException here.
     * The result is passed to writeobj before it is returned.
     */
    public static Long getValueLong(String key,Long value) {
		Long l=WeiBoApplication.APP_PREFERENCE.getLong(key, value);
		DataCheckByHanying.writeobj(l+" "+key, "getValue");
		return l;
	}
    
    /**
     * A null value fails only inside the started thread, when putLong unboxes it, so the caller
     * sees no exception and nothing is stored.
     */
    public static void setValueLong(final String key,final Long value) {
		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() { 
				DataCheckByHanying.writeobj(value+" "+key, "setValue");
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				editor.putLong(key, value);
				editor.commit();
			}
		});
		t.start();
	}
    
    
    /**
     * Writes the same key in the same way as setCMCCUserPic.
     */
    public static void updateCmccImage(final String pic){
    	final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				editor.putString(CMCC_PIC, pic);
				editor.commit();
			}
		});
		t.start();
		
    }
    
    /**
     * Writes the same key in the same way as setCMCCUserNickname.
     */
    public static void updateCmccNickname(final String nickname){
    	final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				editor.putString(CMCC_SCREEN_NAME_KEY, nickname);
				editor.commit();
			}
		});
		t.start();
    }
    
    /**
     * A module equal to Module.Weibo selects the CMCC session key; any other module value writes
     * the Sina session key.
     */
    public static void updateSessionId(final String resid, final int module){
    	final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				if(cn.cydatix.t.domain.Module.Weibo==module){
					editor.putString(CMCC_SID_KEY, resid);
				}else{
					editor.putString(SINA_SID_KEY, resid);
				}
				editor.commit();
			}
		});
		t.start();
    }
    
    public static void updatePosition(final String position){
    	final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				editor.putString(CMCC_POSITION, position);
				editor.commit();
			}
		});
		t.start();
    }
    
    /**
     * Uses one editor and one commit, so all seven CMCC values are stored together.
     */
    public static void setCMCCUserNameAndPwd(final String user, final String pwd, final long uid, final String screen_name, final String resid,final String pos,final String passid){
    	final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				editor.putString(CMCC_USER_KEY, user);
				editor.putString(CMCC_PWD_KEY, pwd);
				editor.putLong(CMCC_USERID_KEY, uid);
				editor.putString(CMCC_SCREEN_NAME_KEY, screen_name);
				editor.putString(CMCC_SID_KEY, resid);
				editor.putString(CMCC_POSITION, pos);
				editor.putString(CMCC_PASS_KEY, passid);
				editor.commit();

				
				// The message is sent only after commit, so the new values are already stored when
				// message 3 is queued. When no service instance exists, nothing is sent.
				if(MessageServiceAoi.messageServiceAoi!= null){
					Handler handler = MessageServiceAoi.messageServiceAoi.getHandler();
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		});
		t.start();
    }
    
    public static void setCMCCUserNickname(final String screenName){
    	final Thread t = new Thread(new Runnable() {
    		@Override
			public void run() {
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				editor.putString(CMCC_SCREEN_NAME_KEY, screenName);
				editor.commit();
			}
		});
		t.start();
    }
    
    /**
     * Sina counterpart of the CMCC login save: five values in one commit and no service
     * notification.
     */
    public static void setSinaUserName(final String user, final String pwd, final long uid, final String screen_name, final String resid){
    	final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				editor.putString(SINA_USER_KEY, user);
				editor.putString(SINA_PWD_KEY, pwd);
				editor.putLong(SINA_USERID_KEY, uid);
				editor.putString(SINA_SCREEN_NAME_KEY, screen_name);
				editor.putString(SINA_SID_KEY, resid);
				editor.commit();
			}
		});
		t.start();
    }
    
    
    public static void setCMCCUserPic(final String pic){
    	final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				editor.putString(CMCC_PIC, pic);
				editor.commit();
			}
		});
		t.start();
    }
    
    public static void setSinaUserPic(final String pic){
    	final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				editor.putString(SINA_PIC, pic);
				editor.commit();
			}
		});
		t.start();
    }
    
    /**
     * Module.Weibo removes eight CMCC keys, including the picture. Any other module removes five
     * Sina keys and leaves SINA_PIC in place.
     */
    public static void clearUserLoginMes(final int module){
    	final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				if(cn.cydatix.t.domain.Module.Weibo==module){
					editor.remove(CMCC_USER_KEY);
					editor.remove(CMCC_PWD_KEY);
					editor.remove(CMCC_USERID_KEY);
					editor.remove(CMCC_SCREEN_NAME_KEY);
					editor.remove(CMCC_SID_KEY);
					editor.remove(CMCC_PASS_KEY);
					editor.remove(CMCC_POSITION);
					editor.remove(CMCC_PIC);
				}else{
					editor.remove(SINA_USER_KEY);
					editor.remove(SINA_PWD_KEY);
					editor.remove(SINA_USERID_KEY);
					editor.remove(SINA_SCREEN_NAME_KEY);
					editor.remove(SINA_SID_KEY);
				}
				editor.commit();
			}
		});
		t.start();
    }
    
    /**
     * Stores the version and resets the four guide flags to "0" when no version was stored or the
     * stored one differs. Each guide then shows once more after a version change. When the
     * versions match, commit runs with no pending changes.
     */
    public static void checkVersion(final String version){
    	final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String v = WeiBoApplication.APP_PREFERENCE.getString(CLINET_VERSION, null);
				
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				if(v==null){
					editor.putString(CLINET_VERSION,version);
					editor.putString(SINA_HOME_GUIDE, "0");
					editor.putString(CMCC_HOME_GUIDE, "0");
					editor.putString(SINA_PMSG_GUIDE, "0");
					editor.putString(CMCC_PMSG_GUIDE, "0");
				}else if(!v.equals(version)){
					editor.putString(CLINET_VERSION,version);
					editor.putString(SINA_HOME_GUIDE, "0");
					editor.putString(CMCC_HOME_GUIDE, "0");
					editor.putString(SINA_PMSG_GUIDE, "0");
					editor.putString(CMCC_PMSG_GUIDE, "0");
				}
				
				editor.commit();
			}
		});
		t.start();
    	
    }
    
    public static boolean checkGuide(final String key){
    	// Reads the flag on the caller's thread, with "0" as the default when absent. The switch
    	// to "1" is handed to ExeThread.run, so the first call returns true and later calls return
    	// false until checkVersion resets the flag.
    	final String value = WeiBoApplication.APP_PREFERENCE.getString(key, "0");
    	ExeThread.run(new Runnable() {
			@Override
			public void run() {

				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				
				if(value.equals("0")){
					editor.putString(key, "1");
				}
				
				editor.commit();
			}
		});
    	
    	return value.equals("0")?true:false;
    }
    
    public static boolean checkAd(String pos){
    	SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
    	
    	// The key is today's date in yyyy-MM-dd form, in the default time zone, followed by pos. A
    	// flag set by setAd therefore counts only for that calendar day; the next day builds a new
    	// key, so this returns false again. Keys from earlier days stay stored.
    	String key = s.format(new Date())+pos;
    	
    	return WeiBoApplication.APP_PREFERENCE.getBoolean(key, false);
    }
    
    public static void setAd(String pos){
    	SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
    	
    	// Builds the same date-plus-pos key as checkAd and commits on the caller's thread.
    	String key = s.format(new Date())+pos;
    	
    	Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
    	editor.putBoolean(key, true);
    	
    	editor.commit();
    }
        
    public static String getValue(String key,String value) {
		return WeiBoApplication.APP_PREFERENCE.getString(key, value);
	}
    
    public static int getValue(String key,int value) {
		// Passes the value read and its key to writeobj before returning it.
		int i=WeiBoApplication.APP_PREFERENCE.getInt(key, value);
		DataCheckByHanying.writeobj(i+" "+key, "getValue");
		return i;
	}
    
    public static boolean getValue(String key,boolean value) {
		return WeiBoApplication.APP_PREFERENCE.getBoolean(key, value);
	}
    
    public static void setUrlVersion(final String key,final int version){
    	final Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Passes key and version concatenated to writeobj, then stores the int under key;
				// getUrlVersion reads it back, with 0 when absent.
				DataCheckByHanying.writeobj(key+version, "setUrlVersion");
				SharedPreferences.Editor editor = WeiBoApplication.APP_PREFERENCE.edit();				
				editor.putInt(key, version);
				editor.commit();
			}
		});
		t.start();
		
    }
    
    public static int getUrlVersion(final String key){
    	return WeiBoApplication.APP_PREFERENCE.getInt(key, 0);
    }
    
    
    public static String getCMCCUserPic(){
    	cmccIcon = WeiBoApplication.APP_PREFERENCE.getString(CMCC_PIC, null);
    	return cmccIcon;
    }
    
    public static String getSinaUserPic(){
    	sinaIcon =WeiBoApplication.APP_PREFERENCE.getString(SINA_PIC, null);
    	return sinaIcon;
    }
    
    public static String getCMCCSid(){
    	cmccSid =WeiBoApplication.APP_PREFERENCE.getString(CMCC_SID_KEY, null);
    	return cmccSid;
    }
    
    public static String getSinaSid(){
    	sinaSid =WeiBoApplication.APP_PREFERENCE.getString(SINA_SID_KEY, null);
    	return sinaSid;
    }
    
    public static String getCMCCUserName(){
    	cmccUserName =WeiBoApplication.APP_PREFERENCE.getString(CMCC_USER_KEY, null);
    	return cmccUserName;
    }
    
    
    public static String getCMCCPASSID(){
    	return WeiBoApplication.APP_PREFERENCE.getString(CMCC_PASS_KEY, null);
    }
    
    public static String getCMCCPOSITION(){
    	return WeiBoApplication.APP_PREFERENCE.getString(CMCC_POSITION, null);
    }
    
    public static String getCMCCPWD(){
    	cmccPwd = WeiBoApplication.APP_PREFERENCE.getString(CMCC_PWD_KEY, null);
    	return cmccPwd;
    }
    public static long getCMCCUserId(){
    	cmccUserId = WeiBoApplication.APP_PREFERENCE.getLong(CMCC_USERID_KEY, 0);
    	return cmccUserId;
    }
    public static String getCMCCNickName(){
    	cmccScreenName =WeiBoApplication.APP_PREFERENCE.getString(CMCC_SCREEN_NAME_KEY, null);
    	return cmccScreenName;
    }
    
    public static String getSinaNickName(){
    	sinaScreenName =WeiBoApplication.APP_PREFERENCE.getString(SINA_SCREEN_NAME_KEY, null);
    	return sinaScreenName;
    }
    
    public static String getSinaOAuthToken(){
    	// Unlike the other getters, this caches: once the field is non-null, it is returned
    	// without rereading, so a later change to the stored token is not seen in this process. A
    	// null result is looked up again on the next call.
    	if(sinaToken == null){
    		sinaToken = WeiBoApplication.APP_PREFERENCE.getString(SINA_OAUTH_TOKEN_KEY, null);
    	}
    	return sinaToken;
    }
    
    public static String getSinaUserName(){
    	sinaUserName =WeiBoApplication.APP_PREFERENCE.getString(SINA_USER_KEY, null);
    	return sinaUserName;
    }
    
    public static String getSinaPWD(){
    	sinaPwd = WeiBoApplication.APP_PREFERENCE.getString(SINA_PWD_KEY, null);
    	return sinaPwd;
    }
    
    public static long getSinaUserId(){
    	sinaUserId = WeiBoApplication.APP_PREFERENCE.getLong(SINA_USERID_KEY, 0);
    	return sinaUserId;
    }
    
    // get imei from preference, creating and storing it on first use
    public static String getIMIE(Context context) {
		String imei = WeiBoApplication.APP_PREFERENCE.getString(IMIE,
				null);
		// The generated value is the current time in milliseconds, a dash, then the
		// TelephonyManager device id. A null device id appends the text "null". Because the value
		// is committed on this thread, later calls return the same string even if the device id
		// changes.
		if (imei == null) {
			Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			StringBuilder sb = new StringBuilder();
			sb.append(System.currentTimeMillis());
			sb.append("-");
			sb.append(tm.getDeviceId());

			imei = sb.toString();
			editor.putString(IMIE, imei);
			editor.commit();
		}
		return imei;
	}
    
    public static void setLastDragTime(final String time,final String activityname){
    	final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				// Appending the activity name keeps one entry per name. getLastDragTime builds the
				// same key and returns null until it is set.
				editor.putString(LAST_DRAG_TIME+activityname, time);
				editor.commit();
			}
		});
		t.start();
    }
    
    public static String getLastDragTime(final String activityName){
    	return WeiBoApplication.APP_PREFERENCE.getString(LAST_DRAG_TIME+activityName,null);
    }
    
    public static void setAoiUUID(final String aoiuuid){
    	final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				editor.putString(AOI_UUID,aoiuuid);
				editor.commit();
			}
		});
		t.start();
    }
    
    public static String getAoiUUID(){
    	return WeiBoApplication.APP_PREFERENCE.getString(AOI_UUID,"007");
    }
    
    public static void setHistoryVersion(final String historyVersions){
		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				editor.putString("history_version", historyVersions);
				editor.commit();
			}
		});
		t.start();
    }
    
    public static String getHistoryVersion(){
    	return WeiBoApplication.APP_PREFERENCE.getString("history_version", null);
    }
    
    /**
     * Both sign-info getters return an empty string, not null, before anything is saved.
     */
    public static String getSignInfoCanSignIN(){
    	return WeiBoApplication.APP_PREFERENCE.getString(SIGN_INFO_CAN_SIGN_IN, "");
    }
    public static String getSignInfoUpdateTime(){
    	return WeiBoApplication.APP_PREFERENCE.getString(SIGN_INFO_UPDATE_TIME, "");
    }
    public static void saveSignInfoCanSignIn(String signInfo){
    	Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
		editor.putString(SIGN_INFO_CAN_SIGN_IN, signInfo);
		editor.commit();
		editor.clear();
    }
    
    public static void saveSignInfoUpdateTime(String time){
    	Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
		editor.putString(SIGN_INFO_UPDATE_TIME, time);
		editor.commit();
		editor.clear();
    }
    
    /**
	 * Save the state of draftbox
	 */ 
	public static void saveDraftBoxState(boolean isCanSave){
		Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
		editor.putBoolean(DRAFT_BOX_KEY, isCanSave);
		editor.commit();
		editor.clear();
	}
	public static boolean isDraftBox(Context context){
		// Defaults to true when no draft-box state has been saved.
		return WeiBoApplication.APP_PREFERENCE.getBoolean(DRAFT_BOX_KEY, true);
	}
	
	/**
	 * Save the state of send picture compress or not
	 */
	public static void saveSendCompressState(boolean isCanSave){
		Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
		editor.putBoolean(SEND_COMPRESS_KEY, isCanSave);
		editor.commit();
		editor.clear();
	}
	
	/**
	 * view & send photo compress or not,
	 * depending on the current network type
	 * @param context
	 * @return
	 */
	public static boolean isSendCompress(Context context){
		// Returns false only when the stored setting is true (the default) and the network type
		// equals "wifi" ignoring case. For example, true on "WIFI" gives false, false on wifi
		// gives true, and a null type becomes "" and gives true.
		boolean isCompress = true;
		String networkNameStatu = Tools.getNetWorkType(context);
		networkNameStatu = (networkNameStatu==null)?"":networkNameStatu;
		boolean state = WeiBoApplication.APP_PREFERENCE.getBoolean(SEND_COMPRESS_KEY, true);
		if(!state||!networkNameStatu.toLowerCase().equals("wifi")){
			isCompress = true; 
		}else{
			isCompress = false; 
		} 
		return isCompress;  
	}
	
	/**
	 * The list is stored as "sid:startTime" entries joined by commas; saving b at 2 onto "a:1"
	 * gives "a:1,b:2". An sid already present keeps its old time, and the unchanged string is
	 * written back.
	 */
	public static void saveOrderData(final String sid, final long starTime){
		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				
				// Holding the class lock across the read and the commit keeps this update and
				// cancelOrderData from both reading the same old list and losing one change.
				synchronized (PreferenceUtil.class) {
				String value = WeiBoApplication.APP_PREFERENCE.getString("weizhibo_order_status",null);
				if(value != null && value.length() > 0)
				{
					int test = indexOfOrder(value, sid);
					if(test <= -1)
					{
						value = value + "," + sid + ":" + starTime;
					}
				}
				else 
				{
					value = sid + ":" + starTime;
				}
				
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				editor.putString("weizhibo_order_status",value);
				editor.commit();
				}
			}
		});
		t.start();
    }
	
    public static void cancelOrderData(final String sid){
    	final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				
				synchronized (PreferenceUtil.class) {
				String value = WeiBoApplication.APP_PREFERENCE.getString("weizhibo_order_status",null);
				if(value != null)
				{
					// Removes one sid's entry. For example, cancelling b in "a:1,b:2,c:3" finds b
					// at 4 and the next comma at 7, giving "a:1," + "c:3" = "a:1,c:3". An absent
					// sid writes the list back unchanged.
					int index_start = indexOfOrder(value, sid);
					if(index_start > -1)
					{
						int index_end = value.indexOf(",", index_start);
						if(index_end > -1)
						{
							value = value.substring(0, index_start) + value.substring(index_end + 1);
						}
						else
						{
							// For a last entry with no comma after it, the comma before it is
							// dropped too; cancelling c (at 8) in "a:1,b:2,c:3" gives "a:1,b:2".
							// An entry at 0 with no comma was the only one, so the list becomes
							// "".
							if(index_start > 0)
							{
								value = value.substring(0, index_start-1);
							}
							else
							{
								value = "";
							}
						}
					}
				}
				else 
				{
					// When no list is stored, an empty string is written.
					value = "";
				}
				
				Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
				editor.putString("weizhibo_order_status",value);
				editor.commit();
				}
			}
		});
		t.start();
    }
    
    /**
     * Matches "sid:" only at the very start or right after a comma, so a sid that ends another sid
     * is skipped. For b in "ab:5,b:6", the first hit at 1 follows 'a', so the search resumes and
     * returns 5. Returns -1 when there is no match.
     */
    private static int indexOfOrder(String value, String sid){
    	String key = sid + ":";
    	int index = value.indexOf(key);
    	while(index > 0 && value.charAt(index - 1) != ','){
    		index = value.indexOf(key, index + 1);
    	}
    	return index;
    }
    
    public static boolean isExitsOrderData(String sid){
    	String value = WeiBoApplication.APP_PREFERENCE.getString("weizhibo_order_status",null);
    	// Logs the whole stored list at error level on every check; returns true when indexOfOrder
    	// finds the sid.
    	Log.e("order", "value:"+value);
    	if(value != null){
    		int test = indexOfOrder(value, sid);
    		if(test > -1){
    			return true;
    		}else{
    			return false;
    		}
    	}
    	return false;
    }

    public static String real_Exit = "realExit";
    public static String use_Year = "useYear";
	public static String use_Month = "useMonth";
	public static String use_Day = "useDay";
        
	public static boolean getRealExit(boolean exit){
		// When no value is stored, the caller's argument is returned as the default.
		return WeiBoApplication.APP_PREFERENCE.getBoolean(real_Exit, exit);
	}
	
	public static void setRealExit(boolean b){
		setValueNoThread(real_Exit,b);
	}
	
	/**
	 * Commits on the caller's thread, so the flag is stored when the method returns, unlike
	 * setValue(String, boolean).
	 */
	public static void setValueNoThread(final String key,final boolean value) {
		 Editor editor = WeiBoApplication.APP_PREFERENCE.edit();
		 editor.putBoolean(key, value);
		 editor.commit();
	}
}
