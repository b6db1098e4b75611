/*
 * Runs a registration screen where the user enters an 11-digit phone number, gets an SMS
 * verification code, sets a password and activates an account, after which the app logs in and
 * opens the main screen. Clicking the code button checks the number and the network, then sends a
 * request. On success, a Runnable that reposts itself counts down once per second, while an SMS
 * broadcast receiver fills in the code field when a message matches patterns from resources. The
 * finish button runs a chain of checks before calling setPsw, whose success dialog leads to login,
 * which stores the session. The fields needPostTimeout, time and flag are shared by the click
 * handler, the countdown and the phone text watcher, which resets them whenever the number
 * changes.
 */
package cn.cydatix.t.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.ActivateUserUser;
import cn.cydatix.t.msg.LoginUser;
import cn.cydatix.t.msg.SendActivateCodeUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterAndResetPswActivity extends BasicActivity {
	/**
	 * While true, each countdown tick counts down and reposts. The text watcher sets it false, so
	 * the next tick restores the button instead of reposting.
	 */
	private boolean needPostTimeout = false;
	public WeiBoApplication app = null;
	private EditText userName, verification, password, passwordAgain;
	private String phoneNum = "", passwordNum = "", passwordAgainNum = "";
	private SimpleHttpEngine engine = SimpleHttpEngine.instance();
	private Button getVerification, pswFinish;
	private View agree_label;
	private TextView verificationText;
	private CheckBox agree_checkbox;
	/**
	 * Seconds left in the countdown. It starts at 60 and goes back to 60 whenever the countdown
	 * ends or is cancelled.
	 */
	private int time = 60;
	public Handler handler = new Handler();
	private String verificationNum,message;
	
	/***
	 * 函数描述:倒计时方法，点击获取验证码后，点击按钮变为不可点击，并显示倒计时，若在此期间 输入了手机号，则停止倒计时，按钮变为可点击，并显示“获取验证码”
	 **/
	private void countDownThread(Runnable runnable) {
		// Each tick reposts the same runnable, so ticks keep coming one second apart until time
		// reaches zero or needPostTimeout is cleared. For example, the first tick turns 60 into 59
		// and shows "( 59 )"; the 60th tick reaches 0, resets time to 60, re-enables the button
		// and does not repost.
		if (needPostTimeout) {
			time--;
			getVerification.setText(getString(R.string.get_again) + " ( "
					+ time + " )");
			if (time == 0) {
				time = 60;
				needPostTimeout = false;
				getVerification.setText(getString(R.string.get_again));
				getVerification.setEnabled(true);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				flag=true;
				getVerification.setBackgroundResource(R.drawable.login_simple_state);
			} else {
				// The hint made visible by the send-success callback is hidden again from the
				// first tick on.
				verificationText.setVisibility(View.GONE);
				getVerification.setEnabled(false);
				flag=false;
				handler.postDelayed(runnable, 1000);
				getVerification.setBackgroundResource(R.drawable.login_stop);
			}
		} else {
			// Cancelled branch, reached after the text watcher cleared needPostTimeout. Nothing is
			// reposted here, so the tick chain stops.
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			getVerification.setEnabled(true);
			flag=true;
			time = 60;
			getVerification.setText(getString(R.string.get_verificatiion));
		}
	}

	/***
	 * 函数描述:数据新建 与本地数据保存
	 * @param data
	 * @param username
	 * @param password
	 **/
	private void getCurrentData(LoginUser.Respond data,String username,String password){
		// Persists the login response to preferences, with userId parsed to a long through
		// Tools.parseLong, then mirrors it into a new static User on WeiBoApplication, where the
		// User keeps userId as received.
		PreferenceUtil.setCMCCUserPic(data.icon);
		// 保存用户信息到参数文件
		PreferenceUtil.setCMCCUserNameAndPwd(username,password,Tools.parseLong(data.userId),data.nickName, data.sid, data.city,data.passId);
		WeiBoApplication.user = new User();
		WeiBoApplication.user.sId =  data.sid;
		WeiBoApplication.user.userId =  data.userId;
		WeiBoApplication.user.setNickName(data.nickName);
		WeiBoApplication.user.city =  data.city;
		WeiBoApplication.mobile = username;
		WeiBoApplication.password = password;
		WeiBoApplication.user.username = username;
		WeiBoApplication.user.password = password;
		WeiBoApplication.user.setIcon(data.icon);
		WeiBoApplication.user.passId=data.passId;
		// Runs last, after every user field has been filled in.
		Tools.setGroupsData(this);
	}
	/**
	 * Gates the code button's click handling: true lets a click start a request. It starts false.
	 * The userName.setText call in onCreate comes after the watcher is added, so the watcher sets
	 * it true before the first click.
	 */
	private boolean flag;
	
	/**
	 * matches() needs the whole string to be exactly 11 ASCII digits. "12345678901" passes; a
	 * 10-digit string or one with a leading "+" fails. A null argument would throw, so callers
	 * check for null first.
	 */
	public static boolean isPhoneNumber(String phoneNumer) {

		String regex = "[0-9]{11}";

		Pattern pattern = Pattern.compile(regex);

		Matcher matcher = pattern.matcher(phoneNumer);

		return matcher.matches();

	}
	/***
	 * 函数描述:登录跳转
	 * @param username
	 * @param password
	 **/
	private void login(final String username,final String password){
		// Sends account and password as a login request. On success it stores the session, opens
		// NewFirstActivity and finishes this screen so Back does not return here. On failure it
		// shows a toast with the server's description.
		LoginUser.Request data = new LoginUser.Request();
		data.account = username;
		data.pwd = password;
		try {
			SimpleHttpEngine.instance().sendRequest(TypeDefine.MODULE_CMCC,false, TypeDefine.MSG_LOGIN, data, new SimpleHttpSessionCallback() {
				@Override
				public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
					LoginUser.Respond respone = (LoginUser.Respond)resObj;
					getCurrentData(respone,username,password);
					Intent intent = new Intent(getApplicationContext(),NewFirstActivity.class);
					startActivity(intent);
					RegisterAndResetPswActivity.this.finish();
				}
				@Override
				public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {
					Toast.makeText(RegisterAndResetPswActivity.this, getString(R.string.login_fail)+"："+customErrorDesc, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
		}
	}
	
	/***
	 * 函数描述:设置手机发送验证码/更改登录密码失败后的按钮显示状态
	 **/
	public void afterFail() {
		// Puts back the finish button label that onClick replaced with the in-progress text before
		// calling setPsw.
		pswFinish.setText(getResources().getString(
				R.string.edit_sure));
	}

	/***
	 * 函数描述:获取验证码
	 * 
	 * @param str
	 **/
	public void getMessage(String str) {
		// Matching has two stages. The whole SMS body must fully match the message regex; only
		// then is the first substring found by the verification regex copied into the code field.
		// A body that fails the first stage leaves the field untouched.
		message = str;
		String messageRegex = this.getString(R.string.messge_regex);
		String verificationRegex = this
				.getString(R.string.verification_regex);
		Pattern messagePattern = Pattern.compile(messageRegex);
		if (message != null) {
			Matcher messageMatcher = messagePattern.matcher(message);
			if (messageMatcher.matches()) {
				Pattern verificationPattern = Pattern.compile(verificationRegex);
				Matcher verificationMatcher = verificationPattern.matcher(message);
				if (verificationMatcher.find()) {
					verification.setText(verificationMatcher.group());
				}
			}
		}
	}

	/***
	 * 函数描述:发送验证码接口
	 * 
	 * @param phonenom
	 **/
	public void getRegistVertification(String phonenom) {
		// Registers the SMS receiver before sending, so a code that arrives quickly is still
		// caught, then asks the server to send the code.
		SendActivateCodeUser.Request data = new SendActivateCodeUser.Request(
				phonenom);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);
		RegisterAndResetPswActivity.this.registerReceiver(receiver, filter);
		try {
			engine.sendRequest(TypeDefine.MODULE_CMCC, false,
					TypeDefine.MSG_SEND_ACTIVATE_CODE, data,
					new SimpleHttpSessionCallback() {

						@Override
						public void onSuccess(int msgModule,
								Object[] msgID, Object resObj) {
							verificationText.setVisibility(View.VISIBLE);
							// The anonymous Runnable passes itself to countDownThread, which
							// reposts that same instance on each tick.
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									countDownThread(this);
								}
							}, 1000);
							// 监听接收短消息的广播
							IntentFilter filter = new IntentFilter();
							filter.addAction("android.provider.Telephony.SMS_RECEIVED");
							filter.setPriority(Integer.MAX_VALUE);
							RegisterAndResetPswActivity.this.registerReceiver(
									receiver, filter);
						}

						@Override
						public void onFailure(int msgModule,
								Object[] msgID, int status, Object reqObj,
								int customErrorCode, String customErrorDesc) {
							inputMethodManager.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
							// A null or empty server description falls back to the generic
							// message-failure text.
							if(customErrorDesc == null||customErrorDesc.equals(""))
								Toast.makeText(RegisterAndResetPswActivity.this,
								getString(R.string.message_fail),
								Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(RegisterAndResetPswActivity.this,
										customErrorDesc,
										Toast.LENGTH_SHORT).show();
							Log.i("1028",String.valueOf(customErrorDesc));
							// Re-enabling the button and flag lets the user retry at once, without
							// a countdown.
							getVerification.setEnabled(true);
							flag=true;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 函数描述:注册及重置密码界面button的点击事件
	 * 
	 * @param v
	 **/
	@Override
	public void onClick(View v) {
		if (v == getVerification) {
			// Clicks while flag is false, that is during a request or countdown, do nothing.
			if(flag){
				inputMethodManager.hideSoftInputFromWindow(
					getVerification.getWindowToken(), 0);
				// The button is locked before validation so a quick second tap cannot send twice.
				getVerification.setEnabled(false);
				flag=false;
				needPostTimeout = true;
				phoneNum = userName.getText().toString().trim();
				// Writing the trimmed text back fires the text watcher, which re-enables the
				// button, sets flag true and clears needPostTimeout, undoing the lines above.
				userName.setText(phoneNum);
				if (phoneNum.equals("")) {
					Toast.makeText(this, getString(R.string.enter_phonenum),
							Toast.LENGTH_SHORT).show();
				} else {
					if (phoneNum.length() != 11) {
						Toast.makeText(this, getString(R.string.phone_wrong_count),
								Toast.LENGTH_SHORT).show();
					} else {
						// Set again because the setText above cleared it through the watcher;
						// countDownThread only counts while it is true.
						needPostTimeout = true;
						getVerification.setText(getString(R.string.get_again));
						ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo info = con.getActiveNetworkInfo();
						if (con != null) {
							// The request is sent only when an active network reports connected;
							// otherwise a network toast is shown.
							if (info != null && info.isConnected()) {
								getRegistVertification(phoneNum);
							} else
								Toast.makeText(this, getString(R.string.wrong_network),
										Toast.LENGTH_SHORT).show();

						}
					}
				}
			}

		} else {
			// Checks run in this order: agreement box, non-empty phone, 11 characters, non-empty
			// code, code length 4 to 9, both passwords non-empty, second password length 6 to 30,
			// first password not 6 or 7 digits only, first password allowed characters, and
			// equality. Each failed check shows one toast and stops.
			if (v == pswFinish) {
				phoneNum = userName.getText().toString().trim();
				verificationNum = verification.getText().toString().trim();
				passwordNum = password.getText().toString().trim();
				passwordAgainNum = passwordAgain.getText().toString().trim();
				if (!agree_checkbox.isChecked()) {
					Toast.makeText(this, getString(R.string.passport_checkbox),
							Toast.LENGTH_SHORT).show();
				} else {
					// 对手机号进行判断
					if (phoneNum.equals("")) {
						Toast.makeText(this, getString(R.string.enter_phonenum),
								Toast.LENGTH_SHORT).show();
					} else {
						// Only the length is checked here, not that every character is a digit as
						// in isPhoneNumber.
						if (phoneNum.length() != 11) {
							Toast.makeText(this, getString(R.string.phone_wrong_count),
									Toast.LENGTH_SHORT).show();
						} else {
							// 对获取的验证码进行判断
							if (verificationNum.equals("")) {
								Toast.makeText(this,
										getString(R.string.enter_verification),
										Toast.LENGTH_SHORT).show();
							} else {
								if (verificationNum.length() >= 4
										&& verificationNum.length() <= 9) {
									// 对密码进行判断
									if (passwordNum.equals("")
											|| passwordAgainNum.equals("")) {
										Toast.makeText(this,
												getString(R.string.pwd_null),
												Toast.LENGTH_SHORT).show();
									} else {
										// \w already covers letters, digits and underscore; the
										// rest adds @ ~ # $ ^. Length must be 6 to 30, so
										// "abc@123" matches while "abc 123" fails on the space.
										String pwdRegex = "(\\w|_|@|~|#|\\$|\\^){6,30}";
										Pattern p = Pattern.compile(pwdRegex);
										Matcher m = p.matcher(passwordNum);

										// 判断6-7位纯数字
										String digitsRegex = "(\\d){6,7}";
										// Only all-digit passwords of 6 or 7 characters are
										// rejected; "12345678" passes this check.
										Pattern digitsPattern = Pattern.compile(digitsRegex);
										Matcher digitsMatcher = digitsPattern.matcher(passwordNum);

										// 限制密码不能小于6位和大于30位
										if (passwordAgainNum.length() < 6||passwordAgainNum.length()>30) {
											// Reached when the second entry is shorter than 6 or
											// longer than 30 characters.
											Toast.makeText(
													this,
													getString(R.string.pwd_not_allow),
													Toast.LENGTH_SHORT).show();
										} else {
											// 限制密码为数字
											if (digitsMatcher.matches()) {
												Toast.makeText(
														this,
														getString(R.string.pwd_all_number),
														Toast.LENGTH_SHORT)
														.show();
											} else {
												// 密码为数字、字符、下划线、@ ~ # $ ^
												if (m.matches()) {
													// 判断两次输入的密码是否相等
													if (passwordAgainNum.equals(passwordNum)) {
														// On failure, setPsw's callback calls afterFail to
														// restore this label.
														pswFinish.setText("正在注册...");
														setPsw(phoneNum,
																verificationNum,
																passwordNum,
																"afterFail");
													} else {
														Toast.makeText(
																this,
																getString(R.string.pwd_different),
																Toast.LENGTH_SHORT)
																.show();
													}
												} else {
													Toast.makeText(
															this,
															getString(R.string.pwd_wrong_count),
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										}
									}
								} else {
									Toast.makeText(this,
											getString(R.string.verification_wrong_count),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}
			} else {
				// The agreement label opens PassorActivity.
				if (v == agree_label) {
					Intent intent = new Intent(RegisterAndResetPswActivity.this,
							PassorActivity.class);
					startActivity(intent);
				}
			}
		}
		// Runs after the branches above for every click, including ones already handled here.
		super.onClick(v);
	}

	/***
	 * 函数描述:初始化及监听广播
	 * 
	 * @param savedInstanceState
	 **/
	protected void onCreate(Bundle savedInstanceState) {
		// The text watcher is added before userName.setText, so that call, and the prefill of a
		// stored 11-digit username, runs the watcher and sets flag true. A prefilled number locks
		// the field, changes the title and moves focus to the code field.
		super.onCreate(savedInstanceState);
		app = (WeiBoApplication) getApplication();
		setContentView(R.layout.regist_reset);
		setBack();
		userName = (EditText) findViewById(R.id.regist_phonenom);
		userName.requestFocus();
		getVerification = (Button) findViewById(R.id.get_verification);
		verification = (EditText) findViewById(R.id.login_verification_num);
		verificationText = (TextView) findViewById(R.id.verification_text);
		agree_checkbox = (CheckBox) findViewById(R.id.agree_checkbox);
		agree_label = findViewById(R.id.agree_label);
		agree_label.setOnClickListener(this);
		userName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				needPostTimeout = false;
				time = 60;
				getVerification.setText(getString(R.string.get_verificatiion));
				getVerification.setEnabled(true);
				flag=true;
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		getVerification.setOnClickListener(this);

		setTitle(R.string.new_regist);
		setTitleIcon(0, R.drawable.marker_cmcc);
		userName.setText(phoneNum);
		if (null != WeiBoApplication.user 
				&& WeiBoApplication.user.username != null && isPhoneNumber(WeiBoApplication.user.username)) {
			userName.setText(WeiBoApplication.user.username);
			userName.setTextColor(getResources().getColor(R.color.disable_text_color));
			userName.setEnabled(false);
			setTitle("升级通行证");
			verification.requestFocus();
		}
		password = (EditText) findViewById(R.id.set_password);
		password.setHint(getResources().getString(
				R.string.enter_passport_pwd));
		
		passwordAgain = (EditText) findViewById(R.id.password_again);
		pswFinish = (Button) findViewById(R.id.login_set_psw_finish);
		pswFinish.setOnClickListener(this);
		// 监听接收短消息的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);
		// The receiver is registered here, in onResume and again in getRegistVertification, while
		// onDestroy unregisters it once.
		this.registerReceiver(receiver, filter);
		// Set last in onCreate. It is used only from click, callback and countdown paths, which
		// run after onCreate returns.
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		
	}

	/***
	 * 函数描述:如果程序退出，要注销广播
	 **/
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/***
	 * 函数描述:重新监听广播
	 **/
	protected void onResume() {
		super.onResume();
		// 监听接收短消息的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Unlike the other registration points, no priority is set on this filter.
		this.registerReceiver(receiver, filter);
	}

	/**
	 * Rebuilt on each matching broadcast, so it holds only the latest message.
	 */
	protected StringBuffer smsBuffer;
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private InputMethodManager inputMethodManager;

	/***
	 * 函数描述:监听收到的广播消息
	 **/
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is compared ignoring case. A long SMS arrives as several PDUs, so all
			// their bodies are joined in order before getMessage parses the result.
			if (intent != null && intent.getAction() != null
					&& ACTION.compareToIgnoreCase(intent.getAction()) == 0) {
				Object[] pduArray = (Object[]) intent.getExtras().get("pdus");
				SmsMessage[] message = new SmsMessage[pduArray.length];
				// 5000 is only the starting capacity; the buffer grows if the bodies are longer.
				smsBuffer = new StringBuffer(5000);
				for (int i = 0; i < pduArray.length; i++) {
					message[i] = SmsMessage.createFromPdu((byte[]) pduArray[i]);
					smsBuffer.append(message[i].getMessageBody());
				}
				String messageBody = smsBuffer.toString();
				getMessage(messageBody);
			}
		}
	};

	/***
	 * 函数描述:新建通行证/重置登录密码接口
	 * 
	 * @param phonenom
	 * @param verificationNum
	 * @param password
	 * @param apos
	 **/
	public void setPsw(final String phonenom, String verificationNum,
			final String password, final String apos) {
		// Sends phone, code and password as an activation request. On failure it shows the server
		// text, hides the hint and restores the button label. On success it shows a dialog with
		// the returned passId and the number in the field.
		ActivateUserUser.Request data = new ActivateUserUser.Request(phonenom,
				verificationNum, password);
		try {
			engine.sendRequest(TypeDefine.MODULE_CMCC, false,
					TypeDefine.MSG_ACTIVATE_USER, data,
					new SimpleHttpSessionCallback() {
						@Override
						public void onFailure(int msgModule,
								Object[] msgID, int status, Object reqObj,
								int customErrorCode, String customErrorDesc) {
							Toast.makeText(RegisterAndResetPswActivity.this,
									customErrorDesc, Toast.LENGTH_SHORT).show();
							verificationText.setVisibility(View.GONE);
							afterFail();
						}

						@Override
						public void onSuccess(int msgModule,
								Object[] msgID, Object resObj) {

							ActivateUserUser.Respond respone = (ActivateUserUser.Respond) resObj;
							String passId = respone.passId;
							String message = "您的通行证号码为   "
									+ passId
									+ "\n手机号为   "
									+ userName.getText().toString()
									+ "\n今后您可以用通行证号或者手机号登陆以下平台：飞信，139邮箱，彩云，彩云通信录，移动微博。";
							new AlertDialog.Builder(RegisterAndResetPswActivity.this)
									.setTitle("注册成功")
									.setMessage(message)
									.setPositiveButton("关闭",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();
													// Logs in with the same phone and password captured
													// from setPsw's parameters, so the user lands on the
													// main screen without typing them again.
													login(phonenom, password);
												}
											}).create().show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
