/*
 * Binds a list of Feed objects to feed_list_item rows. Each row shows an avatar, the name with a
 * VIP mark, the time and source, text with emoticons and blue highlights, an optional picture, an
 * optional reposted feed and comment and repost counters. setData supplies the list, and delete,
 * setFeedCount and setSearch change it and call notifyDataSetChanged so getView redraws. Avatar
 * bitmaps decoded after download are kept in bmps as soft references; getView checks them before
 * downloading again and clear recycles them. The comment, repost and picture views are wired to
 * onClick, which reads the Feed stored in the view's tag to choose and start the next activity.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.tool.MD5;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.imgtool.ImageHandler;
import cn.cydatix.t.ui.BlogContentActivity;
import cn.cydatix.t.ui.ImageBrowerActivity;
import cn.cydatix.t.ui.MessageActivity2;
import cn.cydatix.t.ui.NewLoginActivity;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.webviewActivity;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//自定义Adapter  
public class WeiboFeedListAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater mInflater;
	private Activity activity;
	private List<Feed> feedList;
	private WeiBoApplication app;
	/**
	 * Avatar cache. getView looks entries up by ImageHandler.storagePath plus the MD5 of the icon
	 * URL, and downloadImage stores them under the path its callback reports. Soft references let
	 * the collector drop bitmaps under memory pressure, so every read goes through isBitmapEnable.
	 */
	private HashMap<String, SoftReference<Bitmap>> bmps;
	/**
	 * Term set by setSearch; when it is not blank, biaoqing highlights it in every row.
	 */
	private String search;

	/**
	 * genStoragePath runs here, before getView builds any cache key from ImageHandler.storagePath.
	 */
	public WeiboFeedListAdapter(Activity activity) {
		this.mInflater = LayoutInflater.from(activity);
		this.activity = activity;
		app = (WeiBoApplication) activity.getApplication();
		bmps = new HashMap<String, SoftReference<Bitmap>>();
		ImageHandler.genStoragePath();
		tempDate = new Date();
	}
	/**
	 * Overload used by getView: it ignores its Object argument and always adds the link-icon pass
	 * with Feed.HTTP_REGEX_PATTERN.
	 */
	private SpannableStringBuilder biaoqing(String content,boolean needFont,Object object) {
		return biaoqing(content, needFont, Feed.HTTP_REGEX_PATTERN, null);
	}
	
	/********
	 * 表情转换，然后设置高亮颜色 need Highlight 是否需要高亮
	 * 
	 * @param content
	 * @return
	 */
	private SpannableStringBuilder biaoqing(String content,boolean needFont ,String pattern,Object object) {
		// A space is appended before matching, so the returned text is one character longer than
		// content and all span indices refer to this padded string.
		content += " ";
		Matcher m;
		String URL_REGEX_PATTERN ;
		// needFont picks the full home-timeline pattern, plus the search term when one is set;
		// otherwise only Feed.textPattern is used.
		if (needFont) {
			URL_REGEX_PATTERN = Feed.hometimelineRegexPattern;
			// Rebuilt on every call into the shared static Feed.homeadapterpattern. The search
			// text is quoted and joined as a regex alternative, so its characters match literally,
			// and matched terms get the same blue as links.
			Feed.homeadapterpattern = Pattern
					.compile(
							((search != null) && search.trim().length() > 0) ? URL_REGEX_PATTERN
									+ "|" + Pattern.quote(search)
									: URL_REGEX_PATTERN, Pattern.CASE_INSENSITIVE);
			m = Feed.homeadapterpattern
					.matcher(content);
		} else {
			m = Feed.textPattern.matcher(content);
		}

		SpannableStringBuilder ssb = new SpannableStringBuilder(content);
		ssb.clearSpans();
		// For each match, a bracketed key found in the emotion map for the current network becomes
		// an inline image at its intrinsic size. emotionHashMap is used when currentSinaOrCmcc is
		// false and SinaemotionHashMap when it is true; any other match is colored blue.
		while (m.find()) {
			int s = m.start();
			int e = m.end();
			final String key = content.substring(s, e);

			if (key.startsWith("[") && app.emotionHashMap.containsKey(key) && !WeiBoApplication.currentSinaOrCmcc) {
				Drawable drawable =
				app.getResources().getDrawable(app.emotionHashMap.get(key));
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				ImageSpan is = new ImageSpan(drawable,
						ImageSpan.ALIGN_BASELINE);
				ssb.setSpan(is, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				continue;
			}
			if (key.startsWith("[") && app.SinaemotionHashMap.containsKey(key) && WeiBoApplication.currentSinaOrCmcc) {
				Drawable drawable =
					app.getResources().getDrawable(app.SinaemotionHashMap.get(key));
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				ImageSpan is = new ImageSpan(drawable,
						ImageSpan.ALIGN_BASELINE);
				ssb.setSpan(is, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				continue;
			}
			// Mentions are colored only up to e - 1, so the last matched character keeps its
			// normal color; for a match covering indices 0 to 4, only 0 to 3 turns blue.
			if (key.startsWith("@")) {
				ForegroundColorSpan fcs = new ForegroundColorSpan(
						Color.parseColor("#3399ff"));
				((SpannableStringBuilder) ssb).setSpan(fcs, s, e - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				ForegroundColorSpan fcs = new ForegroundColorSpan(
						Color.parseColor("#3399ff"));
				((SpannableStringBuilder) ssb).setSpan(fcs, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// Second pass: each match of pattern is drawn as the theme's feed_url_img icon instead of
		// its text. This runs after the color pass, so the image span sits over a link that was
		// already colored.
		if (pattern != null) {
			m = Pattern.compile(pattern).matcher(content);
			while (m.find()) {
				int s = m.start();
				int e = m.end();
				Drawable drawable = WeiBoApplication.themeTools
						.getThemeDrawable("feed_url_img");
				// Bounds start at 10, which shifts the icon 10 px right while keeping its size; an
				// icon 20 px wide gets bounds 10 to 30.
				drawable.setBounds(10, 0,
						drawable.getIntrinsicWidth() + 10, drawable.getIntrinsicHeight());
				ImageSpan is = new ImageSpan(drawable,
						ImageSpan.ALIGN_BOTTOM);
				ssb.setSpan(is, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ssb;
	}

	/**
	 * Downloads asynchronously through ImageHandler. Because rows are recycled, the bitmap is set
	 * only if the view's tag still equals this URL, but it is cached either way. Progress and
	 * failure are ignored, which leaves the default icon in place.
	 */
	private void downloadImage(final String url, final ImageView view) {
		ImageHandler.getInstance().downloadImage(url, new ImageHandler.DownloadCallback() {
			@Override
			public void onSuccess(String path) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (url.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
				bmps.put(path,new SoftReference<Bitmap>(bitmap));
			}

			@Override
			public void onProcess(int total, int cur) {
			}

			@Override
			public void onFailure() {
			}
		});
	}
	
	/**
	 * One Date reused for each row's time formatting, so getView does not allocate a new one per
	 * row.
	 */
	private Date tempDate;

	/**
	 * Recycles every still-live cached bitmap and then empties the map. Call it only when no row
	 * is still showing these bitmaps, because a recycled Bitmap cannot be drawn.
	 */
	public void clear() {
		if (bmps!=null) {
			for (String key : bmps.keySet()) {
				if (isBitmapEnable(key)) {
					bmps.get(key).get().recycle();
				}
			}
			bmps.clear();
		}
	}

	/**
	 * An index at or beyond the list size is ignored without notifying.
	 */
	public void delete(int position){
		if (feedList!=null && feedList.size()>position) {
			feedList.remove(position);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Matches by id, removes only the first feed with that id, and notifies even when nothing was
	 * removed.
	 */
	public void delete(Feed feed){
		if (feedList==null) {
			return;
		}
		for (int i = 0; i < feedList.size(); i++) {
			if (feedList.get(i).id.equals(feed.id)) {
				feedList.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return feedList == null ? 0 : feedList.size();
	}

	/**
	 * Returns null when no list is set; otherwise position must be inside the list.
	 */
	public Object getItem(int position) {
		return feedList==null?null:feedList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holds the child views found once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		ImageView home_item_headmask;
		TextView home_item_username;
		TextView home_item_describe;
		ImageView hasImg;
		TextView home_item_content_text;
		ImageView contentImg;

		View repeatLayout;
		TextView home_item_repeat_content_text;
		ImageView repeatContentImg;

		View commentBtnLayout;
		TextView commentLabel;

		View repeatBtnLayout;
		TextView repeatLabel;
		ImageView list_v_divider;
		ImageView list_v_divider1;
	}

	/**
	 * On first inflation this finds the views, applies theme drawables and colors once, and
	 * registers this adapter as the click listener; reused rows only rebind feed data. Because
	 * rows are recycled, the branches below set visibility both ways, so a reused row hides a
	 * previous feed's picture or repost.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.feed_list_item,null);
			holder = new ViewHolder();
			holder.home_item_headmask = (ImageView) convertView
					.findViewById(R.id.home_item_headmask);
			holder.home_item_username = (TextView) convertView
					.findViewById(R.id.home_item_username);
			holder.home_item_describe = (TextView) convertView
					.findViewById(R.id.home_item_describe);
			
			holder.hasImg = (ImageView) convertView.findViewById(R.id.hasImg);
			WeiBoApplication.themeTools.setThemeImageResource(holder.hasImg,"has_img_notify");
			
			convertView.setTag(holder);

			holder.home_item_content_text = (TextView) convertView
					.findViewById(R.id.home_item_content_text);
			holder.contentImg = (ImageView) convertView
					.findViewById(R.id.contentImg);

			holder.repeatLayout = convertView.findViewById(R.id.repeatLayout);
			WeiBoApplication.themeTools.setThemeViewBackground(holder.repeatLayout,"weibo_feed_repeat_bg");
			
			holder.home_item_repeat_content_text = (TextView) convertView
					.findViewById(R.id.home_item_repeat_content_text);
			holder.repeatContentImg = (ImageView) convertView
					.findViewById(R.id.repeatContentImg);

			holder.commentBtnLayout = convertView
					.findViewById(R.id.commentBtnLayout);
			WeiBoApplication.themeTools.setThemeViewBackground(holder.commentBtnLayout,"weibo_feed_repeat_bg");
			Drawable d = WeiBoApplication.themeTools.getThemeDrawable("icon_edit");
			holder.commentLabel = (TextView) convertView.findViewById(R.id.commentLabel);
			holder.commentLabel.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
			holder.commentLabel.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));
			holder.repeatBtnLayout = convertView.findViewById(R.id.repeatBtnLayout);

			holder.list_v_divider = (ImageView) convertView.findViewById(R.id.list_v_divider);
			WeiBoApplication.themeTools.setThemeImageResource(holder.list_v_divider,"list_v_divider");
			
			holder.list_v_divider1 = (ImageView) convertView.findViewById(R.id.list_v_divider_1);
			WeiBoApplication.themeTools.setThemeImageResource(holder.list_v_divider1,"list_v_divider");
			
			WeiBoApplication.themeTools.setThemeViewBackground(holder.repeatBtnLayout,"weibo_feed_repeat_bg");
			
			holder.repeatLabel = (TextView) convertView.findViewById(R.id.repeatLabel);
			holder.repeatLabel.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));
			d = WeiBoApplication.themeTools.getThemeDrawable("feed_icon_repeat");
			holder.repeatLabel.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

			holder.commentBtnLayout.setOnClickListener(this);
			holder.repeatBtnLayout.setOnClickListener(this);
			holder.contentImg.setOnClickListener(this);
			holder.repeatContentImg.setOnClickListener(this);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Feed feed = feedList.get(position);
		// A keyed tag is used so the Feed does not overwrite the ViewHolder stored in the plain
		// tag.
		convertView.setTag(R.id.resId,feed);
		// The avatar is reset to the default icon, and the view is tagged with the icon URL that
		// downloadImage compares against before setting the bitmap.
		holder.home_item_headmask.setImageResource(R.drawable.default_icon);
		holder.home_item_headmask.setTag(feed.icon);
		if (feed.icon != null) {
			String key = ImageHandler.storagePath + MD5.md5(feed.icon);
			if (isBitmapEnable(key)) {
				holder.home_item_headmask.setImageBitmap(bmps.get(key).get());
			} else {
				downloadImage(feed.icon, holder.home_item_headmask);
			}
		}
		holder.home_item_username.setText(feed.nickname);
		
		// A vtype of "0" gives no mark; any other value shows icon_vip at the right, and a null
		// drawable clears the mark left by an earlier row.
		setUserVip(!feed.vtype.equals("0"),holder.home_item_username);

		SpannableStringBuilder describe = new SpannableStringBuilder();
		// create_time is in seconds, and appending "000" turns it into milliseconds, so "12"
		// becomes 12000.
		tempDate.setTime(Long.parseLong(feed.create_time+"000"));
		
		describe.append(Tools.getBlogDatestampFormat(tempDate.getTime()));
		
		if (feed.source != null) {
			describe.append(" 来自");
			// source is parsed as HTML to keep only its text; toString on the next line drops any
			// spans it produced.
			describe.append(Html.fromHtml(feed.source));
		}
		holder.home_item_describe.setText(describe.toString());
		
		holder.home_item_content_text.setTextSize(WeiBoApplication.fontsize);
		if (feed.text != null) {
			// A repost with blank text gets the placeholder text "转发微博", written into the Feed
			// itself.
			if (feed.root!=null && feed.text.trim().length() == 0) {
				feed.text = "转发微博";
			} 
			holder.home_item_content_text.setText(biaoqing(feed.text, true,feed));
		} else {
			holder.home_item_content_text.setText("");
		}
		
		// setImageBitmap(null) clears the previous row's picture before ImageHandler loads this
		// one, with loading_image_failed as the fallback. The Feed is placed in the tag for
		// onClick.
		if (feed.bmiddle_pic != null && feed.bmiddle_pic.length() > 0) {
			holder.contentImg.setTag(feed);
			holder.contentImg.setVisibility(View.VISIBLE);
			holder.hasImg.setVisibility(View.VISIBLE);
			holder.contentImg.setImageBitmap(null);
			ImageHandler.getInstance().setImageSource(activity, 
					holder.contentImg, feed.bmiddle_pic, R.drawable.loading_image_failed);
		} else {
			holder.contentImg.setVisibility(View.GONE);
			holder.hasImg.setVisibility(View.GONE);
		}

		if (feed.root != null) {
			holder.repeatLayout.setVisibility(View.VISIBLE);
			Feed rpFeed = feed.root;
			holder.home_item_repeat_content_text.setTextSize(WeiBoApplication.fontsize);
			if (rpFeed.text != null) {
				// The reposted author's nickname and colon are colored blue; the span end of
				// length + 1 includes the colon, so for a nickname "Li" indices 0 to 3 cover
				// "Li:".
				SpannableStringBuilder ssb = new SpannableStringBuilder(rpFeed.nickname + ":");
				ssb.append(biaoqing(rpFeed.text,true,rpFeed));
				ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3399ff")), 0,
						rpFeed.nickname.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.home_item_repeat_content_text.setText(ssb);
			}
			if (rpFeed.bmiddle_pic != null
					&& rpFeed.bmiddle_pic.length() > 0) {
				holder.repeatContentImg.setTag(rpFeed);
				holder.repeatContentImg.setVisibility(View.VISIBLE);
				holder.repeatContentImg.setImageBitmap(null);
				ImageHandler.getInstance().setImageSource(activity, 
						holder.repeatContentImg, rpFeed.bmiddle_pic, 
						R.drawable.loading_image_failed);
			} else {
				holder.repeatContentImg.setVisibility(View.GONE);
			}
		} else {
			holder.repeatLayout.setVisibility(View.GONE);
		}
		holder.commentBtnLayout.setTag(feed);
		// Counts are strings; a positive count is shown as the label, and an empty or zero count
		// shows the fixed word instead.
		if (feed.replies_count!=null && feed.replies_count.length()>0 &&
				Integer.parseInt(feed.replies_count)>0) {
			holder.commentLabel.setText(feed.replies_count);
		}else{
			holder.commentLabel.setText("评论");
		}
		holder.repeatBtnLayout.setTag(feed);
		if (feed.forward_count!=null && feed.forward_count.length()>0 && 
				Integer.parseInt(feed.forward_count)>0) {
			holder.repeatLabel.setText(feed.forward_count);
		}else{
			holder.repeatLabel.setText("转发");
		}
		return convertView;
	}

	/**
	 * True only when an entry exists, its soft reference has not been cleared and its bitmap is
	 * not recycled.
	 */
	public boolean isBitmapEnable(String key) {
		return bmps.get(key) != null && bmps.get(key).get() != null &&
				!bmps.get(key).get().isRecycled();
	}

	/**
	 * Opens NewLoginActivity with currentEnvironment set to "cmcc".
	 */
	private void toCmcclogin(){
		Intent tUserLoginIntent = new Intent(activity,NewLoginActivity.class);
		tUserLoginIntent.putExtra("currentEnvironment", "cmcc");
		
		activity.startActivity(tUserLoginIntent);
	}
	
	@Override
	public void onClick(View v) {
		// The comment and repost branches first send a user who is not logged in to login; the
		// picture branch needs no login.
		if (v.getId()==R.id.commentBtnLayout) {
			if (WeiBoApplication.user==null) {
				toCmcclogin();
				return;
			}
			Feed item = (Feed) v.getTag();
			if (item!=null) {
				// With no comments yet, the user goes to PublicActivity with flag 3 to write one.
				// With comments but an empty id, a toast is shown. Otherwise BlogContentActivity
				// is started with request code 13, so the host's onActivityResult receives its
				// result. When the host is MessageActivity2, remark_flag and rootId are added as
				// well.
				if (item.replies_count == null || item.replies_count.length() == 0
						|| Integer.parseInt(item.replies_count) == 0) {
					Intent it = new Intent();
					if(activity instanceof MessageActivity2){
						it.putExtra("remark_flag", true);
						it.putExtra("rootId", item.root_id);
					}
					it.putExtra("flag", 3);
					it.putExtra("feed", item);
					it.setClass(activity, PublicActivity.class);
					activity.startActivity(it);
				}else if(item.id == null || item.id.equals("")){
					Toast.makeText(activity, "已注销用户", Toast.LENGTH_SHORT).show();
				} else {
					Intent it = new Intent(activity,BlogContentActivity.class);
					it.putExtra("feed", item);
					it.putExtra("activityName", getClass().getName());
					activity.startActivityForResult(it,13);
				}
			}
		} else if (v.getId()==R.id.repeatBtnLayout) {
			if (WeiBoApplication.user==null) {
				toCmcclogin();
				return;
			}
			Feed item = (Feed) v.getTag();
			if (item != null) {
				Intent it = new Intent();
				// Flag 2 opens PublicActivity for a repost; it gets the same MessageActivity2
				// extras as a comment.
				it.putExtra("flag", 2);
				it.putExtra("feed", item);
				if(activity instanceof MessageActivity2){
					it.putExtra("remark_flag", true);
					it.putExtra("rootId", item.root_id);
				}
				it.setClass(activity, PublicActivity.class);
				activity.startActivity(it);
			}
		} else if (v.getId() == R.id.contentImg
				|| v.getId() == R.id.repeatContentImg) {
			// The tag holds either the feed or its reposted root, so tapping either picture opens
			// that feed's original_pic, with thumbnail_pic shown as a preview.
			Feed feed = (Feed) v.getTag();
			if (feed != null) {
				Intent it = new Intent(activity, ImageBrowerActivity.class);
				it.putExtra("thumbnail_pic", feed.thumbnail_pic);
				it.putExtra("image_url", feed.original_pic);
				it.putExtra("preview", true);
				activity.startActivity(it);
			}
		} else if (v.getId()==R.id.clickTag) {
			Intent i = new Intent(activity,webviewActivity.class);
			i.putExtra("url","");
			activity.startActivity(i);
		}
	}

	/**
	 * Keeps the given list reference, so delete and setFeedCount change the caller's list.
	 */
	public void setData(List<Feed> list) {
		feedList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * position must index the current list; both counts are replaced before the single redraw.
	 */
	public void setFeedCount(String replyCount,String forwardCount,int position){
		feedList.get(position).forward_count = forwardCount;
		feedList.get(position).replies_count = replyCount;
		notifyDataSetChanged();
	}

	private void setUserVip(boolean isVip,TextView textView){
		Drawable d = null;
		if (isVip) {
			Resources re = textView.getContext().getResources();
			d = re.getDrawable(R.drawable.icon_vip);
		}
		textView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
	}
	/**
	 * The redraw makes the next getView call rebuild the highlight pattern in biaoqing with this
	 * term.
	 */
	public void setSearch(String search) {
		this.search = search;
		notifyDataSetChanged();
	}
}
