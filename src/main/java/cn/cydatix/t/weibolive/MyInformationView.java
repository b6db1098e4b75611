/*
 * Row view that inflates my_information_item into itself, keeps its image and title views in a
 * ViewHolder and exposes the check box as box; setLeftDrawble and setTitle write through that
 * holder.
 */
package cn.cydatix.t.weibolive;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.t.R;

public class MyInformationView extends LinearLayout{
	
	private ViewHolder holder   = new ViewHolder();
	public  CheckBox   box;

	public MyInformationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = inflate(context, R.layout.my_information_item, this);
		
		holder.iv  = (ImageView)view.findViewById(R.id.img_logo);
		holder.tv  = (TextView)view.findViewById(R.id.title);
		box        =(CheckBox)view.findViewById(R.id.cb);
	    TypedArray a = context.obtainStyledAttributes(attrs,
	            R.styleable.TestView);
		
		// Storing the holder as the tag lets code that has only the View reach its image and title
		// views through getTag().
		setTag(holder);
		a.recycle();
	}
	
	public void setLeftDrawble(int id){
		holder.iv.setImageResource(id);
	}
	
	public void setTitle(String name){
		holder.tv.setText(name);
	}
	public class ViewHolder{
		public ImageView iv;
		public TextView tv;
		public CheckBox box;
	}
}
