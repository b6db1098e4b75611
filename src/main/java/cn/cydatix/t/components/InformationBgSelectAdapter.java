/*
 * Supplies the rows of a background picker: three fixed names, each shown as a preview with a
 * marker visible only on the selected position. getView reuses rows through a ViewHolder kept in
 * the view's tag; "default" uses a drawable resource and the other names load a PNG from assets
 * under information/. setSelected stores the position and triggers a rebind.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.cydatix.t.R;
import cn.cydatix.t.tool.Tools;

/**
 * 选择背景的适配器
 */
public class InformationBgSelectAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	
	/**
	 * Array order defines the positions; position 0 is "default".
	 */
	private final String[] bgs = { "default", "daoxiang", "huanghun"};
	/**
	 * Starts at 0, so the first item is marked until setSelected is called.
	 */
	private int selected;
	
	public InformationBgSelectAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return bgs.length;
	}
	/**
	 * Returns null for every position, so only the position identifies a choice.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null)
		{
			convertView = mInflater.inflate(R.layout.information_select_item, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView)convertView.findViewById(R.id.image);
			viewHolder.bgAdded = (ImageView)convertView.findViewById(R.id.bgAdded);
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder)convertView.getTag();
		final String bgname = bgs[position];
		if (bgname.equals("default")) {
			viewHolder.image.setImageResource(R.drawable.home_bg);
		} else {
			String imageName = "information_bg_" + bgname +".png";
			// For "daoxiang" the path is information/information_bg_daoxiang.png; it is decoded
			// again on every bind.
			Bitmap bitmap = Tools.createBitmapFromAsset(convertView.getContext(), "information/" + imageName, null, false);
			viewHolder.image.setImageBitmap(bitmap);
		}
		if(position == selected)
			viewHolder.bgAdded.setVisibility(View.VISIBLE);
		else
			viewHolder.bgAdded.setVisibility(View.GONE);
		return convertView;
	}
	/**
	 * 方法描述：项背景更改
	 */
	public void setSelected(int position){
		this.selected = position;
		this.notifyDataSetChanged();
	}
	class ViewHolder{
		ImageView image;
		ImageView bgAdded;
	}

}
