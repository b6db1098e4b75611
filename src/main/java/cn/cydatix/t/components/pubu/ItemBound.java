/*
 * Holds the state of one waterfall cell: its rectangle in content coordinates, its feed and image
 * url, and its child index. It also records whether the cell is near the viewport or already
 * resized. Layout and bitmap release act through a weak link to the cell's ImageView, and only
 * while that view is still alive.
 */
package cn.cydatix.t.components.pubu;

import android.graphics.Rect;
import android.widget.ImageView;

import cn.cydatix.t.domain.Feed;

import java.lang.ref.WeakReference;

public class ItemBound {
	public Rect bound;
	public Feed feed;
	public String url;
	public int position;
	public WeakReference<ImageView> wView;
	public boolean isInside;
	public boolean atRealLocation;
	public int itemHeight;
	
	/**
	 * 获得显示view
	 * @return
	 */
	public ImageView getWView() {
		return wView==null?null:wView.get();
	}
	
	/**
	 * 放置到正确位置
	 */
	public void layout(){
		if(wView!=null&&wView.get()!=null){
			wView.get().layout(bound.left, bound.top, bound.right, bound.bottom);
		}
	}
	
	/**
	 * 让浏览view所占用内存释放
	 */
	public void removeBitmap(){
		if(wView!=null&&wView.get()!=null){
			wView.get().setImageBitmap(null);
		}
	}
	
	public void setWView(ImageView mWView) {
		this.wView = new WeakReference<ImageView>(mWView);
	}
}
