/*
 * Shows the about screen with the current version and three themed rows. The rows open a user
 * profile, a post composer with prefilled text, or the app's market page for rating.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;

/**
 * 关于我们
 */
public class AboutMeActivity extends BasicActivity implements View.OnClickListener {
	/** 关注移动微博 **/
	private View about_me_attention_btn;
	/** 推荐给好友 **/
	private View about_me_recommend_btn;
	/** 给我们一个评价 **/
	private View about_me_evaluate_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_me);
		setTitle();
		about_me_attention_btn = findViewById(R.id.about_me_attention_btn);
		// Each row gets pressed and normal backgrounds from the current theme.
		WeiBoApplication.themeTools.setThemeViewBackground(about_me_attention_btn, "list_item_bg_press",
				"list_item_bg_normal", true);
		about_me_recommend_btn = findViewById(R.id.about_me_recommend_btn);
		WeiBoApplication.themeTools.setThemeViewBackground(about_me_recommend_btn, "list_item_bg_press",
				"list_item_bg_normal", true);
		about_me_evaluate_btn = findViewById(R.id.about_me_evaluate_btn);
		WeiBoApplication.themeTools.setThemeViewBackground(about_me_evaluate_btn, "list_item_bg_press",
				"list_item_bg_normal", true);
		about_me_attention_btn.setOnClickListener(this);
		about_me_recommend_btn.setOnClickListener(this);
		about_me_evaluate_btn.setOnClickListener(this);

		versionTextView = (TextView) findViewById(R.id.about_version);
		versionTextView.setText("当前版本:" + WeiBoApplication.SHOW_VERSION);

	}

	private TextView versionTextView;

	public void setTitle() {
		setTitle(R.string.more_aboutme);
		setBack();
	}

	public void onClick(View v) {
		// Attention row while a user is logged in: clears currentSinaOrCmcc, then opens
		// HimUserInformationActivity with a fixed userId extra.
		if (v == about_me_attention_btn && WeiBoApplication.user != null) {// 关注移动微博
			WeiBoApplication.currentSinaOrCmcc = false;
			Intent intent = new Intent();
			intent.putExtra("userId", "27404189");
			intent.setClass(this, HimUserInformationActivity.class);
			startActivity(intent);
		} else if (v == about_me_recommend_btn) { // 推荐给好友

			Intent intent = new Intent(this, PublicActivity.class);
			intent.putExtra("feedback", "移动微博客户端挺不错的，你也装一个来试一下吧。http://shorturl.example/app ");
			startActivity(intent);
		} else if (v == about_me_attention_btn && WeiBoApplication.user == null) {
			Toast.makeText(this, "请先登录移动微博，谢谢！", Toast.LENGTH_SHORT).show();
		} else if (v == about_me_evaluate_btn) {// 给我们一个评价

			// 市场
			try {
				Uri uri = Uri.parse("market://details?id=cn.cydatix.t");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// NO_HISTORY keeps the market screen out of the back stack once the user leaves
				// it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(AboutMeActivity.this, "您的机子里没有安装安卓市场", Toast.LENGTH_SHORT).show();
			}
		}
		// Every click, whether handled above or not, is also passed on to BasicActivity.onClick.
		super.onClick(v);
	}
}
