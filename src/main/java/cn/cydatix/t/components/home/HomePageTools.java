/*
 * Starts the screen that matches a home item's action string. Each built-in action opens a fixed
 * activity, some after resetting unread counters in TitleNotify or MessageAoiCommon. The CMCC tab
 * action also branches on the item's module and on stored credentials. Any other action passes the
 * whole serializable item under PARAM_KEY to NewInterfaceActivity.
 */
package cn.cydatix.t.components.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.cydatix.t.daydayblog.EverydayBlogActivity;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.messageaoi.MessageAoiCommon;
import cn.cydatix.t.mircrofiles.MicroFileActivity;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.ui.CMCCTabActivity;
import cn.cydatix.t.ui.MakeCoverActivity;
import cn.cydatix.t.ui.NewInterfaceActivity;
import cn.cydatix.t.ui.NewLoginActivity;
import cn.cydatix.t.weibolive.WeiZhiBoHomeActivity;
import cn.cydatix.t.weichannel.IndexActivity;

public class HomePageTools {
	public static final String PARAM_KEY = "interfaceobj";
	
	public static void lauch(Activity activity, HomeItemEntity item){
		// item.action must be non-null because equals is called on it. Matching is exact and
		// case-sensitive.
		if (item.action.equals(HomeItemEntity.ACTION_DEFAULT_CMCCTAB)) {
			// 跳转CMCCTabActivity
			Intent intent = new Intent(activity, CMCCTabActivity.class);
			// A module other than Sina or Weibo matches neither branch, so no activity is started.
			if (item.module == Module.Sina) {
				// Both the stored user name and the password must be non-null to open the
				// timeline. Otherwise the login screen opens with the matching environment and
				// toHometimeline set.
				if (PreferenceUtil.getSinaUserName() != null
						&& PreferenceUtil.getSinaPWD() != null) {
					// 跳转CMCCTabActivity,含有参数表示新浪,来自首页
					TitleNotify.sinaHasNewMsg = false;
					// Both Sina unread flags are cleared before the tab screen opens.
					TitleNotify.sinaHasNewWeibo = false;
					intent.setClass(activity, CMCCTabActivity.class);
					Bundle bundle = new Bundle();
					// FromNewFirstIsSina is true here and false in the Weibo branch, and it is the
					// only way the two paths differ.
					bundle.putBoolean("FromNewFirstIsSina", true);
					intent.putExtras(bundle);
					activity.startActivity(intent);

				} else {
					// 未绑定新浪微博,跳转登陆界面,选中新浪微博tab
					intent.setClass(activity, NewLoginActivity.class);
					intent.putExtra("currentEnvironment", "sina");
					intent.putExtra("toHometimeline", true);
					activity.startActivity(intent);
				}
			} else if (item.module == Module.Weibo) {
				if (PreferenceUtil.getCMCCUserName() != null
						&& PreferenceUtil.getCMCCPWD() != null) {
					// 跳转CMCCTabActivity,含有参数表示非sina,来自首页
					TitleNotify.cmccHasNewMsg = false;
					TitleNotify.cmccHasNewWeibo = false;
					intent.setClass(activity, CMCCTabActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("FromNewFirstIsSina", false);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else {
					// 未绑定手机微博,跳转登陆界面,选中手机微博tab
					intent.setClass(activity, NewLoginActivity.class);
					intent.putExtra("currentEnvironment", "cmcc");
					intent.putExtra("toHometimeline", true);
					activity.startActivity(intent);
				}
			}
		} else if (item.action.equals(HomeItemEntity.ACTION_DEFAULT_MICROL_FILE)) {
			// 跳转微个人档 MicroFileActivity
			TitleNotify.MicroFilesNewCount = 0;
			// The microfile counter is zeroed in both TitleNotify and MessageAoiCommon before the
			// activity starts.
			MessageAoiCommon.microFilesNum = 0;
			activity.startActivity(new Intent(activity, MicroFileActivity.class));
		} else if (item.action.equals(HomeItemEntity.ACTION_DEFAULT_DAYDAY)) {
			// 跳转每日博客
			activity.startActivity(new Intent(activity, EverydayBlogActivity.class));
		} else if (item.action.equals(HomeItemEntity.ACTION_DEFAULT_WEIBO_MAKE)) {
			// 跳转微报制作
			TitleNotify.MakeCoverNewCount = 0;
			MessageAoiCommon.microMake_Num = 0;
			activity.startActivity(new Intent(activity, MakeCoverActivity.class));
		} else if (item.action.equals(HomeItemEntity.ACTION_DEFAULT_WEBLIVE)) {
			// 跳转微直播
			activity.startActivity(new Intent(activity, WeiZhiBoHomeActivity.class));
		} else if (item.action
				.equals(HomeItemEntity.ACTION_DEFAULT_CHANNEL)) {
			// 微频道 IndexActivity
			activity.startActivity(new Intent(activity, IndexActivity.class));
		} else {
			// 跳转资讯模块 或者 跳转其他接口
			Intent intent = new Intent(activity, NewInterfaceActivity.class);
			// This extra works because HomeItemEntity implements Serializable.
			intent.putExtra(PARAM_KEY, item);
			activity.startActivity(intent);
		}
	}

}
