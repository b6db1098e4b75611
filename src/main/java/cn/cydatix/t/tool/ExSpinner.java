/*
 * Holds a group name and ID, whose toString returns groupName so list adapters show it. CallBack
 * reports the chosen group's ID and name on item click.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.widget.ListView;

public class ExSpinner{
	public static class GroupInfo{
		public String groupName;
		public String groupID;
		
		@Override
		public String toString() {
			return groupName;
		}
	}
	
	private Context context;
	private ListView listView;
	public CallBack callBack;
	
	public interface CallBack{
		public void onItemClickForSpin(String groupID,String groupName);
	}
}
