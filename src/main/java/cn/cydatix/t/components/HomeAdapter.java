/*
 * Binds a list of Feed posts into ListView rows, reusing each inflated row through a ViewHolder
 * kept in the row's tag. getView routes every position to getViewFactor, which fills the avatar,
 * badges, name, source, time, text, thumbnails, reposted post and counts. When the host is
 * HomeActivity the list gains one extra leading row that shows only the header layout, and later
 * positions read feedList one index lower. getViewFactor leaves the row's holder in the shared
 * holder field, so showContent must run after it in the same getView call. biaoqing turns
 * bracketed emotion tokens into image spans and @ mentions into colored spans for the body and
 * repost text.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.tool.DataCheckByHanying;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.imgtool.ImageHandler;
import cn.cydatix.t.ui.HimInformationActivity;
import cn.cydatix.t.ui.HomeActivity;
import cn.cydatix.t.ui.ImageShowExActivity;
import cn.cydatix.t.ui.ImageShowOf4Activity;
import cn.cydatix.t.uicomponent.GifHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeAdapter extends BaseAdapter {

	/**
	 * Caches the child views of one inflated home_listview_item row so that recycled rows skip
	 * findViewById; fontSize records the text size last applied to the row's two text views.
	 */
	public static class ViewHolder {
		ImageView headImageView;
		ImageView headImageViewYuan;
		ImageView vImageView;
		ImageView vImageView2;
		TextView userNameTextView;
		TextView timeTextView;

		//转发相关
		ImageView transpondPicture;
		TextView transpondTextView;
		TextView transpondNumText;
		TextView commentNumText;
		

		ImageView pictureImageView;
		ImageView locationImageView;
		ImageView voiceImageView;

		ImageView contentImage;
		ImageView pictureImage;
		ImageView locationImage;
		TextView contentTextView;
		TextView resourceText;
		TextView sourceMiniBlogTextView;
		LinearLayout transpondLayout;
		TextView feedidtxt;
		TextView homeRemarkGap;

		EditText home_public_edit;
		RelativeLayout relativeContent;
		RelativeLayout relativeHeader;
		float fontSize;

	}

	/**
	 * Last holder created or fetched by getViewFactor; showContent acts on whichever row this
	 * field points to at the time.
	 */
	ViewHolder holder = null;
	private Activity context = null;
	private ArrayList<Feed> feedList = null;
	private MyImageGetter imageGetter = null;
	private WeiBoApplication app = null;
	public int lockflag = 0;
	private ListView listView = null;
	/**
	 * Holds the font size taken when a row was last inflated. Each row also keeps its own size in
	 * its holder, and a row bound while app.fontsize differs from that gets its text size reset.
	 */
	private float fontSizeFlag = 16.0F;
	private boolean show=true;
	public String search = null;
	private boolean isSetImageClick = true;
	
	public HomeAdapter(Activity context, ArrayList<Feed> feedList,
			ListView listView, String option) {
		this.context = context;
		this.feedList = feedList;
		this.app = (WeiBoApplication) context.getApplication();
		this.listView = listView;
		imageGetter = new MyImageGetter(context, app.emotionHashMap);
		search = null;
	}
	//查找我的微博的加构造方法
	public HomeAdapter(Activity context, ArrayList<Feed> feedList,
			ListView listView, String option,String search) {
		this.context = context;
		this.feedList = feedList;
		this.app = (WeiBoApplication) context.getApplication();
		this.listView = listView;
		imageGetter = new MyImageGetter(context, app.emotionHashMap);
		this.search = search;
	}
	/**
	 * When show is false the search term is wrapped in '#', so "abc" becomes "#abc#" and only that
	 * marked form is highlighted.
	 */
	public HomeAdapter(Activity context, ArrayList<Feed> feedList,
			ListView listView, String option, String search, boolean show) {
		this.context = context;
		this.feedList = feedList;
		this.app = (WeiBoApplication) context.getApplication();
		this.listView = listView;
		imageGetter = new MyImageGetter(context, app.emotionHashMap);
		this.show=show;
		this.search = search;
		if(!show){
			this.search = "#"+search+"#";
		}
	}
	
	public HomeAdapter(Activity context, ArrayList<Feed> feedList,
			ListView listView, String option, boolean show) {
		this.context = context;
		this.feedList = feedList;
		this.app = (WeiBoApplication) context.getApplication();
		this.listView = listView;
		imageGetter = new MyImageGetter(context, app.emotionHashMap);
		this.search = null;
		this.show=show;
	}
	
	public void setImageOnClick(boolean b){
		isSetImageClick = b;
	}

	@Override
	public int getCount() {
		// HomeActivity gets one extra row for the header at position 0; for example, 5 feeds give
		// a count of 6.
		if(context instanceof HomeActivity){
			return feedList.size()+1;
		}else{
			return feedList.size();
		}
	}


	@Override
	public Object getItem(int position) {
		return feedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private View getViewFactor(final int position, View convertView, ViewGroup parent,boolean isheader){
		// 如果view为空，说明该列表是第一次显示，初始化listview stub，有数据时显示
		if (convertView == null) {
			fontSizeFlag = app.fontsize;
			convertView = View.inflate(context,
					R.layout.home_listview_item, null);
			holder = new ViewHolder();
			// 头像
			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.home_item_icon);

			holder.headImageViewYuan = (ImageView) convertView
					.findViewById(R.id.home_item_headmask);

			holder.vImageView = (ImageView) convertView
					.findViewById(R.id.home_item_vip_loge);

			holder.vImageView2 = (ImageView) convertView
					.findViewById(R.id.home_item_vip2_loge);

			// 用户名
			holder.userNameTextView = (TextView) convertView
					.findViewById(R.id.home_item_username);

			holder.contentImage = (ImageView) convertView
					.findViewById(R.id.home_item_content_image_imageview);
			holder.contentImage.setPadding(5, 5, 5, 5);

			// 发送时间
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.home_item_time);
			;

			// 正文
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.home_item_content_text);

			holder.transpondLayout = (LinearLayout) convertView
					.findViewById(R.id.home_item_transpond_layout);
			// 转发图片
			holder.transpondPicture = (ImageView) convertView
					.findViewById(R.id.home_item_forward_image_imageview);
			holder.transpondPicture.setPadding(5, 5, 5, 5);
			// 转发文字
			holder.transpondTextView = (TextView) convertView
					.findViewById(R.id.home_item_transpond_text);

			// 转发数
			holder.transpondNumText = (TextView) convertView
					.findViewById(R.id.home_item_transpond_num_text);

			// 评论数
			holder.commentNumText = (TextView) convertView
					.findViewById(R.id.home_item_remark_num_text);

			holder.locationImage = (ImageView) convertView
					.findViewById(R.id.home_location);
			holder.pictureImage = (ImageView) convertView
					.findViewById(R.id.home_picture);
			holder.resourceText = (TextView) convertView
					.findViewById(R.id.blog_content_from_tv);
			//不是微博时隐藏来自。。。
			if(!show){
				holder.resourceText.setVisibility(View.GONE);
			}

			holder.relativeContent = (RelativeLayout) convertView
					.findViewById(R.id.relativecontent);
			holder.relativeHeader = (RelativeLayout) convertView
					.findViewById(R.id.relativeheader);
		holder.feedidtxt=(TextView)convertView.findViewById(R.id.feedid);
		holder.home_public_edit=(EditText)convertView.findViewById(R.id.home_public_edit);
		// Each new row gets its own search listener, which calls goSearch on the host Activity.
		holder.home_public_edit.setOnClickListener(new gosearchlisenter());

		holder.homeRemarkGap = (TextView)convertView.findViewById(R.id.home_item_remark_num_gap);
		holder.contentTextView.setTextSize(app.fontsize);
		holder.transpondTextView.setTextSize(app.fontsize);
		holder.fontSize = app.fontsize;
		convertView.setTag(holder);

		} else {
			DataCheckByHanying.writeobj(
					position + "3"
							+ convertView.getTag().getClass().getName(),
					"getViewFactor");
			// A recycled row reuses its holder; every field below is set again, because the row
			// may still show another feed.
			holder = (ViewHolder) convertView.getTag();
		}
		// A header row with no feeds is returned unbound, as there is no feedList entry 0 to read.
		if(isheader && feedList.isEmpty()){
			return convertView;
		}
		//添加头像点击监听响应方法
		
		if(context.getClass().getName().equals("cn.cydatix.t.ui.HomeActivity")||context.getClass().getName().equals("cn.cydatix.t.ui.MessageActivity")){
			holder.headImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The listener holds the feed index it was built with, which for HomeActivity
					// is already shifted down by one.
					intent.putExtra("userId",feedList.get(position).user_id);			    
					intent.setClass(context, HimInformationActivity.class);
					context.startActivity(intent);
				}
			});
		}
		
		// 1.获取信息
		String icon_url = feedList.get(position).icon;

		
		holder.feedidtxt.setText(feedList.get(position).id);
		// Badge rule: "0" or empty hides both, "1" shows the first, "2" or any other value shows
		// the second.
		if(feedList.get(position).vtype.equals("0")||feedList.get(position).vtype.length()<=0){
			holder.vImageView.setVisibility(View.GONE);
			holder.vImageView2.setVisibility(View.GONE);
		}else if(feedList.get(position).vtype.equals("1")){
			holder.vImageView.setVisibility(View.VISIBLE);
			holder.vImageView2.setVisibility(View.GONE);
		}else if(feedList.get(position).vtype.equals("2")){
			holder.vImageView.setVisibility(View.GONE);
			holder.vImageView2.setVisibility(View.VISIBLE);
		}else{
			holder.vImageView.setVisibility(View.GONE);
			holder.vImageView2.setVisibility(View.VISIBLE);
		}
		//fontconfig
		if(holder.fontSize!=app.fontsize){
			holder.contentTextView.setTextSize(app.fontsize);
			holder.transpondTextView.setTextSize(app.fontsize);
			holder.fontSize = app.fontsize;
		}
		//文字模式
		if (app.feedShowMode == 2) {
			holder.headImageViewYuan.setVisibility(View.GONE);
			holder.headImageView.setVisibility(View.GONE);
			holder.vImageView.setVisibility(View.GONE);
		} else {
			holder.headImageView.setVisibility(View.VISIBLE);
				if (icon_url != null && !"".equals(icon_url)) {
					holder.headImageView.setTag(position+"icon");
				}
				// Header rows skip the image load, so only real rows start downloads.
				if(!isheader){
					ImageHandler.getInstance().setImageSource(context,
							holder.headImageView,
							icon_url, R.drawable.default_icon,
							R.drawable.default_icon);
				}
		}
		// 用户名
		if(feedList.get(position).remark!=null
				&& !feedList.get(position).remark.equals("")){
			holder.userNameTextView.setText(feedList.get(position).remark);
		}else{
			holder.userNameTextView.setText(feedList.get(position).nickname);
		}

		// Concatenating with a String turns the Spanned from Html.fromHtml into plain text, so no
		// markup spans reach the view.
		holder.resourceText.setText("来自"
				+ Html.fromHtml(feedList.get(position).source));
		

		// 发送时间
		try {
			if (feedList.get(position).create_time == null) {
				holder.timeTextView.setText("");
			} else {

				// Appending "000" multiplies the seconds by 1000, for example "1300000000" becomes
				// 1300000000000 ms; if parsing throws, the view keeps the text it already had.
				holder.timeTextView.setText(Tools
						.getBlogTimestampFormat(Long.valueOf(feedList.get(
								position).create_time+"000")));
			}
		} catch (Exception e) {
		}
		// The picture marker shows when either this post or its reposted root has a thumbnail.
		if ((feedList.get(position).thumbnail_pic != null && feedList.get(
				position).thumbnail_pic.length() > 0)
				|| (feedList.get(position).root != null && feedList.get(
						position).root.thumbnail_pic != null && feedList
						.get(position).root.thumbnail_pic.length() > 0)) {
			holder.pictureImage.setVisibility(View.VISIBLE);
		} else {
			holder.pictureImage.setVisibility(View.GONE);
		}

		// 正文加载

		if (search != null) {
			String tmp = feedList.get(position).getText();
			int index=tmp.indexOf(search);
			if(show){
				Log.i("king", "黄");
			tmp = tmp.replace(search,
					"<font color=\"#ff9933\">"+ search + "</font>");
			}else{
				Log.i("king", "蓝");
			tmp = tmp.replace(search,
					"<font color=\"#0094d9\">"+ search + "</font>");
			}
			holder.contentTextView.setText(Html.fromHtml(tmp, imageGetter, null));
		}
		// Visibility is reset first because a recycled row may have been hidden for an earlier
		// empty post.
		if (holder.contentTextView.getVisibility() == View.GONE) {
			holder.contentTextView.setVisibility(View.VISIBLE);
		}
		if (feedList.get(position).getText().equals("")) {
			holder.contentTextView.setVisibility(View.GONE);
		}
		// 正文加载
		if (feedList.get(position).getText() != null) {
			String tmp = feedList.get(position).getText();
			// Without a search the HTML is reduced to plain text and then passed to biaoqing for
			// emotion and mention spans.
			if (search == null) {
				holder.contentTextView
						.setText(biaoqing(Html.fromHtml(tmp).toString(), true));
			}

		}
		//微博模式
		final String contentImage_url = feedList.get(position).thumbnail_pic;
		// Thumbnails appear only in mode 0; any other mode hides the content image.
		if (contentImage_url != null && contentImage_url.length() > 0
				&& app.feedShowMode == 0) {
			holder.contentImage.setVisibility(View.VISIBLE);
			if(isSetImageClick){
				holder.contentImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,ImageShowExActivity.class);				
						intent.putExtra("thumbnail_pic", contentImage_url);
						intent.putExtra("image_url", feedList.get(position).original_pic);
						intent.putExtra("preview", true);
						context.startActivity(intent);
					}
				});
				
			}else{
				holder.contentImage.setOnClickListener(null);
				holder.contentImage.setClickable(false);
			}
			// The tag, e.g. "3pic" for feed 3, is set before the load request, so it marks which
			// feed the view now belongs to.
			holder.contentImage.setTag(position+"pic");
			// GIF originals use the animated loading placeholder; both branches use the same
			// failure image.
			if(GifHelper.instance().isGif(feedList.get(position).original_pic)){
				if(!isheader){
					ImageHandler.getInstance().setImageSource(context,
							holder.contentImage, contentImage_url,
							R.drawable.loading_gif, R.drawable.loading_image_failed);
				}
			}else{
				if(!isheader){
					ImageHandler.getInstance().setImageSource(context,
							holder.contentImage, contentImage_url,
							R.drawable.loading_image, R.drawable.loading_image_failed);
				}

			}
		} else {
			holder.contentImage.setVisibility(View.GONE);
		}

		if (feedList.get(position).root != null) {
			holder.transpondLayout.setVisibility(View.VISIBLE);
			holder.transpondPicture.setVisibility(View.VISIBLE);
			// An empty root text is shown as a red deleted-post message and its picture is hidden.
			if ("".equals(feedList.get(position).root.getText())) {
				holder.transpondTextView
						.setText(Html
								.fromHtml("<font color=\"#ff0000\">这条微博已经被删除啦!</font>"));
				holder.transpondPicture.setVisibility(View.GONE);
			} else {
				// Concatenation turns each Spanned into plain text, so the string passed to
				// biaoqing is "nickname : text " with no color spans.
				String tmp = Html
						.fromHtml("<font color=\"#ff0000\">"
								+ feedList.get(position).root.nickname
								+ "</font>")
						+ " : "
						+ Html.fromHtml(feedList.get(position).root.getText()
								+ " ");

				holder.transpondTextView
						.setText(biaoqing(tmp, true));
			}
			// 转发图片
			final String transpondImage_url = feedList.get(position).root.thumbnail_pic;
			if (transpondImage_url != null && transpondImage_url.length() > 0
					&& app.feedShowMode == 0) {
				final String renameTranspondImage_url = transpondImage_url;
				if(isSetImageClick){
					holder.transpondPicture.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						    Intent intent = null;
							// On SDK levels below 7 the repost image opens in
							// ImageShowOf4Activity; otherwise it opens in ImageShowExActivity.
							if (app.phoneMobileSDKVersion < 7) {
							    intent = new Intent(context, ImageShowOf4Activity.class);
							} else {
                                intent = new Intent(context, ImageShowExActivity.class);
							}
							intent.putExtra("thumbnail_pic", transpondImage_url);
							intent.putExtra("image_url", feedList.get(position).root.original_pic);
							intent.putExtra("preview", true);
							context.startActivity(intent);
						}
					});
				}else{
					holder.transpondPicture.setOnClickListener(null);
					holder.transpondPicture.setClickable(false);
				}
				holder.transpondPicture.setTag(position+"pic");
				if(GifHelper.instance().isGif(feedList.get(position).root.original_pic)){
					if(!isheader){
						ImageHandler.getInstance().setImageSource(context,
								holder.transpondPicture,
								renameTranspondImage_url, R.drawable.loading_gif,
								R.drawable.loading_image_failed);
					}
				}else{
					if(!isheader){
						ImageHandler.getInstance().setImageSource(context,
								holder.transpondPicture,
								renameTranspondImage_url, R.drawable.loading_image,
								R.drawable.loading_image_failed);
					}

				}

			} else {
				holder.transpondPicture.setVisibility(View.GONE);
			}
		} else {
			holder.transpondLayout.setVisibility(View.GONE);
		}
		// The counts are compared as text, so only the exact "0" value for both hides them; for
		// example, forward 0 and replies 3 shows "转发(0)" and "评论(3)".
		if ("0".equals(feedList.get(position).forward_count + "")
				&& "0".equals(feedList.get(position).replies_count + "")) {
			holder.transpondNumText.setVisibility(View.GONE);
			holder.commentNumText.setVisibility(View.GONE);
			holder.homeRemarkGap.setVisibility(View.GONE);
		}else{
			holder.homeRemarkGap.setVisibility(View.VISIBLE);
			holder.transpondNumText.setVisibility(View.VISIBLE);
			holder.transpondNumText.setText("转发("+feedList.get(position).forward_count+")");
			holder.commentNumText.setVisibility(View.VISIBLE);
			holder.commentNumText.setText("评论("+feedList.get(position).replies_count+")");
		}
		return convertView;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataCheckByHanying.writeobj(position, "getView");
		if(context instanceof HomeActivity){
			DataCheckByHanying.writeobj(position + "1", "getView");
			// 首页第一行为头部
			if(position==0){
				
				if (convertView == null) {
					DataCheckByHanying.writeobj(position + "2", "getView");
					convertView = getViewFactor(position, convertView, parent, true);
					holder = (ViewHolder) convertView.getTag();
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				showContent(false);
			}else{
				DataCheckByHanying.writeobj(position + "3", "getView");
				int new_position=position-1;
			convertView = getViewFactor(new_position, convertView, parent, false);
			showContent(true);
			}
		}else{
			convertView = getViewFactor(position, convertView, parent, false);
			DataCheckByHanying.writeobj(position + "4", "getView");

		}
		return convertView;
	}
	/**
	 * Toggles between the content and header layouts of the row held in the holder field; call it
	 * only right after that field was set for the same row.
	 */
	public void showContent(boolean show){
		if(show){
			holder.relativeContent.setVisibility(View.VISIBLE);
			holder.relativeHeader.setVisibility(View.GONE);
		}else{
			holder.relativeContent.setVisibility(View.GONE);
			holder.relativeHeader.setVisibility(View.VISIBLE);
		}
	}
	//搜素我的微博,加查询字符串
	public void setSearch(String search){
		
		this.search = search;
		
	}
	
	/**
	 * Passes no extra pattern, so only emotion and mention spans are added.
	 */
	private SpannableStringBuilder biaoqing(String tansString, boolean isAdapter) {
		return biaoqing(tansString, isAdapter, null);
	}

	private SpannableStringBuilder biaoqing(String tansString,
			boolean isAdapter, String textclick) {

		// Matching runs on the text plus one trailing space, and all span offsets index into that
		// longer string.
		String result = tansString + " ";
		Matcher m;
		// isAdapter selects Feed.homeadapterpattern; otherwise Feed.textPattern is used.
		if (isAdapter) {
			m = Feed.homeadapterpattern.matcher(result);
		} else {
			m = Feed.textPattern.matcher(result);
		}
		SpannableStringBuilder ss = new SpannableStringBuilder(result);
		ss.clearSpans();
		// 把符合条件的变成表情图片
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			String token = result.substring(start, end);
			// 普通表情
			if (token.startsWith("[")
					&& app.emotionHashMap.containsKey(token)
					&& !WeiBoApplication.currentSinaOrCmcc) {
				Drawable largedrawale = context.getResources().getDrawable(
						app.emotionHashMap.get(token));
				// The drawable needs bounds before an ImageSpan can draw it; its intrinsic size is
				// used.
				largedrawale.setBounds(0, 0,
						largedrawale.getIntrinsicWidth(),
						largedrawale.getIntrinsicHeight());
				ss.setSpan(new ImageSpan(largedrawale,
						ImageSpan.ALIGN_BASELINE), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (token.startsWith("[")
					&& app.SinaemotionHashMap.containsKey(token)
					&& WeiBoApplication.currentSinaOrCmcc)
			{
				Drawable largedrawale = context.getResources().getDrawable(
						app.SinaemotionHashMap.get(token));
				largedrawale.setBounds(0, 0,
						largedrawale.getIntrinsicWidth(),
						largedrawale.getIntrinsicHeight());
				ss.setSpan(new ImageSpan(largedrawale,
						ImageSpan.ALIGN_BASELINE), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (token.startsWith("@")) {
				ForegroundColorSpan tag = new ForegroundColorSpan(
						Color.parseColor("#0094d9"));
				// The mention color covers the match except its last character.
				ss.setSpan(tag, start, end - 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// The optional regex is colored orange or light blue depending on show;
		// EXCLUSIVE_INCLUSIVE lets the span grow over text inserted at its end.
		if (textclick != null) {
			Pattern pattern = Pattern.compile(textclick);
			Matcher matcher = pattern.matcher(result);
			while (matcher.find()) {
				int matchStart = matcher.start();
				int matchEnd = matcher.end();
				if(show){
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9933")), matchStart, matchEnd,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}else{
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5CACEE")), matchStart, matchEnd,
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				
			}
		}
		return ss;
	}
	
	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
	}
	
	/**
	 * Writes new counts into the feed at the given index of feedList, without the header shift,
	 * then redraws the list.
	 */
	public void setFeedCount(String replies,String forward,int position){
		feedList.get(position).forward_count = forward;// 转发数
		feedList.get(position).replies_count = replies;// 评论数
		this.notifyDataSetChanged();
	}

	
	
	/**
	 * Looks up a public no-argument goSearch method on the host Activity and calls it; if there is
	 * none, the exception is printed and the click does nothing.
	 */
	public class gosearchlisenter implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// 通过反射调用宿主Activity的goSearch方法
			try {
			context.getClass().getMethod("goSearch").invoke(context);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
