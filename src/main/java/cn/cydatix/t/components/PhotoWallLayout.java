/*
 * A column of PhotoWallImageView children that loads bitmaps only for children whose bounds touch
 * the visible scroll window, and recycles those that leave it. Each added child gets its index as
 * tag and the shared childNotice Handler; once every child has reported its Rect, a first
 * getCurrentViews pass runs with the stored top. getCurrentViews needs setParentHeight first: it
 * computes the window clipped to the layout's height, releases children that left it, then
 * requests downloads for visible children with no live cached bitmap. Downloaded bitmaps go into
 * caches and are applied through handler on the thread that created the layout.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.cydatix.t.R;
import cn.cydatix.t.tool.imgtool.ImageHandler;
import cn.cydatix.t.ui.InterfacePubuActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoWallLayout extends LinearLayout {

	/**
	 * Child bounds keyed by child index, filled from childNotice messages.
	 */
	private HashMap<Integer, Rect> childPoints;
	/**
	 * Indexes found inside the last window; resetSelectedPoints uses them to find children that
	 * left it.
	 */
	private ArrayList<Integer> selectedPoints;
	/**
	 * Bitmap per child index; entries are recycled by clear and when a child leaves the window.
	 */
	private HashMap<Integer, Bitmap> caches;
	
	/**
	 * Set once the first pass has run after all children reported; addView and removeAll reset it
	 * so the next full set of reports triggers a new pass.
	 */
	private boolean inited;
	public PhotoWallLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public PhotoWallLayout(Context context) {
		super(context);
		init();
	}
	
	
	private void init() {
		childPoints = new HashMap<Integer, Rect>();
		selectedPoints = new ArrayList<Integer>();
		caches = new HashMap<Integer, Bitmap>();
		
	}
	
	
	
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		inited = false;
		PhotoWallImageView view = (PhotoWallImageView)child;
		// Tag is the index among this column's children; PhotoWallView.onClick reads it as the
		// row.
		view.setTag(getChildCount()-1);
		view.setParentLayoutNoticeHandler(childNotice);
	}
	
	/**
	 * Last top passed to getCurrentViews, reused when layout reports trigger the first pass.
	 */
	private int top = 0;
	private Handler childNotice = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position= msg.what;
			Rect rc = (Rect)msg.obj;
			childPoints.put(position, rc);
			// With 4 children the pass runs on the 4th distinct position; a repeated report
			// overwrites its entry without raising the count.
			if(childPoints.size()==getChildCount() && inited==false){
				getCurrentViews(top);
				inited = true;
			}
		}
	};
	

	
	public void clear(){
		// Recycles every cached bitmap and empties the map; views are not reset here.
		for(int position:caches.keySet()){
			if(caches.get(position)!=null && !caches.get(position).isRecycled()){
				caches.get(position).recycle();
			}
		}
		caches.clear();
	}
	
	public int getCurrentViews(int top) {
		this.top = top;
		// Until setParentHeight gives a non-zero height, nothing is loaded and 0 is returned.
		if(parentHeight==0)
		{
			return 0;
		}
		int position = 0;
		int start = top>0?top:0;
		// Example: top 500, parentHeight 800 and measured height 1000 give start 500, end 1000;
		// top -50 gives start 0, end 750.
		int end = top+parentHeight<this.getMeasuredHeight()?top+parentHeight : this.getMeasuredHeight() ;
		this.start = start;
		this.end = end;
		// Must precede clear: reset checks the old selection against the new start and end.
		resetSelectedPoints();
		selectedPoints.clear();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
	        	
            for(Integer key : childPoints.keySet()){
            	
				// Each child's download key is read from its R.id.resId tag, which the caller must
				// set.
				if(isInside(childPoints.get(key),start,end)){
					selectedPoints.add(key);
					
						if(caches.get(key)==null||caches.get(key).isRecycled())
						{
							downloadImage(((PhotoWallImageView)getChildAt(key)).getTag(R.id.resId).toString(), key);
						}
					
				}
			}
            
			// Returns the first selected index in HashMap iteration order, or 0 when none are
			// visible.
			if(selectedPoints!=null && selectedPoints.size()>0){
				position = selectedPoints.get(0);
			}
		return position;
	}
	
	private int start;
	private int end;
	
	private int parentHeight;
 	
	
	/**
	 * Failures are ignored, so the child stays empty until a later pass requests it again.
	 */
	private void downloadImage(final String url,final int index) {
		ImageHandler.getInstance().downloadImageForpubu(url, InterfacePubuActivity.class.getName(), new ImageHandler.PubuDownloadCallback(){

			@Override
			public void onFailure() {
			}

			@Override
			public void onSuccess(Bitmap bitmap, String url) {
				if(caches.get(url)!=null&&!caches.get(url).isRecycled())
				{
					handler.sendEmptyMessage(index);
				}else {
					
					// Stored under the child index; the view is updated through handler, not on
					// the callback's thread.
					if(bitmap!=null&&!bitmap.isRecycled()){
					caches.put(index, bitmap);
					handler.sendEmptyMessage(index);
					}
				
				}
			}});
	}
	


	/**
	 * msg.what is the child index; the view gets whatever caches holds at that moment.
	 */
	private Handler handler = new Handler(){

	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            if(caches!=null){
	            	PhotoWallImageView view = (PhotoWallImageView)getChildAt(msg.what);
	            	if(view!=null){
	            		view.setImageBitmap(caches.get(msg.what));
	            	}
	            }
	        }
	};


	/**
	 * 判断 rc 的上边或下边是否在 start end 的区域内
	 * @param rc
	 * @param start
	 * @param end
	 * @return
	 */
	public boolean isInside(Rect rc, int start, int end) {
		// Both bounds are inclusive. Example: with start 0 and end 800, a rect with top 700 and
		// bottom 1000 counts as inside.
		if(rc.top>=start && rc.top<=end){
			return true;
		}
		if(rc.bottom>=start && rc.bottom<=end){
			return true;
		}
		return false;
	}

	public void removeAll() {
		 
		 // Views are detached before clear recycles the bitmaps they showed.
		 inited = false;
		 
		 selectedPoints.clear();
		 childPoints.clear();
		 removeAllViews();
		 clear();
		 
	}

	public void resetSelectedPoints(){
		for(int i : selectedPoints){
			// Only children selected last time and now outside are emptied; removing their cache
			// entry makes a later pass download them again.
			if(!isInside(childPoints.get(i), start, end)){
				((PhotoWallImageView)getChildAt(i)).setImageBitmap(null);
				//清空原先的 
					if(caches.get(i)!=null && !caches.get(i).isRecycled()){
						caches.get(i).recycle();
						caches.remove(i);
					}
			}
		}
		
	}

	/**
	 * Visible height from PhotoWallView.onLayout; zero disables loading.
	 */
	public void setParentHeight(int parentHeight) {
		this.parentHeight = parentHeight;
	}
	
	
	/**
	 * Lets a caller allow or suppress another first pass.
	 */
	public void setInited(boolean inited) {
		this.inited = inited;
	}


}
