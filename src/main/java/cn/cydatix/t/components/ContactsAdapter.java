/*
 * Binds an ArrayList of Friend records to list rows that show a name and a relation label, reusing
 * row views through a ViewHolder kept in each row's tag.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.Friend;

import java.util.ArrayList;

/**
 * 联系人适配器
 *
 */
public class ContactsAdapter extends BaseAdapter  {
	
	private Activity context =null;
	private ArrayList<Friend> stringList= null;
	private ViewHolder holder = null; 
	 
	 
	public ContactsAdapter(Activity context, ArrayList<Friend> arryList) { 
		this.context =context;
		this.stringList = arryList;
	}
	

	public int getCount() { 
		return stringList.size();
	}

	
	public Object getItem(int position) { 
		return stringList.get(position);
	}


	public long getItemId(int position) { 
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) { 
		if(convertView == null){
			// The theme background is applied only when a row is inflated; reused rows keep it.
			convertView = View.inflate(context, R.layout.contacts_listview, null);
			WeiBoApplication.themeTools.setThemeViewBackground(convertView, "list_item_bg_press", "list_item_bg_normal", true);
			holder= new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.contacts_name);
			holder.state = (TextView) convertView.findViewById(R.id.contacts_state);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		holder.name.setText(stringList.get(position).phoneName);
		//设置关注状态
		holder.state.setText("已注册");
		// Text and color are reset on every bind, so a recycled row that showed the blue invite
		// label does not carry it over.
		holder.state.setTextColor(context.getResources().getColor(R.color.third_c));
		Log.d("Test", "contact:" + stringList.get(position).phoneName  + "," + stringList.get(position).uid + "," + stringList.get(position).user_id) ;
		// When following is set, "1"/"0" pairs of following and follower pick the mutual,
		// follows-you or following label. Any other pair, such as both "0", keeps the default
		// label set above.
		if(stringList.get(position).following != null) {
			//following不为空时，根据following和follower的值显示关系
			if(stringList.get(position).following.equals("1")
					&&stringList.get(position).follower.equals("1"))
				holder.state.setText("相互关注");
			else if(stringList.get(position).following.equals("0")
					&&stringList.get(position).follower.equals("1"))
				holder.state.setText("已关注你");
			else if(stringList.get(position).following.equals("1")
					&&stringList.get(position).follower.equals("0"))
				holder.state.setText("已关注");
		}else if(stringList.get(position).user_id != null){
			//user_id不为空时显示已注册
			holder.state.setText("已注册");
		}else{
			//否则显示邀请
			holder.state.setText("邀请");
			// Only contacts with neither following nor user_id get the invite label, shown in
			// blue.
			holder.state.setTextColor(context.getResources().getColor(R.color.blue));
		}
		return convertView;
	}
	
	public class ViewHolder{
		public TextView name;
		public TextView state;
	}
}
