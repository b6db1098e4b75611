/*
 * Renders a chat thread in which each Conversation is shown either as a right-hand bubble for the
 * current user or as a left-hand bubble for the other party, each with its avatar, time and text.
 * The constructor takes both avatar URLs and the other party's id, and getView uses them for the
 * images and for the profile screen opened by the left avatar. Message text goes through
 * httpAnalytic, which strips HTML and wraps each web address in a MyURLSpan that opens
 * webviewActivity when tapped.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.Conversation;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.imgtool.ImageHandler;
import cn.cydatix.t.ui.HimUserInformationActivity;
import cn.cydatix.t.ui.MyInformationActivity;
import cn.cydatix.t.ui.webviewActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivateMsgDetailAdapter extends BaseAdapter {
	private ViewDetailHolder holder = null;
	private Activity context = null;
	private ArrayList<Conversation> stringList = null;
	/**
	 * Avatar URL of the current user, shown on every sent message.
	 */
	private String url = "";
	
	/**
	 * Avatar URL of the other party, shown on every received message.
	 */
	private String chat_url="";
	
	/**
	 * Other party's id, sent as the "userId" extra when their avatar is tapped.
	 */
	private String uid="";
	
	public PrivateMsgDetailAdapter(Activity ctx,
			ArrayList<Conversation> strList, String url,String chat_url,String uid) {
		this.context = ctx;
		this.stringList = strList;
		this.url = url;
		this.chat_url=chat_url;
		
		this.uid=uid;
	}

	@Override
	public int getCount() {
		return stringList.size();
	}

	@Override
	public Object getItem(int position) {
		return stringList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.msg_detail_style, null);
			holder = new ViewDetailHolder();

			holder.right = (RelativeLayout) convertView
					.findViewById(R.id.msg_style_layout_right);
			holder.left = (RelativeLayout) convertView
					.findViewById(R.id.msg_style_layout_left);
			holder.image1 = (ImageView) convertView
					.findViewById(R.id.msg_image_detail1);
			holder.image2 = (ImageView) convertView
					.findViewById(R.id.msg_image_detail2);
			holder.time1 = (TextView) convertView
					.findViewById(R.id.msg_time_01);
			holder.time2 = (TextView) convertView
					.findViewById(R.id.msg_time_02);
			holder.text1 = (TextView) convertView
					.findViewById(R.id.msg_text_show_01);
			// Theme backgrounds are set only when a row is inflated, so recycled rows keep the
			// ones they were created with.
			WeiBoApplication.themeTools.setThemeViewBackground(holder.text1, "chat_me");
					
			holder.text2 = (TextView) convertView
					.findViewById(R.id.msg_text_show_02);
			WeiBoApplication.themeTools.setThemeViewBackground(holder.text2, "chat_other");
			convertView.setTag(holder);
		} else {
			holder = (ViewDetailHolder) convertView.getTag();
		}
		// LinkMovementMethod lets taps reach the ClickableSpans that httpAnalytic adds. Without
		// it, links are coloured but do not respond.
		holder.text1.setMovementMethod(LinkMovementMethod.getInstance());  
         
        holder.text2.setMovementMethod(LinkMovementMethod.getInstance());  
		
		// "1" uses the right side and "0" the left. A null is_sender throws. Any other value
		// matches neither branch, so a recycled row keeps showing the previous message.
		if (stringList.get(position).is_sender.equals("1")) {
			holder.right.setVisibility(View.VISIBLE);
			holder.left.setVisibility(View.GONE);

			// Seconds become milliseconds by appending "000" before parsing, as in
			// PrivateMessageAdapter.
			holder.time1.setText(Tools.getBlogTimestampFormat(Long
					.parseLong(stringList.get(position).create_time + "000")));
			if (WeiBoApplication.currentSinaOrCmcc) {
				holder.image1.setImageResource(R.drawable.sina_picture);
				ImageHandler.getInstance().setImageSource(context,
						holder.image1, url, R.drawable.sina_picture);
			} else {
				holder.image1.setImageResource(R.drawable.cmcc_picture);
				ImageHandler.getInstance().setImageSource(context,
						holder.image1, url, R.drawable.cmcc_picture);
			}

			holder.image1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MyInformationActivity.class);
					context.startActivity(intent);
				}
			});
			
			holder.text1.setText(httpAnalytic(stringList.get(position).text));
			
		} else if (stringList.get(position).is_sender.equals("0")) {
			holder.right.setVisibility(View.GONE);
			holder.left.setVisibility(View.VISIBLE);
			
			holder.time2.setText(Tools.getBlogTimestampFormat(Long
					.parseLong(stringList.get(position).create_time + "000")));
			
			Log.d("0906", "chat_url"+chat_url);
			
			if (WeiBoApplication.currentSinaOrCmcc) {
				holder.image2.setImageResource(R.drawable.sina_picture);
				
				ImageHandler.getInstance().setImageSource(context,
						holder.image2, chat_url, R.drawable.sina_picture);
				
			} else {
				holder.image2.setImageResource(R.drawable.cmcc_picture);
				
				ImageHandler.getInstance().setImageSource(context,
						holder.image2, chat_url, R.drawable.cmcc_picture);
			}
			holder.image2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							HimUserInformationActivity.class);
					intent.putExtra("userId", uid);
					context.startActivity(intent);
				}
			});
			
			holder.text2.setText(httpAnalytic(stringList.get(position).text));
		}

		return convertView;
	}
	
	public static String HTTP_REGEX_PATTERN = "http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w-./?%&=]*)?";
	
	public Pattern finalPattern = Pattern.compile(HTTP_REGEX_PATTERN,Pattern.CASE_INSENSITIVE);
	
	/**
	 * HTML is stripped first, so match offsets index the plain text that becomes the builder's
	 * content.
	 */
	public SpannableStringBuilder httpAnalytic(String inText) {
		String info = Html.fromHtml(inText).toString();
		Matcher matcher = finalPattern.matcher(info);
		SpannableStringBuilder s = new SpannableStringBuilder(info);
		s.clearSpans();
		// 找到所有的链接并设置为可点击
		while (matcher.find()) {
			int st = matcher.start();
			int ed = matcher.end();
			String url = info.substring(st, ed);
			// start为 h 表示链接为http
			if (url.startsWith("h")) {
				s.setSpan(new MyURLSpan("h" + url.substring(0, ed - st)), st, ed,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return s;
	}
	
	
	private class MyURLSpan extends ClickableSpan  {
		
		private String mUrl;

		MyURLSpan(String url) {  
	        mUrl = url;  
	    } 
		
		
		@Override
		public void onClick(View widget) {
			// 以 h 开头表示为链接，去掉前缀后打开
			if (this.mUrl.toLowerCase().startsWith("h")) {
				// Removes the one-character prefix added in httpAnalytic, leaving the address
				// passed as the "url" extra.
				String url = mUrl.substring(1, mUrl.length());
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.setClass(context, webviewActivity.class);
				context.startActivity(intent);
			}
		}
		
		
		
		 @Override  
		    public void updateDrawState(TextPaint ds) {  
		         // Draws links in a fixed blue, with no underline.
		         ds.setColor(Color.parseColor("#0094d9"));
		         ds.setUnderlineText(false);
		         //去掉下划线 
		    }  
	}

	static class ViewDetailHolder {
		RelativeLayout right;
		RelativeLayout left;
		ImageView image1;
		ImageView image2;
		TextView time1;
		TextView time2;
		TextView text1;
		TextView text2;
	}

}
