/*
 * Sends topic requests (add, delete and list) for whichever account is logged in, through a lazily
 * created single instance. Each public method first calls isUserExsist, which refreshes the shared
 * fields currentUser and currentType from the application. It then builds a request with that
 * user's sId and passes currentType to SimpleHttpEngine as the module number. With no account
 * logged in, nothing is sent and the callback is never invoked.
 */
package cn.cydatix.t.tool;

import android.widget.Toast;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.AddTopicUser;
import cn.cydatix.t.msg.AttentionTopicUser;
import cn.cydatix.t.msg.DeleTopicUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;

public class CommonToolForInterface {
	/**
	 * This is resolved once when the class loads, so WeiBoApplication.APP_CONTEXT must already be
	 * set by then.
	 */
	private static WeiBoApplication app = (WeiBoApplication) WeiBoApplication.APP_CONTEXT.getApplicationContext();
	private User currentUser;
	private static CommonToolForInterface instance;
	// 0 非法 1 新浪 2 移动
	private int currentType;

	private CommonToolForInterface() {
	}

	public static CommonToolForInterface getInstance() {
		if (instance == null) {
			instance = new CommonToolForInterface();
		}
		return instance;

	}

	/**
	 * Re-reads the account on every call, so a switch between the two accounts takes effect on the
	 * next request.
	 */
	private boolean isUserExsist() {
		getCurrentUser();
		return currentUser != null;
	}

	/**
	 * Sina is chosen when currentSinaOrCmcc is true, otherwise the mobile account. If the chosen
	 * account is null, currentUser becomes null and currentType 0.
	 */
	private User getCurrentUser() {
		currentUser = null;
		currentType = 0;
		// 登入user
		if (WeiBoApplication.currentSinaOrCmcc) {
			if (app.sinauser != null) {
				currentUser = app.sinauser;
				currentType = 1;
			}
		} else {
			if (app.user != null) {
				currentUser = app.user;
				currentType = 2;
			}
		}

		return currentUser;
	}

	/**
	 * 请求数据
	 */
	public void addTopic(String topic, final SimpleHttpSessionCallback callback) {
		if (isUserExsist()) {
			try {
				AddTopicUser.Request request = new AddTopicUser.Request(
						currentUser.sId, topic);
				SimpleHttpEngine.instance().sendRequest(currentType, false,
						TypeDefine.MSG_ADD_TOPIC, request, callback);
			} catch (Exception e) {
				// Only addTopic shows a toast when building or sending fails; the delete and list
				// methods just print the stack trace.
				Toast.makeText(app, "添加失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 请求数据
	 */
	public void deleKeysFromHttp(String id, String title,
			final SimpleHttpSessionCallback callback) {
		if (isUserExsist()) {
			try {
				DeleTopicUser.Request request = new DeleTopicUser.Request(
						currentUser.sId, id);
				SimpleHttpEngine.instance().sendRequest(currentType, false,
						TypeDefine.MSG_DELE_TOPIC, request, callback);
			} catch (Exception e) {
					e.printStackTrace();
			}
		}
	}

	/**
	 * 获取用户话题数据
	 */
	public void getUserTopics(final SimpleHttpSessionCallback callback) {

		if (isUserExsist()) {

			try {
				// Asks for the topics of the logged-in user itself, passing both its session id
				// and its user id.
				AttentionTopicUser.Request request = new AttentionTopicUser.Request(
						currentUser.sId, currentUser.userId);
				SimpleHttpEngine.instance().sendRequest(currentType, false,
						TypeDefine.MSG_USER_TOPIC, request, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
