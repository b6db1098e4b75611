/*
 * Shows the login form and signs the user in to one of two account kinds, "cmcc" or "sina", by
 * sending a MSG_LOGIN request through SimpleHttpEngine. On success it saves the returned session
 * in PreferenceUtil and in the static users of WeiBoApplication, then reads extras from the
 * launching Intent to set a result or start the next screen, and finishes. The field
 * currentEnvironment is shared state: onCreate reads it from the Intent, init fills a default,
 * cmccOrSina, login and getCurrentData branch on it, and it is set to null before finishing. The
 * field dialog is shared by showDialog, goneDialog, the failure callback and onDestroy.
 */
package cn.cydatix.t.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.daydayblog.DayBlogDetailActivity;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.LoginUser;
import cn.cydatix.t.qrcode.CaptureActivity;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.CountTimes;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.Tools;

/**
 * 登录页面
 * 处理登录请求以及交互
 */
public class NewLoginActivity extends BasicActivity implements View.OnLongClickListener, View.OnTouchListener{

	private EditText userName, password;//用户名密码
	private Button regist;//注册按钮
	private Button submit;//登录按钮
	private TextView findPsw;//忘记密码
	private Dialog dialog;//登录进度框
	public WeiBoApplication app = null;
	/**
	 * Holds "cmcc" or "sina"; init must settle it before cmccOrSina or login read it, and it is
	 * set back to null just before the activity finishes.
	 */
	private String currentEnvironment = "";// 标示当前是彩云还是微博空间
	public Button  showPass;
	/**
	 * Opened in webviewActivity through toWap when the find-password text is tapped; that text is
	 * made visible only in the "cmcc" environment.
	 */
	private static final String passwordUrl = "https://auth.example/xfm?&optype=10&sourceid=4&backurl=portal.example/index.php?do=user.umcpwdback&check=CHECK_TOKEN_PLACEHOLDER";
	/**
	 * Set true by getCurrentData when it hands a QR text back to the caller; onSuccess calls
	 * getCurrentData only while this is false, and getCurrentData resets it to false on entry.
	 */
	private boolean flagCaptrue = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_login_layout);
		CountTimes.loginflag = true;
		app = (WeiBoApplication)getApplication();

		regist = (Button)findViewById(R.id.regist);
		userName = (EditText) findViewById(R.id.phonenom);//获得用户名
		userName.requestFocus();
		password = (EditText) findViewById(R.id.password);//获得密码
		findPsw = (TextView)findViewById(R.id.find_password);//忘记密码按钮
		findPsw.setVisibility(View.GONE);
		showPass = (Button)findViewById(R.id.passshow);
		showPass.requestFocus();
		// onTouch returns true for this button, so it consumes the touch events: a press reveals
		// the password and a release hides it again.
		showPass.setOnTouchListener(this);
		submit = (Button)findViewById(R.id.submit);
		// May be null when the caller passes no extra; init then picks the environment from the
		// logged-in users.
		currentEnvironment = getIntent().getStringExtra("currentEnvironment");
		regist.setVisibility(View.VISIBLE);//注册按钮可见

		setBack();
		init();//运行函数
		
		/** 从首次弹到登陆页面*/
		String isNewFirst = getIntent().getStringExtra("isNewFirst");
		// Only the exact value "isNewFirst" raises the static flag on NewFirstActivity; a null or
		// any other value leaves it unchanged.
		if (isNewFirst!=null && isNewFirst.equals("isNewFirst")) {
			NewFirstActivity.showLoginBar = true;
		}
	}
	
	
	/**
	 * 运行函数，是否设置监听,设置彩云还是微博空间的登录页面，以及对用户所在环境的判断
	 */
	private void init(){
		//当前标记位为空或“”的情况下，根据已登录的账号确定登录环境
		if(currentEnvironment == null || currentEnvironment.equals("")){
			// When the extra gave no environment, the form offers whichever account is not yet
			// logged in. For example, with only sinauser set it picks "cmcc", and with only user
			// set it picks "sina". With both set or neither set it falls back to "cmcc".
			if(WeiBoApplication.user == null && WeiBoApplication.sinauser != null){
				currentEnvironment = "cmcc";
			}
			else if(WeiBoApplication.user != null && WeiBoApplication.sinauser == null){
				currentEnvironment = "sina";
			}
			else{
				currentEnvironment = "cmcc";
			}
		}

		// Only "cmcc" shows the find-password link; for "sina", cmccOrSina hides it again.
		if(currentEnvironment.equals("cmcc")){
			findPsw.setVisibility(View.VISIBLE);
		}

		//各去监听事件的注册
		regist.setOnClickListener(NewLoginActivity.this);
		findPsw.setOnClickListener(NewLoginActivity.this);
		submit.setOnClickListener(NewLoginActivity.this);
		// Runs last because it may call finish, and the listeners and visibility above are already
		// set by then.
		cmccOrSina();// 环境的弹出
	}
	
	
	
	/**
	 * 彩云和微博空间的切换，以及相应环境的弹出
	 */
	private void cmccOrSina(){
		// If both users are already set there is nothing left to log into, so the environment is
		// cleared and the activity closes. Otherwise the hint and title are set for the chosen
		// account. Any value other than "cmcc" or "sina" leaves the form as it is.
		if(currentEnvironment.equals("cmcc")){//如果为彩云环境
			if(WeiBoApplication.user == null || WeiBoApplication.sinauser == null){//证明未登录，则限制登录信息，并完成彩云的功能界面
				userName.setHint(getString(R.string.cmcc_login_hint));
				setTitle("登录"+getString(R.string.cmcc_blog));
			}else{
				currentEnvironment = null;
				finish();
			}
		}else if(currentEnvironment.equals("sina")){
			if(WeiBoApplication.user == null || WeiBoApplication.sinauser == null){
				userName.setHint(getString(R.string.sina_account));
				// "sina" accounts are typed as email addresses; this branch also hides
				// registration and password recovery.
				userName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				findPsw.setVisibility(View.GONE);
				regist.setVisibility(View.GONE);
				setTitle("登录"+getString(R.string.sina_blog));
			}else{
				currentEnvironment = null;
				finish();
			}
		}
	}
	
	
	private void toWap(String url)
	{
		// Any exception from starting the web page is caught and ignored, so the tap then has no
		// visible effect.
		try {
			Intent intent = new Intent();
			intent.putExtra("url", url);
			intent.setClass(this, webviewActivity.class);
			startActivity(intent);
		} catch (Exception e) {

		}
	}
	
	/**
	 * 登录函数
	 */
	private void login(){
		// Both inputs are trimmed here, whereas onClick checks them untrimmed. A username of "  "
		// therefore passes onClick but becomes "" here: the user gets a toast and submit is made
		// clickable again.
		final String user = userName.getText().toString().trim();
		final String psd = password.getText().toString().trim();

		if(user.equals("") || psd.equals("")){
			Toast.makeText(NewLoginActivity.this, getString(R.string.user_pwd_null), Toast.LENGTH_LONG).show();				
			submit.setClickable(true);
		}
		else{
			//显示登录提示
			submit.setText(getString(R.string.loging));
			// The inputs stay disabled and the progress dialog stays up until one of the callbacks
			// below runs.
			showDialog();
			userName.setEnabled(false);//设置输入框不许修改
			password.setEnabled(false);

			LoginUser.Request lUserReq  = new LoginUser.Request();
			lUserReq.account = user;//获取用户名
			lUserReq.pwd = psd;//获取密码

			// 彩云使用协议版本2，其余为1
			int protoVersion = 1;
			// Sets the protocol version passed to sendRequest: 2 for "cmcc" and 1 otherwise, so
			// "sina" sends 1.
			if(currentEnvironment.equals("cmcc")){
				protoVersion = 2;
			}
			else{
				protoVersion = 1;
			}
			
			
			try{
				SimpleHttpEngine.instance().sendRequest(protoVersion, false, TypeDefine.MSG_LOGIN, lUserReq, new SimpleHttpSessionCallback(){

				@Override
				public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj,
						int customErrorCode, String customErrorDesc) {
					// Restores the form so the user can retry. The dialog is cancelled and set to
					// null, so the next showDialog builds a new one.
					submit.setText(getString(R.string.new_login));
					submit.setClickable(true);//启用按钮
					userName.setEnabled(true);
					password.setEnabled(true);
					if(dialog != null){
						dialog.cancel();
						dialog = null;
					}
					Log.d("res", "error_code:"+customErrorCode);

					// Error code 2006 opens a dialog whose positive button resends the same
					// account and password with "true" as the third request field, sent to
					// TypeDefine.MODULE_CMCC. On success it forces "cmcc" and calls login again
					// with the text still in the fields.
					if (customErrorCode == 2006){
						AlertDialog.Builder ab = new AlertDialog.Builder(NewLoginActivity.this);
						ab.setMessage(getResources().getString(R.string.activite_msg));
						ab.setPositiveButton(getResources().getString(R.string.activite_right_now),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								showDialog();
								LoginUser.Request lUserReq  = new LoginUser.Request(user, psd, "true");
								try {
									SimpleHttpEngine.instance().sendRequest(TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_LOGIN, lUserReq, new SimpleHttpSessionCallback() {

										@Override
										public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
											// goneDialog dismisses the dialog but keeps the
											// reference, so the showDialog call inside the
											// repeated login shows the same instance again.
											goneDialog();
											Toast.makeText(NewLoginActivity.this, getResources().getString(R.string.activite_success_msg), Toast.LENGTH_LONG).show();
											currentEnvironment = "cmcc";
											login();
										}

										@Override
										public void onFailure(int msgModule, Object[] msgID, int status,
												Object reqObj, int customErrorCode, final String customErrorDesc) {
											goneDialog();
											Toast.makeText(NewLoginActivity.this, customErrorDesc, Toast.LENGTH_LONG).show();
										}
									});
								} catch (Exception exc) {

								}
							}
						}).setNegativeButton(getResources().getString(R.string.activite_cannel),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						ab.create().show();
						
					} else{
						Toast.makeText(NewLoginActivity.this, getString(R.string.login_fail)+ "："+ customErrorDesc, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
					//判断用户名密码是否正确以及返回信息状况
					LoginUser.Respond lUserRes = (LoginUser.Respond) resObj;
					// OK is set before any branching, so the caller gets OK even when
					// getCurrentData is skipped; getCurrentData may replace this result with one
					// that carries data.
					setResult(Activity.RESULT_OK);
					// When an earlier success already returned a QR text to the caller, a later
					// success skips saving the session and clearing the fields.
					if(!flagCaptrue){
						getCurrentData(lUserRes, user, psd);
						// Clearing happens after getCurrentData, which may already have called
						// finish; finish does not stop this code, so these lines and the
						// preference write still run.
						userName.setText("");
						password.setText("");

						if(WeiBoApplication.user != null && WeiBoApplication.user.userId != null){
							// Stores a true flag under a key built from the user id plus
							// "notifyPassport", so each account gets its own entry.
							PreferenceUtil.setValue(WeiBoApplication.user.userId+"notifyPassport",true);
						}
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
	
	
	/**
	 * 登录获得当前的信息
	 * 根据Intent（）进行相应的界面跳转
	 */
	private void getCurrentData(LoginUser.Respond lUserRes, String account, String psd){
		flagCaptrue = false;
		// The "cmcc" branch replaces WeiBoApplication.user with a new User built from the
		// response. The account and password are also kept in static fields and in preferences.
		if(currentEnvironment.equals("cmcc")){
			PreferenceUtil.setCMCCUserPic(lUserRes.icon);
			PreferenceUtil.setCMCCUserNameAndPwd(account, psd, Tools.parseLong(lUserRes.userId), lUserRes.nickName, lUserRes.sid, lUserRes.city, lUserRes.passId);
			WeiBoApplication.user = new User();
			WeiBoApplication.user.sId = lUserRes.sid;
			WeiBoApplication.user.userId = lUserRes.userId;
			WeiBoApplication.user.setNickName(lUserRes.nickName);
			WeiBoApplication.user.city = lUserRes.city;
			WeiBoApplication.mobile = account;
			WeiBoApplication.password = psd;
			WeiBoApplication.user.username = account;
			WeiBoApplication.user.password  = psd;
			WeiBoApplication.user.setIcon(lUserRes.icon);
			WeiBoApplication.user.passId = lUserRes.passId;
			
			Tools.setGroupsData(this);
			
			Intent intent = getIntent();
			// Each extra below is tested in turn, and several can match in one launch. A later
			// setResult overrides an earlier one. A finish inside a branch does not end the
			// method, so later branches still start activities, and the finish at the end runs
			// regardless.
			if(intent != null){
				String weizhibo = intent.getStringExtra("weizhibo");
				String publishText = intent.getStringExtra("context");
				String captrue = intent.getStringExtra("captureActivity");
				String qrodeTxt = intent.getStringExtra("qrodeText");
				Boolean fromContactGuide = intent.getBooleanExtra("FromContactGuideActivity", false);
				if(weizhibo != null){
					if(weizhibo.equals("weizhibo")){
						setResult(Activity.RESULT_OK);
					}
				}
				if(publishText != null){
					Intent intent1 = new Intent(this, PublicActivity.class);
					intent1.putExtra("text", publishText);
					this.startActivity(intent1);
				}
				if(fromContactGuide){
					Intent intent1 = new Intent(this, ContactGuideActivity.class);
					startActivity(intent1);
				}
				if(captrue != null){
					// Needs the "captureActivity" marker and a non-empty qrodeText. The result
					// Intent carries the text back, addressed to CaptureActivity, and flagCaptrue
					// records that this has happened.
					if(captrue.equals("captureActivity") && !qrodeTxt.equals("")){
						/** CaptureActivity处理  */
						Intent intent1 = new Intent(getApplicationContext(), CaptureActivity.class);
						intent1.putExtra("qrodeText", qrodeTxt);
						setResult(Activity.RESULT_OK, intent1);
						flagCaptrue = true;
						finish();
					}
				}
				
				String dayBlog = intent.getStringExtra("dayBlogDetailActivity");
				if(dayBlog != null){
					if(dayBlog.equals("DayBlogDetailActivity")){
						Intent intent1 = new Intent();
						setResult(Activity.RESULT_OK,intent1);
					}
				}
				
				String memberInformationActivity = intent.getStringExtra("memberInformationActivity");
				if(memberInformationActivity != null){
					if(memberInformationActivity.equals("MemberInformationActivity")){
						Intent intent1 = new Intent();
						setResult(Activity.RESULT_OK,intent1);
						finish();
					}
				}
				
				String fileDetailActivity = intent.getStringExtra("fileDetailActivity");
				if(fileDetailActivity != null){
					if(fileDetailActivity.equals("FileDetailActivity")){
						Intent intent1 = new Intent();
						setResult(Activity.RESULT_OK,intent1);
						finish();
					}
				}
				
				
				String microFileActivity = intent.getStringExtra("microFileActivity");
				if(microFileActivity != null){
					if(microFileActivity.equals("MicroFileActivity")){
						Intent intent1 = new Intent();
						setResult(Activity.RESULT_OK,intent1);
						finish();
					}
				}
				String interfaceActivity = intent.getStringExtra("interfaceActivity");
				if (interfaceActivity!=null && interfaceActivity.equals("InterfaceActivity")) {
					Intent intent1 = new Intent();
					setResult(Activity.RESULT_OK,intent1);
					Log.i("0715", "login+interface");
					finish();
				}
				/** 登陆成功后继续跳转到主页*/
				boolean toHometimeline = intent.getBooleanExtra("toHometimeline", false);
				// Opens the tab screen with FromNewFirstIsSina false; the "sina" branch passes
				// true.
				if (toHometimeline) {
					Intent intent1 = new Intent();
					intent1.setClass(this, CMCCTabActivity.class);
					intent1.putExtra("FromNewFirstIsSina", false);
					startActivity(intent1);
				}
				
				//引导自动跳转到制作封面
				boolean makecover = intent.getBooleanExtra("makecover", false);
				if (makecover) {
					Intent intent1 = new Intent();
					intent1.setClass(this, MakeCoverActivity.class);
					startActivity(intent1);
				}
				
				//从用户管理界面的快发跳转到登录再跳转到PublicActivity
				String toPublicActivity = intent.getStringExtra("fromUserManagerToPublish");
				if (toPublicActivity!=null && toPublicActivity.equals("fromUserManagerToPublish")) {
					Intent intent1 = new Intent();
					intent1.setClass(this, PublicActivity.class);
					intent1.putExtra("fromUserManagerToPublish", "fromUserManagerToPublish");
					startActivity(intent1);
				}
				
				//从用户管理界面的拍照跳转到登录再跳转到PublicActivity
				String toCamera = intent.getStringExtra("fromUserManagerToCamera");
				if (toCamera!=null && toCamera.equals("fromUserManagerToCamera")) {
					Intent intent1 = new Intent();
					intent1.setClass(this, PublicActivity.class);
					intent1.putExtra("toCamera", true);
					intent1.putExtra("fromUserManagerToCamera", "fromUserManagerToCamera");
					startActivity(intent1);
				}
				
				//用户管理跳转到登陆界面，登录成功后继续跳转至SettingActivity
				String userSetting = intent.getStringExtra("userSetting");
				if (userSetting!=null && userSetting.equals("userSetting")) {
					Intent intent1 = new Intent();
					intent1.setClass(this, SettingActivity.class);
					startActivity(intent1);
				}
				
				//用户管理跳转到登陆界面，登录成功后继续跳转至SearchActivity
				String userSearch = intent.getStringExtra("userSearch");
				if (userSearch!=null && userSearch.equals("userSearch")) {
					Intent intent1 = new Intent();
					intent1.setClass(this, SearchActivity.class);
					intent1.putExtra("userSearch", "userSearch");
					// The search screen is opened with the fixed query "a".
					intent1.putExtra("search", "a");
					startActivity(intent1);
				}
				
				
				/** 封面分享或者没有登陆的跳转到登陆再跳转到分享界面*/
				String coverShare = intent.getStringExtra("coverShare");
				if (coverShare!=null) {
					if (coverShare.equals("coverShare")) {
						String content = intent.getStringExtra("content");
						// flag defaults to 1 when absent. flag and content are forwarded only when
						// content is present, but onlyCmcc is always set to true.
						int flag = intent.getIntExtra("flag", 1);
						Intent intent1 = new Intent();
						intent1.setClass(this, PublicActivity.class);
						if (content!=null) {
							intent1.putExtra("content", content);
							intent1.putExtra("flag", flag);
							Log.i("0718", "content==="+content);
						}
						Log.i("0718", "flag1==="+flag);
						intent1.putExtra("onlyCmcc", true);
						startActivity(intent1);
					}else if (coverShare.equals("coverComment")) {
						Intent intent1 = new Intent(getApplicationContext(), MakeCommentActivity.class);
						String fid = intent.getStringExtra("fid");
						String wei_channel_id = intent.getStringExtra("wei_channel_id");
						intent1.putExtra("fid", fid);
						intent1.putExtra("wei_channel_id", wei_channel_id);
						startActivity(intent1);
					}
				}
			}
			
			// Clearing the environment before finishing matches what cmccOrSina does when both
			// accounts are already logged in.
			currentEnvironment = null;
			Log.i("king", "finish1111");

			finish();
			Log.i("king", "finish2222");

			
		}else if(currentEnvironment.equals("sina")){
			// The "sina" branch fills WeiBoApplication.sinauser the same way. Fewer extras are
			// honoured here: there is no weizhibo, context, contact guide, interfaceActivity,
			// makecover or coverComment handling.
			PreferenceUtil.setSinaUserPic(lUserRes.icon);
			PreferenceUtil.setSinaUserName(account, psd, Tools.parseLong(lUserRes.userId), lUserRes.nickName, lUserRes.sid);
			WeiBoApplication.sinauser = new User();
			WeiBoApplication.sinauser.sId = lUserRes.sid;
			WeiBoApplication.sinauser.userId = lUserRes.userId;
			WeiBoApplication.sinauser.setNickName(lUserRes.nickName);
			WeiBoApplication.sinauser.setIcon(lUserRes.icon);		
			WeiBoApplication.sinauser.username = account;
			WeiBoApplication.sinauser.password = psd;
			
			Tools.setGroupsData(this);
			
			Intent intent = getIntent();//获得启动此活动的intent

			if(intent != null){
				
				/** CaptureActivity处理  */
				String captrue = intent.getStringExtra("captureActivity");
				String qrodeTxt = intent.getStringExtra("qrodeText");
				if(captrue != null){
					if(captrue.equals("captureActivity") && !qrodeTxt.equals("")){
						Intent intent1 = new Intent(getApplicationContext(), CaptureActivity.class);
						intent1.putExtra("qrodeText", qrodeTxt);
						setResult(Activity.RESULT_OK, intent1);
						flagCaptrue = true;
						finish();
					}
				}
				
				/** 登录后跳去照相或者快发界面 */
				String toPublicActivity = intent.getStringExtra("fromUserManagerToPublish");
				if (toPublicActivity!=null && toPublicActivity.equals("fromUserManagerToPublish")) {
					Intent intent1 = new Intent();
					intent1.setClass(this, PublicActivity.class);
					intent1.putExtra("fromUserManagerToPublish", "fromUserManagerToPublish");
					startActivity(intent1);
				}
				
				String toCamera = intent.getStringExtra("fromUserManagerToCamera");
				if (toCamera!=null && toCamera.equals("fromUserManagerToCamera")) {
					Log.i("0718", "fromUserManagerToCamera===="+toCamera);
					Intent intent1 = new Intent();
					intent1.setClass(this, PublicActivity.class);
					intent1.putExtra("toCamera", true);
					intent1.putExtra("fromUserManagerToCamera", "fromUserManagerToCamera");
					startActivity(intent1);
				}
				
				
				String dayBlogDetailActivity = intent.getStringExtra("dayBlogDetailActivity");
				if(dayBlogDetailActivity != null){
					if(dayBlogDetailActivity.equals("DayBlogDetailActivity")){
						// Unlike the "cmcc" branch, the OK result here carries an Intent addressed
						// to DayBlogDetailActivity.
						Intent intent1 = new Intent(getApplicationContext(), DayBlogDetailActivity.class);
						setResult(Activity.RESULT_OK,intent1);
					}
				}
				
				String memberInformationActivity = intent.getStringExtra("memberInformationActivity");
				if(memberInformationActivity != null){
					if(memberInformationActivity.equals("MemberInformationActivity")){
						Intent intent1 = new Intent();
						setResult(Activity.RESULT_OK,intent1);
						finish();
					}
				}
				
				//用户管理跳转到登陆界面，登录成功后继续跳转至SettingActivity   
				String userSetting = intent.getStringExtra("userSetting");
				if (userSetting!=null && userSetting.equals("userSetting")) {
					Intent intent1 = new Intent();
					intent1.setClass(this, SettingActivity.class);
					startActivity(intent1);
				}
				
				//用户管理跳转到登陆界面，登录成功后继续跳转至SearchActivity
				String userSearch = intent.getStringExtra("userSearch");
				if (userSearch!=null && userSearch.equals("userSearch")) {
					Intent intent1 = new Intent();
					intent1.setClass(this, SearchActivity.class);
					intent1.putExtra("userSearch", "userSearch");
					intent1.putExtra("search", "a");
					// currentEnvironment is still "sina" in this branch, so the else arm runs and
					// currentSinaOrCmcc becomes true.
					if(currentEnvironment.equals("cmcc")){//如果为彩云环境
						WeiBoApplication.currentSinaOrCmcc = false;
					}else{
						WeiBoApplication.currentSinaOrCmcc = true;
					}
					startActivity(intent1);
				}
				
				
				String fileDetailActivity = intent.getStringExtra("fileDetailActivity");
				if(fileDetailActivity != null){
					if(fileDetailActivity.equals("FileDetailActivity")){
						Intent intent1 = new Intent();
						setResult(Activity.RESULT_OK,intent1);
						finish();
					}
				}
				
				String microFileActivity = intent.getStringExtra("microFileActivity");
				if(microFileActivity != null){
					if(microFileActivity.equals("MicroFileActivity")){
						Intent intent1 = new Intent();
						setResult(Activity.RESULT_OK,intent1);
						finish();
					}
				}
				
				//登陆成功后继续跳转到主页
				boolean toHometimeline = intent.getBooleanExtra("toHometimeline", false);
				if (toHometimeline) {
					Intent intent1 = new Intent();
					intent1.setClass(this, CMCCTabActivity.class);
					intent1.putExtra("FromNewFirstIsSina", true);
					startActivity(intent1);
				}
				
				/** 封面分享或者没有登陆的跳转到登陆再跳转到分享界面*/
				String coverShare = intent.getStringExtra("coverShare");
				if (coverShare!=null) {
					if (coverShare.equals("coverShare")) {
						String content = intent.getStringExtra("content");
						int flag = intent.getIntExtra("flag", 1);
						Intent intent1 = new Intent();
						intent1.setClass(this, PublicActivity.class);
						if (content!=null) {
							intent1.putExtra("content", content);
							intent1.putExtra("flag", flag);
							Log.i("0718", "content==="+content);
						}
						Log.i("0718", "flag1==="+flag);
						intent1.putExtra("onlyCmcc", true);
						startActivity(intent1);
					}
				}
			}
			currentEnvironment = null;
			finish();//关闭活动
		}
	}
	
	@Override
	public void onClick(View view) {
		if(view == regist){
				// The same screen handles password reset; the "regist" extra selects registration.
				Intent intent = new Intent(this, RegisterAndResetPswActivity.class);
				intent.putExtra("registOrResetPsw", "regist");
				startActivity(intent);

		}
		else if (view == submit){
			if (!userName.getText().toString().equals("")
					&& !password.getText().toString().equals("")){
				// Submit is disabled until login or a callback re-enables it, so a double tap
				// cannot send a second request.
				submit.setClickable(false);//不让点击
				login();//登录
			} else {
				// Only the first empty field shakes. For example, with username " " and password
				// "", the untrimmed check fails, but the trimmed username is "", so the username
				// shakes rather than the password.
				if (userName.getText().toString().trim().equals("")) {
					Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
					userName.startAnimation(animation);
				} else if (password.getText().toString().trim().equals("")) {
					Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
					password.startAnimation(animation);
				}
			}
		} else if (view == findPsw) {
			toWap(passwordUrl);
		}
		// The base class handler runs after every click, including the three handled above.
		super.onClick(view);

	}

	@Override
	protected void onDestroy() {
		// Cancels a dialog that is still showing, so it does not outlive the activity's window.
		if(dialog != null){
			dialog.cancel();
			dialog = null;
		}
		super.onDestroy();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the form, and the key is still passed on to the base class.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onLongClick(View v) {
		boolean flag = false;
		// Only showPass is handled; nothing in this method sets the password back to hidden.
		if (v == showPass) {
			flag = true;
			Log.i("1106", "显示密码");
			password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		return flag;
	}



	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean flag = false;
		if (v == showPass) {
			flag = true;
			Log.i("1106", "显示密码");
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				break;
			case MotionEvent.ACTION_UP:
				password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				// Changing the transformation can move the cursor, so it is put back after the
				// last character.
				int pos = password.getText().toString().length();
				password.setSelection(pos);
				break;
			default:
				break;
			}
		}
		
		return flag;
	}
	public void showDialog(){
		// The dialog is built once and reused until the failure callback sets it to null. Back
		// while it shows closes the activity, and every key is consumed because the listener
		// returns true.
		if(dialog == null){
			dialog = Tools.createProgressDialog(this, getString(R.string.login_now));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						finish();
					}
					return true;
				}
			});
		}

		dialog.show();
	}

	public void goneDialog(){
		// Dismisses without clearing the reference, so the next showDialog reuses this dialog.
		if(dialog != null){
			dialog.dismiss();
		}
	}
}
