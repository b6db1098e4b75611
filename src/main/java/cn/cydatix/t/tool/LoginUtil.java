/*
 * Logs in the two account kinds through SimpleHttpEngine and keeps the returned session in
 * preferences and in the global user objects. initLogin picks which stored accounts to log in,
 * checkLogin reads their credentials, and sendLogin builds a LoginUser request and sends it to the
 * sina or cmcc module. A successful reply goes to updateSession. On a failed login with a
 * non-blank password, certain error codes clear the stored account, show a message and open the
 * login screen. Neither callback does anything when context is null.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.msg.LoginUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.ui.NewLoginActivity;

public class LoginUtil {
	public Context context;
	private SimpleHttpEngine sengine;
	public long start = 0;
	public long end = 0;
	public LoginUtil(Context context) {
		sengine = SimpleHttpEngine.instance();
		this.context = context;
	}

	// 登入
	public void sendLogin(String password, String username, boolean isSina) {
		// Parameters are password then username; no verify flag is passed, so the request's
		// no-argument constructor is used.
		sendLogin(password, username, isSina, null);
	}

	/**
	 * Reads credentials from the global account of the chosen kind, which must be non-null or a
	 * NullPointerException is thrown before any request is sent.
	 */
	public void checkLogin(Boolean isSina, Boolean isaddVerifyPlugin) {
		if (isSina) {
			sendLogin(WeiBoApplication.sinauser.password,
					WeiBoApplication.sinauser.username, isSina, isaddVerifyPlugin);
		} else {
			sendLogin(WeiBoApplication.user.password,
					WeiBoApplication.user.username, isSina, isaddVerifyPlugin);
		}
	}

	public void initLogin() {

		initLogin(null);
	}

	/**
	 * 自动登陆两个账号
	 */
	public void initLogin(Boolean isaddVerifyPlugin) {
		try {
			if (WeiBoApplication.user != null
					&& WeiBoApplication.sinauser != null) {
				// With both accounts stored, the sina login is sent first, then the cmcc one.
				checkLogin(true, isaddVerifyPlugin);
				checkLogin(false, isaddVerifyPlugin);
			} else if (WeiBoApplication.user != null) {
				checkLogin(false, isaddVerifyPlugin);
			} else if (WeiBoApplication.sinauser != null) {
				checkLogin(true, isaddVerifyPlugin);
			} else {
				// With no stored account, a cmcc login with empty credentials is still sent; its
				// failure resets nothing because the password is blank.
				sendLogin("", "", false, isaddVerifyPlugin);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 登入
	public void sendLogin(final String password, String username,
			final boolean isSina, Boolean isaddVerifyPlugin) {
		LoginUser.Request request;
		// Null means the caller gave no verify-plugin choice, so the no-argument request
		// constructor is used.
		if (isaddVerifyPlugin == null) {
			request = new LoginUser.Request();
		} else {
			request = new LoginUser.Request(isaddVerifyPlugin);
		}
		request.account = username;
		request.pwd = password;
		try {
			sengine.sendRequest(isSina ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false,
					TypeDefine.MSG_LOGIN, request,
					new SimpleHttpSessionCallback() {
						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode, String customErrorDesc) {
							if (context != null) {
								// Blank passwords, as sent by initLogin when no account is stored,
								// never clear accounts or open the login screen.
								if (password != null
										&& !password.trim().equals("")) {
									if (msgModule == cn.cydatix.t.domain.Module.Sina) {
										// Only error code 21325 from the sina module resets the
										// sina account; other codes are ignored.
										if (customErrorCode == 21325) {
											WeiBoApplication.sinauser = null;
											PreferenceUtil.setSinaUserName(null,
													null, 0, null, null);
											// A duration of 0 is Toast.LENGTH_SHORT.
											Toast toast = Toast.makeText(
													context,
													"新浪微博用户名跟密码错误",
													0);
											toast.show();
											Intent intent = new Intent(context,
													NewLoginActivity.class);
											intent.putExtra("currentEnvironment",
													"sina");
											context.startActivity(intent);
										}
									} else {
										if (msgModule == cn.cydatix.t.domain.Module.Weibo) {
											// Only code 1104 from the Weibo module resets the cmcc
											// account; other codes and modules are ignored.
											if (customErrorCode == 1104) {
												// 清空账号前记下用户ID，用于之后标记通知
												String userId = WeiBoApplication.user != null ? WeiBoApplication.user.userId
														: null;
												WeiBoApplication.user = null;
												PreferenceUtil
														.setCMCCUserNameAndPwd(
																null, null, 0,
																null, null,
																null, null);
												Toast toast = Toast.makeText(
														context,
														"用户名或密码错误",
														Toast.LENGTH_LONG);
												toast.show();
												Intent intent = new Intent(
														context,
														NewLoginActivity.class);
												intent.putExtra(
														"currentEnvironment",
														"cmcc");
												context.startActivity(intent);
												// The flag key is the user id followed by
												// notifyPassport, so a user id 42 stores
												// 42notifyPassport = true.
												if (userId != null) {
													PreferenceUtil.setValue(userId+"notifyPassport", true);
												}
											}
										}
									}
								}
							}
						}

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							if (context != null) {
								// Casts the success object to LoginUser.Respond, so the module
								// must reply with that type.
								LoginUser.Respond data = (LoginUser.Respond) resObj;
								updateSession(data, msgModule);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将返回的数据的sid存入到全局变量中和配置文件中
	 */

	public void updateSession(LoginUser.Respond data,
			final int module) {
		// Module 2 takes the cmcc branch, storing session id, city, icon and nickname in
		// preferences and copying sid, nickName, icon and passId into the global user; any other
		// value updates only the sina session id. Exceptions in either branch are swallowed, so a
		// failure part-way keeps the earlier writes.
		if (2 == module) {
			try {
				PreferenceUtil
						.updateSessionId(data.sid, cn.cydatix.t.domain.Module.Weibo);
				PreferenceUtil.updatePosition(data.city);
				PreferenceUtil.updateCmccImage(data.icon);
				PreferenceUtil.updateCmccNickname(data.nickName);
				// Preferences are updated even when the global user is null; only the in-memory
				// copy is skipped.
				if (WeiBoApplication.user != null) {
					WeiBoApplication.user.sId = data.sid;
					WeiBoApplication.user.nickName = data.nickName;
					WeiBoApplication.user.icon = data.icon;
					WeiBoApplication.user.passId = data.passId;
				}
			} catch (Exception e) {
			}
		} else {
			try {
				PreferenceUtil
						.updateSessionId(data.sid, cn.cydatix.t.domain.Module.Sina);
				if (WeiBoApplication.sinauser != null) {
					WeiBoApplication.sinauser.sId = data.sid;
				}
			} catch (Exception e) {
			}
		}
	}
}
