/*
 * Shows the cmcc and sina account rows and lets the user log in to or out of each. init works out
 * each row's state from the credentials saved in PreferenceUtil and the global user objects on
 * WeiBoApplication. It then sets each button's text and installs click listeners that treat that
 * text as the state. Logging in hands off to NewLoginActivity and forwards the origin extras read
 * in onCreate. Logging out clears the global user, the stored credentials, the group list, a
 * notification and the TitleNotify flags, and onResume reruns init so the rows show any login made
 * meanwhile.
 */
package cn.cydatix.t.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.tool.LoginSimpleView;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.TitleNotify;

/**
 * @ClassName: UserManagerActivity
 * @Description: 管理登录的微博帐号：中国移动、新浪
 */
public class UserManagerActivity extends BasicActivity {
	private LoginSimpleView cmcc;
	private LoginSimpleView sina;
	 /**
	  * Set by getCMCCLoginState and cleared on logout; init reads it only to pick the cmcc button
	  * label, and after that the label itself decides what a click does.
	  */
	 private boolean isCMCCLogin;// 是中国移动微博登录
	 // 退出中国移动账号时写入的获取通讯录时间，固定值
	 private Long timeForChangeUseForContactsCache = (long) 1350432849717L;
	private boolean isSINALOgin; //新浪微博
	
	/**
	 * Both flags come from intent extras and are passed on to NewLoginActivity as string extras
	 * only when true.
	 */
	private boolean publish = false;
	private boolean toCamera = false;
	
	/**
	 * Forwarded to the login screen only when it equals the literal extra name, so null or any
	 * other value is dropped.
	 */
	private String userSetting;
	private String userSearch;
	/**
	 * getCMCCLoginState sets these two views to opposite visibility: the passport row shows only
	 * for a logged-in cmcc user without a passId.
	 */
	private View passport_lly;
	private ImageView middle_line;
	private TextView update_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountmanager);
		setTitle("账号管理");
		setBack();
		
		publish = getIntent().getBooleanExtra("publish", false); //是否来自发微博页面
		toCamera = getIntent().getBooleanExtra("toCamera", false); //是否来自发图片库
		
		userSetting = getIntent().getStringExtra("userSetting"); //是否来自系统设置页面
		userSearch = getIntent().getStringExtra("userSearch"); //是否来自移动用户搜索页面
		
		cmcc = (LoginSimpleView) findViewById(R.id.cmcc);
		cmcc.setModle(Module.Weibo);
		cmcc.setVisiableBox(false);
		sina = (LoginSimpleView) findViewById(R.id.sina);
		sina.setModle(Module.Sina);
		sina.setVisiableBox(false);
		// Kept so the logout dialogs can clear app.groupList and app.sinaGroupList.
		app = (WeiBoApplication) getApplication();
		
		passport_lly = findViewById(R.id.passport_lly);
		middle_line = (ImageView)findViewById(R.id.middle_line);
		
		update_tv = (TextView)findViewById(R.id.update_tv);
		// Opens RegisterAndResetPswActivity and closes this screen, so going back from there does
		// not return here.
		update_tv.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(UserManagerActivity.this,RegisterAndResetPswActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		
		// Read before init so the login buttons know whether to finish this screen after starting
		// the login activity.
		isSettingActivity = getIntent().getStringExtra("settingActivity");
		
		init();
	}
	
	
	private String isSettingActivity;
	/**
	 * @Description: 初始化界面 
	 */
	private void init() {
		/* 中国移动微博 */
		cmcc.setState(false);
		// Both rows are reset before the checks below, and getCMCCLoginState then fills in the
		// cmcc row.
		sina.setState(false);
		getCMCCLoginState();
		

		// The sina row counts as logged in only when the saved user name, the saved password and
		// the in-memory sinauser are all non-null; if any one is missing the row shows 未登录.
		if (PreferenceUtil.getSinaUserName() != null
				&& PreferenceUtil.getSinaPWD() != null
				&& WeiBoApplication.sinauser != null) {

			isSINALOgin = true;
			sina.name.setText(WeiBoApplication.sinauser.nickName);

		} else {
			isSINALOgin = false;
			sina.name.setText("未登录");
		}
		// The label set here is what the click listener compares against, so it must match the
		// literal checked in onClick.
		if (isCMCCLogin) {
			cmcc.submit.setText("退出");
		} else {
			cmcc.submit.setText("登录");
		}

		// Installed again on each init call; setOnClickListener replaces the previous listener, so
		// repeated onResume calls do not stack handlers.
		cmcc.submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Branches on the visible label, not on isCMCCLogin: 登录 opens the login screen,
				// and any other text asks whether to log out.
				if (cmcc.submit.getText().toString().equals("登录")) {
					Intent intent = new Intent();
					intent.setClass(UserManagerActivity.this,
							NewLoginActivity.class);
					// currentEnvironment tells NewLoginActivity which account to log into, and
					// fromUserManager marks the launch as coming from here; the extras below pass
					// on where this screen was opened from.
					intent.putExtra("currentEnvironment", "cmcc");
					intent.putExtra("fromUserManager", true); 
					if(publish){
						intent.putExtra("fromUserManagerToPublish","fromUserManagerToPublish"); 
					}
					if(toCamera){
						intent.putExtra("fromUserManagerToCamera","fromUserManagerToCamera"); 
					}
					
					if((userSetting != null) && userSetting.equals("userSetting")){ //来自系统设置
						intent.putExtra("userSetting","userSetting"); 
					}
					if((userSearch != null) && userSearch.equals("userSearch")){ //来自移动用户搜索
						intent.putExtra("userSearch","userSearch"); 
					}
					
					startActivity(intent);
					// When opened from settings, this screen stays on the back stack, so onResume
					// reruns init after the login returns; otherwise it finishes.
					if (isSettingActivity == null
							|| !(isSettingActivity.equals("settingActivity"))) { // 是否来自系统设置页面
						finish();
					}
				} else {
					// 中国移动微博大站
					
					new AlertDialog.Builder(UserManagerActivity.this)
							.setTitle("退出该账号？")
							.setNeutralButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Clearing the global user first makes the
											// getCMCCLoginState call below take its logged-out
											// branch.
											WeiBoApplication.user = null;// 清掉全局中用户信息
											// Overwrites the stored cmcc credentials with nulls
											// and a zero long, so the getters then read as logged
											// out.
											PreferenceUtil
													.setCMCCUserNameAndPwd(null,
															null,
															0l,
															null,
															null,
															null,
															null);
											isCMCCLogin = false;

											cmcc.submit.setText("登录"); //退出登陆，按钮显示“登录”
											// clear empties the shared list in place, so every
											// holder of that reference sees it empty.
											app.groupList.clear(); // 清掉群组列表
											cmcc.setState(false);
											
											/* 清空通知 */
											NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
											// Cancels the notification posted under this id and
											// resets this account's unread flags in the title.
											nm.cancel(330000);
											TitleNotify.cmccHasNewMsg = false;
											TitleNotify.cmccHasNewWeibo = false;
											/* 同时修改获取通讯录的时间 */
									        PreferenceUtil.setValueLong("getContactsTime",timeForChangeUseForContactsCache);
									
									        // With user now null, this hides the passport row,
									        // shows the middle line, sets the name to 未登录 and
									        // removes the logo.
									        getCMCCLoginState();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();

				}
			}
		});
		//****新浪微博
		if(isSINALOgin) {
			sina.submit.setText("退出");
		}else {
			sina.submit.setText("登录");
		}
		// Same pattern as the cmcc listener, with sina extras and sina logout steps; this logout
		// path updates the row directly instead of calling a state method, and it does not write
		// getContactsTime.
		sina.submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sina.submit.getText().toString().equals("登录")){
					Intent intent = new Intent();
					intent.setClass(UserManagerActivity.this,NewLoginActivity.class);
					intent.putExtra("currentEnvironment", "sina");
					intent.putExtra("fromUserManager", true);
					
					if(publish){
						intent.putExtra("fromUserManagerToPublish","fromUserManagerToPublish"); 
					}
					if(toCamera){
						Log.i("0718","toCamera==="+toCamera);
						intent.putExtra("fromUserManagerToCamera","fromUserManagerToCamera"); 
					}
					
					if((userSetting != null) && userSetting.equals("userSetting")){ //来自系统设置
						intent.putExtra("userSetting","userSetting"); 
					}
					if((userSearch != null) && userSearch.equals("userSearch")){ //来自移动用户搜索
						intent.putExtra("userSearch","userSearch"); 
					}
					
					startActivity(intent);
					if (isSettingActivity == null
							|| !(isSettingActivity.equals("settingActivity"))) { // 是否来自系统设置页面
						finish();
					}
				}else {
					// 新浪微博
					
					new AlertDialog.Builder(UserManagerActivity.this)
							.setTitle("退出该账号？")
							.setNeutralButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											WeiBoApplication.sinauser = null;
											PreferenceUtil.setSinaUserName(null, null, 
													0L, null, null);
											isSINALOgin = false;
											sina.submit.setText("登录");
											// Cleared by hand because this path does not run any
											// state check that would reset the logo.
											sina.logo.setImageBitmap(null);
											app.sinaGroupList.clear(); // 清掉群组列表
											sina.setState(false);
											/* 清空通知 */
											NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
											nm.cancel(330011);
											TitleNotify.sinaHasNewMsg = false;
											TitleNotify.sinaHasNewWeibo = false;
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();

				}
			}
		});
		

	}
	
	/**
	 * Recomputes the cmcc login state from three conditions: the saved name, the saved password
	 * and WeiBoApplication.user must all be non-null.
	 */
	private void getCMCCLoginState(){
		if (PreferenceUtil.getCMCCUserName()!=null && PreferenceUtil.getCMCCPWD()!=null && WeiBoApplication.user!=null){
			isCMCCLogin = true;
			cmcc.name.setText(WeiBoApplication.user.nickName);

			// A logged-in user with a null or empty passId gets the passport row and loses the
			// middle line; when a passId is present, both views keep their current visibility.
			if (WeiBoApplication.user.passId == null
					|| WeiBoApplication.user.passId.equals("")) {
				passport_lly.setVisibility(View.VISIBLE);
				middle_line.setVisibility(View.GONE);
			} 
		} else {
			middle_line.setVisibility(View.VISIBLE);
			passport_lly.setVisibility(View.GONE);
			isCMCCLogin = false;
			cmcc.name.setText("未登录");
			cmcc.logo.setImageBitmap(null);
		}
	}
	
	/**
	 * Coming back from NewLoginActivity or any other screen lands here, and init rereads the login
	 * state; on first start init also runs from onCreate, so it executes twice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
}
