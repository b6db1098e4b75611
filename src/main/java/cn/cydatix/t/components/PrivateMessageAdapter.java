/*
 * Binds one list row per private message, showing the sender's avatar, nickname, verified badge,
 * text and time. Rows are inflated once and recycled through a ViewHolder kept in the view tag.
 * Each getView call rewrites every field, so a reused row shows nothing from its previous message.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.Message;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.util.ArrayList;

public class PrivateMessageAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call. It only carries the holder of the row being bound and
	 * keeps no state between rows.
	 */
	private ViewHolder holder = null;
	private Activity context = null;
	private ArrayList<Message> stringList = null;

	public Bitmap sina_picture;
	public Bitmap default_icon;

	public PrivateMessageAdapter(Activity ctx, ArrayList<Message> strList) {
		this.context = ctx;
		this.stringList = strList;
	}

	@Override
	public int getCount() {
		return stringList.size();
	}

	@Override
	public Object getItem(int position) {
		return stringList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.private_message_list,
					null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_msg);

			holder.username = (TextView) convertView.findViewById(R.id.username);
			
			holder.vtype = (ImageView) convertView.findViewById(R.id.icon_v);
			
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setVisibility(View.VISIBLE);
		

		final String iconUrl=stringList.get(position).user_info.icon;
		// The flag picks the default avatar. It is set before any load starts, so a recycled row
		// never keeps the previous user's picture, even when this icon URL is null or empty.
		if (WeiBoApplication.currentSinaOrCmcc) {
				holder.image
				.setImageResource(R.drawable.sina_picture);
			if(iconUrl!=null && !"".equals(iconUrl)){
				ImageHandler.getInstance().setImageSource(context, holder.image,
						iconUrl, R.drawable.sina_picture);
			}
		} else {
				holder.image.setImageResource(R.drawable.cmcc_picture);
				if(null!=iconUrl && !"".equals(iconUrl))
			
				ImageHandler.getInstance().setImageSource(context, holder.image,
						iconUrl, R.drawable.cmcc_picture);
		}
		holder.username.setText(stringList.get(position).user_info.nickname);
		
		String vtype = stringList.get(position).user_info.vtype;
		// A null vtype throws here. "1" shows the badge; any other value hides it with GONE, so it
		// takes no space.
		if(vtype.equals("1")){
			holder.vtype.setVisibility(View.VISIBLE);
		}
		else{
			holder.vtype.setVisibility(View.GONE);
		}
		
		holder.content.setText(stringList.get(position).text);
		// create_time is read as seconds. Appending "000" as text turns e.g. 1346900000 into
		// 1346900000000 ms. A non-numeric value throws NumberFormatException.
		holder.time.setText(Tools.getBlogTimestampFormat(Long
				.parseLong(stringList.get(position).create_time + "000")));

		return convertView;
	}

}
