/*
 * Builds the three-letter English names for today and the following three days, in order.
 */
package cn.cydatix.t.tool;

import android.util.Log;

import java.util.Calendar;

public class WeekTools {
	public static String[] weekEngs = new String[]{"SAT","SUN","MON","TUE","WED","THU","FRI"}; 
	public static String[] getWeeksFromToday(){
		String[] weeks = new String[4];
		int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		Log.d("Test", "week:"+week);
		// 星期六(7)对应下标0
		if(week>=weekEngs.length){
			week=0;
		}
		weeks[0] = weekEngs[week];
		
		for(int i=1;i<weeks.length;i++){
			week++;
			if(week>=weekEngs.length){
				week=0;
			}
			weeks[i] = weekEngs[week];
		}
		return weeks;
	}
}
