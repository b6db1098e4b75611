/*
 * Reacts to a choice in an item menu dialog for the feed at Tools.homePosition in the shared
 * Tools.feedList. Items 0 and 1 open PublicActivity with the feed and flag 2 or 3, item 2 opens
 * HimInformationActivity with the feed's user_id, item 3 collects or uncollects, item 4 shares by
 * SMS, and item 5 asks for confirmation before calling Tools.setLocalBlog with the pager and
 * adapter.
 */
package cn.cydatix.t.tool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.BaseAdapter;

import android.app.Activity;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.ui.CollectActivity;
import cn.cydatix.t.ui.HimInformationActivity;
import cn.cydatix.t.ui.PublicActivity;

import java.lang.reflect.Method;

/**
 * dialog点击listend
 */
class ToolsItemClickListener implements DialogInterface.OnClickListener {
	private final Activity context;
	private final ViewPager vp;
	private final BaseAdapter baseAdapter;
	SimpleHttpEngine sengine;

	ToolsItemClickListener(Activity context, ViewPager vp,
			BaseAdapter baseAdapter) {
		this.context = context;
		this.vp = vp;
		this.baseAdapter = baseAdapter;
		sengine = SimpleHttpEngine.instance();
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		// Positions past the end of the list do nothing: with an empty list the test is 0 <= -1,
		// which is false, so no item runs.
		if (Tools.homePosition <= Tools.feedList.size() - 1) {
			Feed feed = Tools.feedList.get(Tools.homePosition);
			switch (item) {
			case 0:
				Intent intent = new Intent();
				intent.putExtra("flag", 2);
				intent.putExtra("feed", feed);
				intent.setClass(context, PublicActivity.class);
				context.startActivity(intent);
				break;
			case 1:
				Intent replyIntent = new Intent();
				replyIntent.putExtra("flag", 3);
				replyIntent.putExtra("feed", feed);
				replyIntent.setClass(context, PublicActivity.class);
				context.startActivity(replyIntent);
				break;
			case 2:
				Intent profileIntent = new Intent();
				profileIntent.putExtra("userId", feed.user_id);
				profileIntent.setClass(context, HimInformationActivity.class);
				context.startActivity(profileIntent);
				break;
			case 3:
				if (context instanceof CollectActivity) {
					((CollectActivity) context).cancelCollectWeibo();
				} else {
					// Any activity other than CollectActivity is expected to have a public
					// no-argument collectWeibo method; if the method is missing or the call
					// throws, the exception is only printed.
					try {
						Class c = Class.forName(context.getClass().getName());
						Method m = c.getMethod("collectWeibo", null);
						m.invoke(context, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs after either branch, even when the reflective call failed.
				vp.setOnTouchListener(null);
				break;
			case 4:
				Tools.smsShare(context, feed);
				break;
			case 5:
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("确定要删除吗？")
						.setPositiveButton("刪除",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog2,
											int which) {
										// Reached only from the positive button; the negative
										// button has no listener and just closes the dialog.
										Tools.setLocalBlog(vp, baseAdapter);
									}
								}).setNegativeButton("取消", null).show();
				break;
			}
		}
	}
}
