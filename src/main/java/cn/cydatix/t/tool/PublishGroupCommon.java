/*
 * Converts lists of Group id/name pairs to and from a flat string, and asks the server for the
 * user's groups. Each row is written as "id,name" and rows are joined by a separator such as
 * SPLIT_REGX. getMyGroups hands a request to the shared SimpleHttpEngine with a callback that, on
 * success, replaces the static groups list and sets flag; getMyGroups returns whatever groups
 * holds at the moment it returns.
 */
package cn.cydatix.t.tool;

import android.content.Context;

import cn.cydatix.t.domain.Group;
import cn.cydatix.t.msg.GroupUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;

import java.util.ArrayList;
import java.util.List;

public class PublishGroupCommon {
	public static final String SPLIT_REGX = "/";
	private static List<Group> groups = new ArrayList<Group>();
	private static boolean flag = false;

	/**
	 * Returns null for null or empty input, otherwise one Group per row that has at least an id
	 * and a name; for "1,a/2" with "/" only group 1 is kept. The separator is applied as a regular
	 * expression by split.
	 */
	public static List<Group> fromListString(String feedContentMiDiandWeizhi,
			String splitRegx) {
		List<Group> lists = null;
		if (feedContentMiDiandWeizhi != null
				&& !feedContentMiDiandWeizhi.equals("")) {
			lists = new ArrayList<Group>();
			String[] rows = feedContentMiDiandWeizhi.split(splitRegx);
			for (int i = 0; i < rows.length; i++) {
				Group group = new Group();
				String[] col = rows[i].split(",");
				if (col.length < 2) {
					continue;
				}
				group.id = col[0];
				group.name = col[1];
				lists.add(group);
			}
		}

		return lists;
	}

	public static List<Group> getMyGroups(Context context, int tag,
			boolean isRefresh, Object[] parameters, Object obj) {
		SimpleHttpEngine engine = SimpleHttpEngine.instance();
		try {
			engine.sendRequest(tag, isRefresh, parameters, obj,
					new SimpleHttpSessionCallbackImp());
		} catch (Exception e) {

		}

		return groups;

	}

	/**
	 * The separator goes between rows only, so two groups give "1,a/2,b" with no trailing
	 * separator, and an empty list gives an empty string.
	 */
	public static String toListString(List<Group> groups, String splitRegx) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < groups.size(); i++) {
			Group group = groups.get(i);
			String result = new String();
			result = i == groups.size() - 1 ? group.id + "," + group.name
					: group.id + "," + group.name + splitRegx;
			sb.append(result);
		}

		return sb.toString();
	}

	private static class SimpleHttpSessionCallbackImp extends
			SimpleHttpSessionCallback {

		public SimpleHttpSessionCallbackImp() {
			super();
		}

		@Override
		public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
			GroupUser.Respond respond = (GroupUser.Respond) resObj;
			// The list object from the response becomes the static list, shared by every caller of
			// getMyGroups.
			groups = respond.groups;
			flag = true;
		}

		@Override
		public void onFailure(int msgModule, Object[] msgID,
				int status, Object reqObj,
				int customErrorCode, String customErrorDesc) {
		}
	}

}
