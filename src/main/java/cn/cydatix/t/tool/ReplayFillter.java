/*
 * Builds a vertical list of reply rows inside a given ViewGroup and handles taps on them.
 * createView inflates one row per Feed, fillData writes name, time and text with emoticons and
 * coloured @mentions, and a footer view follows the rows when there are any; getMore removes that
 * footer, appends further rows and re-adds it. Tapping a row opens a dialog to reply, copy the
 * text or open the author's profile, and both the reply button and the reply option start
 * PublicActivity for a result. The mount flag gates both createView and getMore.
 */
package cn.cydatix.t.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.ui.HimUserInformationActivity;
import cn.cydatix.t.ui.PublicActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class ReplayFillter implements View.OnClickListener {

	public Context context;
	public ViewGroup viewGroup;
	/**
	 * The list passed to createView, held by reference; getMore appends to it directly.
	 */
	public ArrayList<Feed> feedList;
	public Integer position = 0;
	public int prePosition = 0;
	public boolean mount = true;
	public int count = 10;
	private WeiBoApplication app = null;
	public ImageView review_btn;// 回复按钮
	private String weiboId;
	public FooterItem footerItem;

	/**
	 * Throws when feedList is empty or has not been set by createView.
	 */
	public String getMaxId() {
		return feedList.get(feedList.size() - 1).id;
	}

	/**
	 * The context must be an Activity, since its Application is cast to WeiBoApplication here and
	 * forwardOperate starts activities for result from it.
	 */
	public ReplayFillter(ViewGroup viewGroup, Context context) {
		this.context = context;
		this.viewGroup = viewGroup;
		app = (WeiBoApplication) ((Activity) context).getApplication();
	}

	/**
	 * Strips HTML, then walks each match of Feed.textPattern: a token starting with "[" becomes an
	 * image taken from the emotion map of the current platform (currentSinaOrCmcc picks the Sina
	 * map), and a token starting with "@" is coloured, excluding its last character. Tokens
	 * missing from the selected map stay plain text.
	 */
	private SpannableStringBuilder biaoqing(String content) {
		SpannableStringBuilder sb = null;
		String text = Html.fromHtml(content).toString();
		Matcher matcher = Feed.textPattern.matcher(text);
		sb = new SpannableStringBuilder(text);
		String tmp = null;
		int start = 0, end = 0;
		Drawable d = null;
		sb.clearSpans();
		while (matcher.find()) {
			start = matcher.start();
			end = matcher.end();
			tmp = text.substring(start, end);

			if (tmp.startsWith("[") && app.emotionHashMap.containsKey(tmp)
					&& !WeiBoApplication.currentSinaOrCmcc) {
				d = context.getResources()
						.getDrawable(app.emotionHashMap.get(tmp));
				// Keeps the drawable's intrinsic size but shifts it 5 pixels right and down.
				d.setBounds(5, 5, d.getIntrinsicWidth() + 5,
						d.getIntrinsicHeight() + 5);
				sb.setSpan(new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE),
						start, end, 33);
				continue;
			}

			if (tmp.startsWith("[") && app.SinaemotionHashMap.containsKey(tmp)
					&& WeiBoApplication.currentSinaOrCmcc) {
				d = context.getResources().getDrawable(
						app.SinaemotionHashMap.get(tmp));
				d.setBounds(5, 5, d.getIntrinsicWidth() + 5,
						d.getIntrinsicHeight() + 5);
				sb.setSpan(new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE),
						start, end, 33);
				continue;
			}
			if (tmp.startsWith("@")) {
				ForegroundColorSpan fcs = new ForegroundColorSpan(
						Color.parseColor("#0094d9"));
				sb.setSpan(fcs, start, end - 1, 33);
			}
		}

		return sb;
	}

	// 创建View
	public void createView(ArrayList<Feed> feedList) {
		// Clears the container every time, so createView replaces rather than appends; it also
		// creates footerItem, so getMore needs createView to have run first.
		if (mount) {
			this.feedList = feedList;
			viewGroup.removeAllViews();
			for (int i = 0; i < feedList.size(); i++) {
				final View convertView = View.inflate(context,
						R.layout.blog_content_comment_list_item, null);
				fillData(convertView, feedList.get(i), i);
				viewGroup.addView(convertView, new ViewGroup.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				setViewClickListen(convertView, i);
			}
			footerItem = new FooterItem(context);
			if (feedList.size() > 0) {
				viewGroup.addView(footerItem.homeListFootView,
						new ViewGroup.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	// 填充数据
	public void fillData(View convertView, final Feed feed,
			final int currentPosition) {
		TextView username = (TextView) convertView.findViewById(R.id.username);
		TextView sendtime = (TextView) convertView.findViewById(R.id.time);
		TextView biaoqin = (TextView) convertView
				.findViewById(R.id.contentView);
		// Overwritten for each row, so after createView this field refers to the last row's
		// button.
		review_btn = (ImageView) convertView.findViewById(R.id.commentBtn);
		WeiBoApplication.themeTools.setThemeImageResource(review_btn,
				"blog_comment_item_comment");
		if (review_btn != null) {
			review_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					forwardOperate(feed, currentPosition);
				}
			});
		}
		username.setText(feed.nickname);
		try {
			// create_time holds seconds, and appending "000" turns it into milliseconds, e.g. 12
			// becomes 12000; if parsing fails the time text is left unchanged.
			sendtime.setText(Tools.getBlogTimestampFormat(new Long(
					feed.create_time + "000").longValue()));
		} catch (Exception e) {
		}
		biaoqin.setText(biaoqing(feed.getText()));

	}

	// 点击自己的回复
	public void forwardOperate(final Feed forward, final int currentPosition) {
		Intent intent = new Intent();
		intent.putExtra("feed", forward);
		// weiboId is added only when it differs from the id of the feed's root item.
		if (!TextUtils.equals(forward.root.id, weiboId))
			intent.putExtra("weiboId", weiboId);

		intent.putExtra("remark_flag", true);
		intent.putExtra("flag", 3);
		intent.putExtra("fromBlogContent", true);
		intent.setClass(context, PublicActivity.class);

		((Activity) context).startActivityForResult(intent, 333);
	}

	/**
	 * Empty; rows get their own listeners in fillData and setViewClickListen.
	 */
	@Override
	public void onClick(View v) {
	}

	// 刷新数据
	public void refreshView(ArrayList<Feed> feedList) {
		// createView also clears the container, and still does nothing when mount is false.
		viewGroup.removeAllViews();
		createView(feedList);
	}

	// 父类监听
	public void setViewClickListen(View convertView, final int position) {
		// position is the row's index into feedList, so the dialog reads the feed from the shared
		// list at tap time.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("微博功能");
				String[] list = { "回复", "复制", "TA的资料" };
				builder.setItems(list, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							forwardOperate(feedList.get(position), position
									+ feedList.size());
							break;
						case 1:
							ClipboardManager cmb = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(Tools.getFeedContent(
									feedList.get(position), true));
							Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT)
									.show();
							break;
						case 2:
							Intent intent = new Intent();
							intent.putExtra("userId",
									feedList.get(position).user_id);
							intent.setClass(context,
									HimUserInformationActivity.class);
							context.startActivity(intent);
							break;
						}
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}

	// 加载更多
	public void getMore(ArrayList<Feed> home_list2) {
		// Removes the footer first so new rows go after existing ones, then re-adds it only if
		// something was appended; with 10 rows and 5 new ones the new rows get indexes 10 to 14.
		// With an empty batch the footer stays removed.
		if (mount) {
			viewGroup.removeView(footerItem.homeListFootView);
			int currentSize = feedList.size();
			for (int i = 0; i < home_list2.size(); i++) {
				final View convertView = View.inflate(context,
						R.layout.blog_content_comment_list_item, null);
				fillData(convertView, home_list2.get(i), i + currentSize);
				viewGroup.addView(convertView, new ViewGroup.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				feedList.add(home_list2.get(i));
				setViewClickListen(convertView, i + currentSize);
			}
			if (home_list2.size() != 0) {
				viewGroup.addView(footerItem.homeListFootView,
						new ViewGroup.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
				footerItem.showProgress(false);
			}
		}
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}

}
