/*
 * Inflates a clock layout with hour and minute hand images and time and date text. Each setTime
 * call rotates both hands over one second, starting from the angles they reached last time, and
 * rewrites the text. Those angles are kept in fields, so the first call starts both hands from 0
 * degrees.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.tool.Tools;

import java.util.Calendar;
import java.util.Date;

/**
 * 时钟控件
 * 
 */
public class ClockView extends RelativeLayout {
	
	/** 上一次分钟指针的位置度数 */
	private float lastMinuteDegree ;
	/** 上一次小时指针的位置度数 */
	private float lastHourDegree ;
	/** 分钟 */
	private ImageView minuteView ;
	/** 小时 */
	private ImageView hourView ;
	/** 时间 */
	private TextView timeView ;
	/** 日期 */
	private TextView dateView ;
	/** 时钟视图 */
	private View view ;
	/** 日历 */
	private Calendar calendar ;

	public ClockView(Context context,AttributeSet attrs) {
		super(context, attrs);
		view = View.inflate(context, R.layout.clock_view, null) ;
		addView(view) ;
		minuteView = (ImageView) view.findViewById(R.id.clock_minute) ;
		hourView = (ImageView) view.findViewById(R.id.clock_hour) ;
		timeView = (TextView)view.findViewById(R.id.timeView) ;
		dateView = (TextView) view.findViewById(R.id.dateView) ;
		calendar = Calendar.getInstance() ;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
	}
	
	/**
	 * 滚动时钟背景和指针
	 * @param top
	 */
	public void scrollClock(int top){
		// Shifts the child so its top sits at top while keeping its left, right and measured
		// height; top 30 with height 200 places it from 30 to 230.
		view.layout(view.getLeft(), top, view.getRight(), view.getMeasuredHeight() + top) ;
	}
	
	/**
	 * 设置时间
	 * @param date
	 */
	public void setTime(Date date){
		
		calendar.setTime(date) ;
		int hour = calendar.get(Calendar.HOUR) ;
		int hourHour = calendar.get(Calendar.HOUR_OF_DAY) ;
		int minute = calendar.get(Calendar.MINUTE) ;

		float minutePercent = minute / 60f ;
		
		float minuteTo = 360 * minutePercent ;
		// HOUR (0 to 11) drives the hand and HOUR_OF_DAY drives the text. The hour hand gains 30
		// degrees per hour plus a share from the minutes, so 3:30 gives minuteTo 180 and hourTo 90
		// + 15 = 105.
		float hourTo = hour / 12f * 360 + 30 * minutePercent ;
		
		RotateAnimation rt = new RotateAnimation(lastMinuteDegree, minuteTo, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f) ;
		// Fill-after holds each hand at its end angle once the animation ends.
		rt.setFillAfter(true) ;
		rt.setDuration(1000) ;
		minuteView.startAnimation(rt) ;
		lastMinuteDegree = minuteTo ;
		
		RotateAnimation rt2 = new RotateAnimation(lastHourDegree, hourTo, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f) ;
		rt2.setFillAfter(true) ;
		rt2.setDuration(1000) ;
		hourView.startAnimation(rt2) ;
		lastHourDegree = hourTo ;
		timeView.setText(hourHour+":"+(minute < 10 ? "0" + minute : String.valueOf(minute)));
		dateView.setText(Tools.getBlogDatestampFormat(date.getTime()));
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		view.setVisibility(visibility) ;
	}
	
	
}
