/*
 * Holds splash image URLs for several screen heights and picks one for a given height.
 */
package cn.cydatix.t.msg;

public class SplashImg {
	public String i960;
	public String i1280;
	public String i800;
	public String i320;

	private static final int DEAULT_HEIGHT = 800; 
	private static final int DEAULT_HEIGHT2 = 854; 
	
	/**
	 * Heights above 800 give i1280, except exactly 854, which gives i800. Heights below 800 give
	 * i320, and exactly 800 gives i800. For example, 1280 gives i1280, 854 gives i800 and 480
	 * gives i320.
	 */
	public String getSplashImgUrl(int height)
	{
		if (height > DEAULT_HEIGHT){
			if (height == DEAULT_HEIGHT2)
				return i800;
			else
				return i1280;
				}
		
		if (height < DEAULT_HEIGHT)
			return i320;
	
		return i800;
	}
	
	@Override
	public String toString() {
		return "SplashImg [i960=" + i960 + ", i1280=" + i1280 + ", i800="
				+ i800 + ", i320=" + i320 + "]";
	}
	
}
