/*
 * Shows recommended apps as rows with a logo and a name, recycling rows through a holder kept in
 * the view tag. A non-empty icon URL is loaded through ImageHandler; otherwise the entry's imgId
 * drawable is shown.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.RecommentApp;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.util.List;

public class RecommentAppAdapter extends BaseAdapter{

	private Context context;
	private List<RecommentApp> list;
	
	public RecommentAppAdapter(Context ctx, List<RecommentApp> list) {
		this.context = ctx;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommentAppHolder holder;
		if (convertView == null) {
			holder = new RecommentAppHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.recomment_app_item, null);
			// The pressed and normal theme backgrounds are set only when a row is inflated, so
			// reused rows keep them.
			WeiBoApplication.themeTools.setThemeViewBackground(convertView, "list_item_bg_press","list_item_bg_normal",true);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			
			convertView.setTag(holder);
		} else {
			holder = (RecommentAppHolder) convertView.getTag();
		}
		
		if(list.get(position).icon!=null&&!list.get(position).icon.equals("")){
			// The context passed to the constructor must be an Activity, or this cast throws
			// ClassCastException for any row with an icon URL. default_icon is given in both
			// drawable positions.
			ImageHandler.getInstance().setImageSource((Activity)context, holder.logo,list.get(position).icon,R.drawable.default_icon,R.drawable.default_icon);
		}else {
			holder.logo.setImageResource(list.get(position).imgId);
		}
		
		holder.title.setText(list.get(position).name);
		return convertView;
	}

	private class RecommentAppHolder{
		public ImageView logo;
		
		public TextView title;
	}
	
}
