/*
 * Lists queued posts from a List of PublicObj, showing each post's content, send time, reason text
 * and a marker for which of two services it belongs to. Rows are inflated from set_adapter once
 * and recycled through a Holder kept in the view tag. Every displayed field is rewritten on each
 * bind.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.PublicObj;
import cn.cydatix.t.tool.Tools;

import java.util.List;

public class QueueAdapter extends BaseAdapter{
	public Context context;
	public List<PublicObj> pubObjsList;
	/**
	 * Reassigned in each getView call and holds no state between rows.
	 */
	public Holder holder;
	public View convertView;

	public QueueAdapter(Context context,List<PublicObj> stringList){
		this.context=context;
		this.pubObjsList=stringList;
	}
	@Override
	public int getCount() {
		return pubObjsList.size();
	}

	@Override
	public Object getItem(int position) {
		return pubObjsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=View.inflate(context, R.layout.set_adapter, null);
			holder=new Holder();
			holder.textcontent=(TextView) convertView.findViewById(R.id.textcontent);
			holder.texttime=(TextView) convertView.findViewById(R.id.texttime);
			holder.reason=(TextView) convertView.findViewById(R.id.reason);
			holder.textsina=(ImageView) convertView.findViewById(R.id.set_msg_sign);
			holder.set_image_diff_cmcc = (ImageView) convertView.findViewById(R.id.set_image_diff_cmcc);
			holder.set_image_diff_sina = (ImageView) convertView.findViewById(R.id.set_image_diff_sina);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		holder.textcontent.setText(pubObjsList.get(position).content);
		
		// A model of "1" shows the sina marker and hides the cmcc one, and any other value does
		// the reverse, so exactly one marker is visible. A null model throws.
		if(pubObjsList.get(position).model.equals("1")){
			Log.d("sisina", pubObjsList.get(position).model+" 1");
			holder.set_image_diff_cmcc.setVisibility(View.GONE);
			holder.set_image_diff_sina.setVisibility(View.VISIBLE);
		}
		
		else{
			holder.set_image_diff_cmcc.setVisibility(View.VISIBLE);
			holder.set_image_diff_sina.setVisibility(View.GONE);
		}
		
		// createtime goes to the formatter with no seconds-to-milliseconds step, unlike the
		// message adapters, which append "000".
		holder.texttime.setText(Tools.getBlogTimestampFormat(new Long(pubObjsList.get(position).createtime).longValue()));
		
		holder.reason.setText(pubObjsList.get(position).reason);
		
		return convertView;
	}

	class Holder{
		public ImageView textsina;
		
		public ImageView set_image_diff_cmcc;
		
		public ImageView set_image_diff_sina;
		
		/* 微博内容 */
		public TextView textcontent;
		/* 微博发送时间 */
		public TextView texttime;
		
		public TextView reason;

	}

}
