package cn.cydatix.t.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.User;

import java.util.HashMap;

/**
 * The timeline tabs of one account: home, @me, comments, private messages (CMCC accounts only)
 * and profile. The account is the one the caller picks; each tab shows that account's unread
 * count.
 */
public class CMCCTabActivity extends TabActivity {
	/** Unread totals last told for each account, kept in preferences by TitleNotify */
	public static int sinaUnread;
	public static int cmccUnread;
	/** New followers of the current account, as of the last onNotify */
	public static int follower_unread;
	/** Whether each kind of new message has been looked at since the last alert */
	public static boolean at_status;
	public static boolean attention_status;
	public static boolean comment_status;
	public static boolean message_status;

	private static CMCCTabActivity current;

	private TabHost tabHost;
	/** Unread badge of each tab, by tab tag */
	private HashMap<String, TextView> badges = new HashMap<String, TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The account is chosen before the tabs start, since every tab reads it.
		Intent intent = getIntent();
		if (intent.getBooleanExtra("IsFromTitleNotify", false)) {
			WeiBoApplication.currentSinaOrCmcc = intent.getBooleanExtra("IsSina", false);
		} else if (intent.hasExtra("FromNewFirstIsSina")) {
			WeiBoApplication.currentSinaOrCmcc = intent.getBooleanExtra("FromNewFirstIsSina", false);
		}
		setContentView(R.layout.cmcc_tab);
		tabHost = getTabHost();
		addTab("tabHome", "首页", R.drawable.buttomicon_home_show, HomeActivity.class);
		addTab("tabMessage", "@我", R.drawable.buttomicon_at_me_show, MessageActivity.class);
		addTab("tabPlaza", "评论", R.drawable.buttomicon_comment_show, MessageActivity2.class);
		// Private messages are a CMCC service.
		if (!WeiBoApplication.currentSinaOrCmcc) {
			addTab("tabMore", "私信", R.drawable.buttonmicon_private_msg_show, PrivateMessage.class);
		}
		addTab("tabProfile", "我的", R.drawable.buttomicon_person_show, MyInformationActivity.class);
		current = this;
		onNotify();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (current == this) {
			current = null;
		}
	}

	private void addTab(String tag, String label, int icon, Class<?> activity) {
		View indicator = View.inflate(this, R.layout.cmcc_tab_indicator, null);
		TextView title = (TextView) indicator.findViewById(R.id.tv_tab);
		title.setText(label);
		title.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		badges.put(tag, (TextView) indicator.findViewById(R.id.tab_unread));
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator)
				.setContent(new Intent(this, activity)));
	}

	/** Shows the tab with this tag; a tag this account has no tab for is ignored. */
	public void setTab(String tag) {
		tabHost.setCurrentTabByTag(tag);
	}

	/** Leaves the tabs for the screen that opened them. */
	public void exit() {
		finish();
	}

	/**
	 * Shows the current account's unread counts on the tabs. Callers call it after clearing a
	 * count; it does nothing while no tab screen is open.
	 */
	public static void onNotify() {
		final CMCCTabActivity activity = current;
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showUnread();
			}
		});
	}

	private void showUnread() {
		User user = WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser
				: WeiBoApplication.user;
		if (user == null) {
			follower_unread = 0;
			for (TextView badge : badges.values()) {
				badge.setVisibility(View.GONE);
			}
			return;
		}
		follower_unread = user.follower_unread;
		showBadge("tabHome", user.status_unread);
		showBadge("tabMessage", user.at_unread);
		showBadge("tabPlaza", user.comment_unread);
		showBadge("tabMore", user.message_unread);
		showBadge("tabProfile", user.follower_unread);
	}

	private void showBadge(String tag, int count) {
		TextView badge = badges.get(tag);
		if (badge == null) {
			return;
		}
		if (count > 0) {
			badge.setText(String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
	}
}
