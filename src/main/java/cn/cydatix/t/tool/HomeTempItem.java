/*
 * Stores a fully qualified class name for the home screen and loads it as a Class on each call.
 */
package cn.cydatix.t.tool;

/**
 * 主页显示类型：宫格选项卡interface/瀑布选项卡interface pubu
 */
public class HomeTempItem {
	public static final String HOME_INTERFACE = "cn.cydatix.t.ui.InterfaceActivity";
	public static final String HOME_INTERFACE_PUBU = "cn.cydatix.t.ui.InterfacePubuActivity";
	public static final String HOME_TAB = "cn.cydatix.t.ui.CMCCTabActivity";
	public String currHome;

	public Class<?> getCurrHome() {
		Class<?> c = null;
		if(currHome != null){
			try {
				c = Class.forName(currHome);
			} catch (ClassNotFoundException e) {
				// A missing class is only printed, so the method returns null here and callers
				// must check for it.
				e.printStackTrace();
			}
		}
		return c;
	}
	
}
