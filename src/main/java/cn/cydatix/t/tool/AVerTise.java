/*
 * Builds a rotating banner of ad images inside a caller-supplied LinearLayout and turns taps on it
 * into in-app navigation. The constructor inflates the banner layout. getData then requests the ad
 * list for a position, and its success callback checks the first entry's date window, adds one
 * AdImageView per entry to the ViewFlipper and sets slide animations when there is more than one.
 * setView attaches the banner and starts flipping, so it follows construction; close() or the
 * close icon empties the host layout again. A tap on an ad is parsed for myop and databb values
 * and dispatched by jumpType.
 */
package cn.cydatix.t.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.ADInfo;
import cn.cydatix.t.components.AdCounterListener;
import cn.cydatix.t.components.AdImageView;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.msg.AdvertismentUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.imgtool.ImageHandler;
import cn.cydatix.t.ui.MakePageActivity;
import cn.cydatix.t.ui.webviewActivity;
import cn.cydatix.t.weibolive.BroadcastRoomActivity;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AVerTise implements View.OnClickListener
{
	public List<ADInfo> urls;
	/**
	 * Static, so all instances share it; setView sets it and the close icon clears it, while
	 * close() leaves it unchanged.
	 */
	public static boolean isShow = false;
	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();
	public int screenSize = 0;
	public ViewFlipper viewFlipper;
	public ImageView iv_close;  
	public WeiBoApplication app;
	public Context context;
	public long lastScrollTime;
	RelativeLayout relativ;
	public LinearLayout mLayout;
	public AdCounterListener adCounterListener;
	public static String POSSINA = "新浪微博首页";
	public static String POSCMCC = "移动微博首页";
	public static String POSLIVE = "微直播频道";
	public static String POSEVERYDAYBOLG = "天天微博";
	public static String POSJUHEYE = "聚合页";
	public static String POSMICROFILE = "微档案";
	
	/**
	 * Inflates the banner once; the flipper advances every 5000 ms after startFlipping, and the
	 * close icon's clicks arrive in onClick.
	 */
	public AVerTise(WeiBoApplication app,Context context,LinearLayout mLayout)
	{		
		this.mLayout = mLayout;
		this.context = context;
		this.app = app;
		relativ = (RelativeLayout)View.inflate(context, R.layout.avertise, null);
		viewFlipper = (ViewFlipper)relativ.findViewById(R.id.flipper);
		viewFlipper.setFlipInterval(5000);
		iv_close = (ImageView)relativ.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
	}

	/**
	 * Sends an ad request with "auto" as an extra argument through the shared engine, and both
	 * callbacks are empty. A city is sent only in CMCC mode with a logged-in user, otherwise null.
	 */
	public static void updateinterface(String positions)
	{
		String city = null;
		if(!WeiBoApplication.currentSinaOrCmcc && WeiBoApplication.user != null)
		{
			city = WeiBoApplication.user.city;
		}
		AdvertismentUser.Request request  = new AdvertismentUser.Request(null, city, positions,"auto");
		try
		{
			SimpleHttpEngine.instance().sendRequest(WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_ADVERTISMENT, request, new SimpleHttpSessionCallback()
			{

				@Override
				public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc)
				{
										
				}

				@Override
				public void onSuccess(int msgModule, Object[] msgID, Object resObj)
				{
					
				}
	
			});
		}
		catch (Exception e)
		{
			e.getStackTrace();
		}
	}
	
	/**
	 * Judges the whole list by its first entry only. The bounds and today are all parsed as
	 * yyyy-MM-dd, and today is re-parsed from its own formatted text so it sits at midnight like
	 * the bounds. The comparison is strict, so on the start day or the end day itself the result
	 * is false; a null or empty list, or a null or unparsable date, also gives false.
	 */
	public boolean checkDate(List<ADInfo> ads)
	{
		boolean flag = false;
		if(ads != null && ads.size() > 0)
		try
		{
			
			String start = ads.get(0).starttime;
			String end = ads.get(0).endtime;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date start_date = format.parse(start);
			Date end_date = format.parse(end);
			Date date = format.parse(format.format(new Date()));
			if(date.getTime() > start_date.getTime() && date.getTime() < end_date.getTime())
			{
				flag = true;
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return flag;
	}
	
	
	
	public void close()
	{
		if(viewFlipper != null)
		viewFlipper.stopFlipping();		
		if(mLayout != null)
		mLayout.removeAllViews();
	}
	
	
	public List<ADInfo> createAdInfo()
	{
		ADInfo adinfo = new ADInfo("http://www.baidu.com", "http://assets.example/cms/2012/06/27/1340763540.jpg", "2012-7-7", "2012-8-20", "11");
		ADInfo adinfo1 = new ADInfo("http://www.baidu.com", "http://assets.example/cms/2012/08/22/1345619019.jpg", "2012-7-7", "2012-8-20", "11");
		List<ADInfo> list = new ArrayList<ADInfo>();
		list.add(adinfo);
		list.add(adinfo1);
		return list;
	}
	
	/**
	 * Skips the request when PreferenceUtil.checkAd reports true for the host context's class
	 * name, the same key the close icon stores through setAd.
	 */
	public void getData(String positionid)
	{
		if(!PreferenceUtil.checkAd(context.getClass().getName()))
		{
			String city = null;
			if(!WeiBoApplication.currentSinaOrCmcc && WeiBoApplication.user != null)
			{
				city = WeiBoApplication.user.city;
			}
			AdvertismentUser.Request request  = new AdvertismentUser.Request(null, city, positionid);
			try
			{
				sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_ADVERTISMENT, request, new SimpleHttpSessionCallback()
				{

					@Override
					public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc)
					{
											
					}

					@Override
					public void onSuccess(int msgModule, Object[] msgID, Object resObj)
					{
						
						// urls is assigned and views are added only when the first entry's date
						// window covers today.
						if(checkDate(((AdvertismentUser.Respond)resObj).data))
						{
							urls = ((AdvertismentUser.Respond)resObj).data;	
							if(urls != null && urls.size() > 0)
							{
								adCounterListener = new AdCounterListener(urls, AVerTise.this);
								for(int i=0;i<urls.size();i++)
								{
									final AdImageView ad = new AdImageView(context, adCounterListener, urls.get(i).linkurl);
									ad.setOnClickListener(AVerTise.this);		
									// Casts context to Activity, so the banner must be built with
									// an Activity context.
									ImageHandler.getInstance().setImageSource((Activity)context, ad, urls.get(i).imgurl, -1);		
									viewFlipper.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
								}
							}	
							
							// Animations are set only for two or more images; urls is not null
							// here because checkDate returned true.
							if(urls.size() > 1)
							{

								setInAnimation();

								
							}							
						}						
					}
		
				});
			}
			catch (Exception e)
			{
				e.getStackTrace();
			}
		}		
	}
	
	/**
	 * Chooses the target screen by myop. "weizhizao" opens MakePageActivity with databb as
	 * page_params, and "weizhibo" opens BroadcastRoomActivity with databb as broadcastDataStr; in
	 * both cases nothing opens when databb is null. Any other myop, including null, opens
	 * webviewActivity with the full ad url.
	 */
	public void jumpType(String myop, String databb, String url)
	{
		if(myop != null && myop.equals("weizhizao"))
		{
			if(databb != null)
			{
				Intent intent = new Intent(context,MakePageActivity.class);
				intent.putExtra("page_params", databb);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			}
		}
		else if(myop != null && myop.equals("weizhibo"))
		{
			if(databb != null)
			{
				Intent intent = new Intent(context, BroadcastRoomActivity.class);
				Log.i("weizhobobo", databb);
				intent.putExtra("broadcastDataStr", databb);
				context.startActivity(intent);
			}
		}
		else
		{
			Intent intent = new Intent();
			intent.putExtra("url", url);
			intent.setClass(context, webviewActivity.class);
			context.startActivity(intent);
		}
		
	}
	
	@Override
	public void onClick(View v)
	{
		if(v instanceof AdImageView)
		{
			String url = ((AdImageView)v).url;
			String myop = null;
			String databb = null;
			// The lookarounds capture the shortest text after "myop=" that ends before an "&", so
			// myop stays null when no "&" follows it. For a url ending in
			// "?myop=weizhibo&databb=%7B%7D", myop is "weizhibo" and databb decodes to "{}".
			String regex = "(?<=myop=).*?(?=&)";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(url);
			if(matcher.find())
			{
				myop = matcher.group();
			}
			// databb takes everything after "databb=" up to the end of the url, so any parameters
			// after it become part of the value.
			String regex2 = "(?<=databb=).*";
			pattern = Pattern.compile(regex2);
			matcher = pattern.matcher(url);
			if(matcher.find())
			{
				try
				{
					databb = URLDecoder.decode(matcher.group());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
	
			jumpType(myop, databb, url);

		}
		else if(v == iv_close)
		{
			// Records the context's class name through setAd, the key getData passes to checkAd,
			// before the banner is removed from the host layout.
			PreferenceUtil.setAd(context.getClass().getName());
			mLayout.removeAllViews();	
			isShow = false;
		}
	}
	

	public void setInAnimation()
	{
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_out));
	}

	/**
	 * Attaches the banner and starts the five-second flip. A view can have only one parent, so
	 * calling this again before the host layout was emptied makes addView throw.
	 */
	public void setView()
	{
		isShow = true;
		mLayout.addView(relativ, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		viewFlipper.startFlipping();
	}
	
	
}
