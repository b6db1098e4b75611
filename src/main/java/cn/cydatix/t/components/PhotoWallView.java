/*
 * A ScrollView holding three PhotoWallLayout columns plus head, foot and page areas; it deals
 * added images round robin into the columns and drives lazy loading from the scroll position.
 * onScrollChanged records the top and starts a Timer that polls every 100 ms; when two ticks see
 * the same top, it posts to scrollHandler, which notifies the scroll listener and asks each column
 * to load its visible images. A pull-to-refresh header in the head area is hidden by negative top
 * padding, and its widgets follow the state field through changeHeaderViewByState. onLayout passes
 * the ScrollView's height to each column and recomputes the item width.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.tool.Tools;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoWallView extends ScrollView implements View.OnClickListener {

	/**
	 * Written on the UI thread and read by the timer thread, both under synchronized(this).
	 */
	private int currentTop;
	private PhotoWallLayout left;
	private PhotoWallLayout middle;
	private PhotoWallLayout right;
	
	/**
	 * Images added so far; picks the column for the next one and is reset by clearAll.
	 */
	private int childCount;
	
	private View pageView;
	private ProgressBar pageProgressView;
	private LinearLayout photoWallHeadView;
	private LinearLayout photoWallFootView;
	/**
	 * Width-to-height ratio for initial item height; 1 gives square items.
	 */
	private float defaultRatio = 1f;

	private boolean loading;
	private RelativeLayout content;

	private OnPhotoWallViewItemClickListener listener;
	
	private OnPhotoWallScrollListener onMyScrollListener;
	
	public PhotoWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PhotoWallView(Context context) {
		super(context);
		init(context);
	}
	/**
	 * 初始化自身
	 * @param context 
	 */
	private void init(Context context) {
		 // Inflated without a parent, then added as the ScrollView's single child; the columns and
		 // header containers are looked up inside it.
		 content =(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.photo_wall_content,null);
		 this.addView(content);
		 
		 left=(PhotoWallLayout)content.findViewById(R.id.left);
		 middle =(PhotoWallLayout)content.findViewById(R.id.middle);
		 right=(PhotoWallLayout)content.findViewById(R.id.right);
		 
		 
		 pageView = content.findViewById(R.id.photoWallPageView);
		 pageProgressView = (ProgressBar)content.findViewById(R.id.progressView);
		 
		 photoWallHeadView = (LinearLayout)content.findViewById(R.id.photoWallHeadView);
		 photoWallFootView = (LinearLayout)content.findViewById(R.id.photoWallFootView);
		 
		 initHead(context);
		 //初始化下拉刷新视图
		 
	}
	/**
	 * Becomes true only when a refresh listener is set.
	 */
	private boolean isRefreshable;
	 private ImageView arrowImageView;  
	    private android.widget.ProgressBar progressBar;  
	    private TextView lastUpdatedTextView;  
	    private TextView tipsTextview;  
	      
	    private RotateAnimation animation;  
	    private RotateAnimation reverseAnimation;  
	    private OnRefreshListener refreshListener;  
	     
	    private boolean isRecored;  
	      
	    /**
	     * Header's measured height, used as negative top padding to hide it.
	     */
	    private int headContentHeight;  
	     
	    /**
	     * Header states; state holds one of them and starts at DONE.
	     */
	    private static final int RELEASE_To_REFRESH = 0;  
	    private static final int PULL_To_REFRESH = 1;  
	    private static final int REFRESHING = 2;  
	    private static final int DONE = 3;  
	    private static final int LOADING = 4;
	    private static final int RATIO = 3;
	    private LinearLayout headView;
	    private int state;
	    
	    /**
	     * When true, PULL_To_REFRESH plays the reverse arrow rotation and clears the flag.
	     */
	    private boolean isBack;
	    private LayoutInflater inflater;
	
	private void initHead(Context context) {
		inflater = LayoutInflater.from(context);  
	    
		headView = (LinearLayout)inflater.inflate(R.layout.head, null);
		  
		arrowImageView=(ImageView) headView.findViewById(R.id.head_arrowImageView);  
	    // 设置尺寸
        arrowImageView.setMinimumWidth(70);  
        // Minimum sizes are in pixels.
        arrowImageView.setMinimumHeight(50);  
		progressBar = (android.widget.ProgressBar) headView.findViewById(R.id.head_progressBar);
		
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView); 
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);  
		
		// The header is measured before any layout so its height is known for hiding it.
		measureView(headView);  
		headContentHeight = headView.getMeasuredHeight(); 
		
		// Negative top padding equal to its height pushes the header out of sight; REFRESHING sets
		// it to 0 and DONE hides it again.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);  
        headView.invalidate(); 
		
		addHeadView(headView);
		// 设置动画
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,  
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
        // Both rotations turn the arrow about its centre, 0 to -180 in 250 ms and back in 200 ms;
        // fillAfter keeps the final angle.
        animation.setInterpolator(new LinearInterpolator());  
        animation.setDuration(250);  
        animation.setFillAfter(true);  
          
        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,  
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
        reverseAnimation.setInterpolator(new LinearInterpolator());  
        reverseAnimation.setDuration(200);  
        reverseAnimation.setFillAfter(true);  
        
        // Refresh stays disabled until setonRefreshListener is called.
        state = DONE;
        isRefreshable = false; 
	}
    
	/** 
     * 计算view的宽高度 
     *  
     * @param view 
     */  
    private void measureView(View view) {  
        // A header inflated with a null parent may have no params, so FILL_PARENT width and
        // WRAP_CONTENT height are assumed.
        ViewGroup.LayoutParams p = view.getLayoutParams();  
        if (p == null) {  
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  
                    ViewGroup.LayoutParams.WRAP_CONTENT);  
        }  
        // A parent spec of 0 is UNSPECIFIED with size 0, so a positive width is measured exactly
        // and FILL_PARENT or WRAP_CONTENT become unspecified.
        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);  
        int height;  
        int tempHeight = p.height;  
        // Unspecified height lets the view take its content height.
        if (tempHeight > 0) {  
            height = MeasureSpec.makeMeasureSpec(tempHeight,  
                    MeasureSpec.EXACTLY);  
        } else {  
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
        }  
        view.measure(width, height);  
    }  
    
    private void changeHeaderViewByState() {  
        // Callers set state first; this only updates the widgets to match.
        switch (state) {  
        case RELEASE_To_REFRESH:  
            arrowImageView.setVisibility(View.VISIBLE);  
            progressBar.setVisibility(View.GONE);  
            tipsTextview.setVisibility(View.VISIBLE);  
            lastUpdatedTextView.setVisibility(View.VISIBLE);  
  
            arrowImageView.clearAnimation();  
            // Clearing first stops a running rotation before the new one starts.
            arrowImageView.startAnimation(animation);  
  
            tipsTextview.setText("松开刷新");  
            break;  
        case PULL_To_REFRESH:  
            progressBar.setVisibility(View.GONE);  
            tipsTextview.setVisibility(View.VISIBLE);  
            lastUpdatedTextView.setVisibility(View.VISIBLE);  
            arrowImageView.clearAnimation();  
            arrowImageView.setVisibility(View.VISIBLE);  
            // 是由RELEASE_To_REFRESH状态转变来的  
            if (isBack) {  
                isBack = false;  
                arrowImageView.clearAnimation();  
                arrowImageView.startAnimation(reverseAnimation);  
                tipsTextview.setText("下拉刷新");  
            } else {  
                tipsTextview.setText("下拉刷新");  
            }  
            break;  
        case REFRESHING:  
            // Zero padding reveals the whole header while refreshing.
            headView.setPadding(0, 0, 0, 0);  
            progressBar.setVisibility(View.VISIBLE);  
            arrowImageView.clearAnimation();  
            arrowImageView.setVisibility(View.GONE);  
            tipsTextview.setText("正在刷新...");  
            lastUpdatedTextView.setVisibility(View.VISIBLE);  
            break;  
        case DONE:  
            // Hides the header again and restores the arrow image.
            headView.setPadding(0, -1 * headContentHeight, 0, 0);  
            progressBar.setVisibility(View.GONE);  
            arrowImageView.clearAnimation();  
            arrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);  
            tipsTextview.setText("下拉刷新");  
            lastUpdatedTextView.setVisibility(View.VISIBLE);  
            break;  
        }  
    }  
    
	public void addPhotoWallView(PhotoWallImageView view){
		// A null view fails this check and reaches the exception.
		if(view instanceof PhotoWallImageView){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
			 // Params and item width are built only for a view with no params. Example: screen
			 // width 1080 and a 24 px divider give (1080-96)/3 = 328 px per column.
			 if(params ==null){
				 int divider = getDivider();
				 itemWidth = (WeiBoApplication.screenWidth-divider*4)/3;
					
				 params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				 // Top margin of one divider spaces items vertically.
				 params.setMargins(0, divider, 0, 0);
				 
			 }
			 // Round robin: images 0, 3, 6 go left, 1, 4, 7 middle, 2, 5, 8 right; each is
			 // itemWidth/defaultRatio tall, 328 px at ratio 1. The clickTag records the column.
			 if(childCount%3==0){
				 params.height = (int) (itemWidth/defaultRatio);
				 //左
				 view.setTag(R.id.clickTag,0);
				 view.setBackgroundColor(getResources().getColor(R.color.photowallview_bg));
				 left.addView(view,params);
			 }else if(childCount%3==1){
				 params.height = (int) (itemWidth/defaultRatio);
				 //中间
				 view.setTag(R.id.clickTag,1);
				 view.setBackgroundColor(getResources().getColor(R.color.photowallview_bg));
				 middle.addView(view,params);
			 }else if(childCount%3==2){
				 params.height = (int) (itemWidth/defaultRatio);
				 //右
				 view.setTag(R.id.clickTag,2);
				 view.setBackgroundColor(getResources().getColor(R.color.photowallview_bg));
				 right.addView(view,params);
			 }
			 childCount++;
			 // Every image shares this view as click listener.
			 view.setOnClickListener(this);
		}else{
			throw new UnsupportedOperationException("view is not a PhotoWallImageView");
		}
		
	}
	
	public int getDivider() {
		return Tools.dp2px(8.0f);
	}

	public View getPageView() {
		return pageView;
	}

	public int getChildPhotoWallViewCount(){
		return childCount;
	}
	
	public int getScrollViewHeight(){
		return scrollViewHeight;
	}
	
	@Override
	public void onClick(View v) {
		
		// Row comes from the index tag set by PhotoWallLayout.addView, column from clickTag;
		// row*3+column undoes the round robin, so row 2, column 1 gives 7, the eighth image added.
		int row = Tools.parseInt(v.getTag().toString());
		int column =  Tools.parseInt(v.getTag(R.id.clickTag).toString());
		int pos = row*3 +column;
		if(listener!=null){
			listener.onItemClick(pos,(PhotoWallImageView)v);
		}
	}
	
	
	/**
	 * ScrollView的总高度
	 */
	private int scrollViewHeight;
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Columns need a non-zero height before they load anything.
		if(changed){
			//重新设置screen的值
			scrollViewHeight = getMeasuredHeight();
			itemWidth = (WeiBoApplication.screenWidth-getDivider()*4)/3;
			if(this.left !=null)
				this.left.setParentHeight(scrollViewHeight);
			if(this.middle !=null)
				this.middle.setParentHeight(scrollViewHeight);
			if(this.right !=null)
				this.right.setParentHeight(scrollViewHeight);
		}
	}
	
	public void onRefreshComplete(){
		 state = DONE;  
		// Records the refresh time, then DONE hides the header.
		lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());  
		changeHeaderViewByState();
	}


	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Locks because the timer thread reads currentTop and clears timer; a new timer starts
		// only when none is running.
		synchronized(this){
		this.currentTop = t;
		if(timer==null){
			startTimer();
		}
		}
		
	}
	
	/**
	 * Runs on the thread that created the view; the listener receives the pixel top, and each
	 * column loads for the same top.
	 */
	private Handler scrollHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(onMyScrollListener!=null)
			onMyScrollListener.onScrollChanged(currentTop);
			
			left.getCurrentViews(currentTop);
			middle.getCurrentViews(currentTop);
			right.getCurrentViews(currentTop);
			firstItemIndex=(currentTop);
			
			
		}		
	};
	private int firstItemIndex;
	
	private Timer timer;
	private int lastesTop;
	/**
	 * Debounce: ticks start after 100 ms and repeat every 100 ms. A tick that sees a new top
	 * records it and waits; an unchanged top means scrolling stopped. Example: last recorded 850,
	 * scroll ends at 900; the first tick records 900 and the next one posts.
	 */
	private void startTimer(){
		timer = new Timer();
		TimerTask task = new TimerTask()
        {
            @Override
            public void run() {
               
            	synchronized(PhotoWallView.this){
            	if(currentTop!=lastesTop){
            		lastesTop = currentTop;
                	return;
                }
                
                else{
                	scrollHandler.sendEmptyMessage(0);
                	// Cancelling from inside the task stops further ticks, and nulling under the
                	// lock lets the next scroll start a fresh timer.
                	timer.cancel();
                	timer = null;
                }
            	}
            }
        };
        timer.schedule(task, 100,100);
	}
	
	public void setOnPhotoWallViewItemClickListener(OnPhotoWallViewItemClickListener listener){
		this.listener = listener;
	}


	/**
	 * Clears the loading flag and hides the page progress view.
	 */
	public void stopProgress() {
		loading = false;
		pageProgressView.setVisibility(View.GONE);
		
	}


	/**
	 * Sets the loading flag read by isLoading and shows the progress view.
	 */
	public void startProgress() {
		loading = true;
		pageProgressView.setVisibility(View.VISIBLE);
	}


	public boolean isLoading() {
		return loading;
	}


	public interface OnPhotoWallViewItemClickListener{
		public void onItemClick(int position,PhotoWallImageView view);
	}

	private int itemWidth;
	
	/**
	 * The head container also holds the pull header added by initHead.
	 */
	public void addHeadView(View view){
		photoWallHeadView.addView(view);
		
	}
	public void setHeadViewPadding(int left,int top,int right,int bottom)
	{
		photoWallHeadView.setPadding(left, top, right, bottom);
	}
	
	public void removeHeadView(View view){
		photoWallHeadView.removeView(view);
		
	}
	
	public void addFootView(View view){
		photoWallFootView.addView(view);
	}
	
	public void setFootViewPadding(int left,int top,int right,int bottom)
	{
		photoWallFootView.setPadding(left, top, right, bottom);
	}
	
	public void removeFootView(View view){
		photoWallFootView.removeView(view);
	}
	
	
	/**
	 * Detaches the columns from content and content from the ScrollView; the column fields still
	 * reference the detached layouts.
	 */
	public void removeAll(){
		content.removeAllViews();
		removeAllViews();
		
		this.destroyDrawingCache();
	}
	
	/**
	 * Recycles the cached bitmaps of all three columns but keeps their views.
	 */
	public void release(){
		left.clear();
		right.clear();
		middle.clear();
		
	}
	
	/**
	 * Resetting childCount makes the next image go to the left column.
	 */
	public void clearAll(){
		left.removeAll();
		right.removeAll();
		middle.removeAll();
		childCount = 0;
		
	}
	
	
	public interface OnPhotoWallScrollListener{
		public void onScrollChanged(int firstItemIndex);
	}

	public interface OnRefreshListener{
		public void onRefresh();
	}
	
	/**
	 * Forwards only when a listener has been set.
	 */
	private void onRefresh(){
		if(refreshListener!=null){
			refreshListener.onRefresh();
		}
	}
	
	public void setonRefreshListener(OnRefreshListener refreshListener){
		this.refreshListener = refreshListener;
		// Setting a listener enables refresh.
		isRefreshable = true;
	}

	public void setReflesh(){
		setReflesh(false);
	}
	/**
	 * Shows the header in the refreshing look; true updates the header without calling the
	 * listener.
	 */
	public void setReflesh(boolean ignoreCallListener){
		state = REFRESHING;
		changeHeaderViewByState();
		if(!ignoreCallListener)
		onRefresh();
	}
	
	

	
	
}
