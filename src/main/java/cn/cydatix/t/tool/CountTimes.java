/*
 * Throttles two reflective calls on a wrapped object, using static counters shared by all
 * instances. canRequest calls the public no-argument requestForTimes on calls 1, 16, 31 and so on,
 * when the count before incrementing is a multiple of 15. It also calls it whenever loginflag is
 * set and then clears the flag. If a method is missing, the error is only printed.
 */
package cn.cydatix.t.tool;

import java.lang.reflect.Method;

public class CountTimes {
	public static int currentCount = 0;
	public static int currentCount1 = 0;
	public static int requstCount = 15;
	public static int requstCount1 = 25;
	public static boolean loginflag = false;
	public Object  obj;
	public String op;
	public String mes;
	
	public CountTimes(Object object) {
		this.obj = object;
	}
	
	public void canRequest(){
		if(currentCount++ % requstCount == 0 ||loginflag ){
			try {
				loginflag = false;
				Method  method = obj.getClass().getMethod("requestForTimes");
				method.invoke(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
		
		// The && skips the increment while currentCount1 is 0, so requestStartSession runs only
		// after other code sets the counter above zero. From 1, it fires when the value reaches
		// 25, 50 and so on.
		if(currentCount1 != 0&&currentCount1++ % requstCount1 == 0){
			try {
				Method  method = obj.getClass().getMethod("requestStartSession");
				method.invoke(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
		
	}
	
	

}
