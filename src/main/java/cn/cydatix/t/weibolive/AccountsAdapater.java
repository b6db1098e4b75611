/*
 * Binds a list of User accounts to a ListView, one row per list element. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag, resets the logo to the default icon before
 * ImageHandler sets the user's icon, writes a type label and shows the nickname. The context must
 * be an Activity, because it is cast to one.
 */
package cn.cydatix.t.weibolive;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.util.List;

/**
 * 我的账号Adapter
 *
 */
public class AccountsAdapater extends BaseAdapter {
	private Context context;
	private List<User> list;
	private ListView listView;
	
	
	
	public AccountsAdapater(Context context, List<User> list,
			ListView listView) {
		super();
		this.context = context;
		this.list = list;
		this.listView = listView;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A new row is inflated and its child views looked up once; a recycled row gets them back
		// from its tag.
		if(convertView ==null){
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.accounts_item, null);
			holder.logo = (ImageView)convertView.findViewById(R.id.logo);
			holder.type = (TextView) convertView.findViewById(R.id.account_type);
			holder.name = (TextView)convertView.findViewById(R.id.account_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Resetting first keeps a recycled row from showing the previous user's icon.
		holder.logo.setImageResource(R.drawable.default_icon);
		ImageHandler.getInstance().setImageSource((Activity) context, holder.logo,
				list.get(position).getIcon(), R.drawable.default_icon, R.drawable.default_icon, true);
		
		// Only types 1 and 2 set a label; any other value leaves the text as it was.
		switch (list.get(position).type) {
		case 1:
			holder.type.setText("新浪微博");
			break;
		case 2:
			holder.type.setText("移动微博");
			break;

		}
		
		holder.name.setText(list.get(position).getNickName());
		
		
		
		return convertView;
	}
	
	
	/**
	 * Holds a row's three child views so they are not looked up again on reuse.
	 */
	private class ViewHolder{
		public ImageView logo;
		public TextView type;
		public TextView name;
	}
	


}
