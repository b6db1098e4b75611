/*
 * Lays out feed images in a three-column waterfall inside one FrameLayout and scrolls it by hand,
 * with a Scroller driven from touch moves. addItem(Feed) places an item at once, or queues it
 * until onLayout knows the view size; each item first gets a fixed-size placeholder in round-robin
 * column order. Each item's ItemBound sits in one of three lists, re-sorted by top: near the
 * viewport, above it, or below it. up() and down() move items between these lists as the viewport
 * moves, loading bitmaps for items that enter and clearing them for items that leave. When a
 * download completes, the item is resized to the image's aspect ratio and moved into the shortest
 * column, and the footer is laid out below the tallest column.
 */
package cn.cydatix.t.components.pubu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PubuWallContentView extends FrameLayout implements View.OnClickListener,GestureDetector.OnGestureListener {
	private Scroller mScroller;
	private GestureDetector mGestureDetector;
	private PointF startPoint;
	private int height;
	private int width;
	
	/**
	 * Viewport top and bottom in content coordinates, updated on each touch move and read by
	 * isInsideBounds.
	 */
	private int currTop;
	private int currBottom;
	
	private int col1Left;
	private int col2Left;
	private int col3Left;
	
	/**
	 * Items within errorInside pixels of the viewport, which get their bitmaps loaded;
	 * outsideItemBounds1 holds items scrolled past above the viewport, and outsideItemBounds2
	 * holds items below it, which is where new off-screen items start.
	 */
	private ArrayList<ItemBound> insideItemBounds;
	private ArrayList<ItemBound> outsideItemBounds1;
	private ArrayList<ItemBound> outsideItemBounds2;
	
	private int count;
	/**
	 * Extra margin in pixels around the viewport within which an item still counts as inside, so
	 * its bitmap loads before it scrolls into view.
	 */
	private int errorInside=200;
	/**
	 * The Temp heights count only items already resized to their real image height and decide
	 * which column a resized item moves to; the plain heights count all items, placeholders
	 * included, and feed layoutHeight.
	 */
	private int col1LayoutHeightTemp;
	private int col1LayoutHeight;
	private int col2LayoutHeightTemp;
	private int col2LayoutHeight;
	private int col3LayoutHeightTemp;
	private int col3LayoutHeight;
	private int layoutHeight;
	/**
	 * Set by isInsideBounds the first time any item tests inside, and not reset there afterwards.
	 */
	private int minInsidePosition=-1;
	private int divider=20;
	private int defaultItemHeight =200;
	private int itemWidth;
	
	/**
	 * Lower bound on width/height, so a cell is never taller than itemWidth*4/3.
	 */
	private float maxB=3.0f/4.0f;//width/height最小为maxB
	
	private ArrayList<PubuWallTask> tasks;
	
	private TextView footer;//页脚
	
	private final String pageView_more="加载更多";
	private final String pageView_loading="加载中...";
	
	
	/**
	 * Takes a placeholder's height plus divider back off the column it was in, matched by its left
	 * edge, before resetBoundLocation moves it; a rect on no column edge changes nothing.
	 */
	private void divideColLayoutHeight(Rect bound){
		if(bound.left==col1Left){
			col1LayoutHeight-=(bound.height()+divider);
		}else if(bound.left==col2Left){
			col2LayoutHeight-=(bound.height()+divider);
		}else if(bound.left==col3Left){
			col3LayoutHeight-=(bound.height()+divider);
		}
	}
	/**
	 * 向上移动
	 */
	private synchronized void up(){
		// Scanning from the end works because down() appends to outsideItemBounds1, so its last
		// entries are the ones nearest the viewport top; the loop stops at the first item still
		// outside.
		int len=outsideItemBounds1.size();
		for(int i=len-1;i>=0;i--){
			ItemBound bound = outsideItemBounds1.get(i);
			if(isInsideBounds(bound.bound,bound.position)){
				bound.isInside=true;
				outsideItemBounds1.remove(bound);
				insideItemBounds.add(0,bound);
				loadItemBitmap(bound);
			}else{
				break;
			}
		}
		
		// Inside items at the end of the list, the lowest ones, that have dropped below the
		// viewport lose their bitmap and go onto the front of outsideItemBounds2, keeping that
		// list ordered top to bottom.
		len=insideItemBounds.size();
		for(int i=len-1;i>=0;i--){
			ItemBound bound = insideItemBounds.get(i);
			if(isInsideBounds(bound.bound,bound.position)){
				break;
			}else{
				recycleItem(bound);
				bound.isInside=false;
				insideItemBounds.remove(bound);
				outsideItemBounds2.add(0,bound);
			}
		}
	}
	
	/**
	 * 向下移动
	 */
	private synchronized void down(){
		int len=outsideItemBounds2.size();
		// The index stays 0 while len counts down, so each pass examines the current head of
		// outsideItemBounds2, the item nearest the viewport bottom, and stops at the first one
		// still outside.
		for(int i=0;i<len;len--){
			ItemBound bound = outsideItemBounds2.get(i);
			if(isInsideBounds(bound.bound,bound.position)){
				loadItemBitmap(bound);
				bound.isInside=true;
				outsideItemBounds2.remove(bound);
				insideItemBounds.add(bound);
			}else{
				break;
			}
		}
		
		len=insideItemBounds.size();
		// The same head-of-list scan for inside items that have scrolled off the top; they are
		// appended to outsideItemBounds1, so its end stays nearest the viewport.
		for(int i=0;i<len;len--){
			ItemBound bound = insideItemBounds.get(i);
			if(isInsideBounds(bound.bound,bound.position)){
				break;
			}else{
				recycleItem(bound);
				bound.isInside=false;
				insideItemBounds.remove(bound);
				outsideItemBounds1.add(bound);
			}
		}
	}
	
	private void scrollChange(float currY){
	}
	
	public PubuWallContentView(Context context) {
		super(context);
		init();
	}

	public PubuWallContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		mScroller=new Scroller(getContext());
		mGestureDetector=new GestureDetector(this);
		startPoint=new PointF();
		
		// The footer is added first, so it is child 0 and item views start at child index 1.
		footer=(TextView) inflate(getContext(), R.layout.wall_page_view, null);
		LayoutParams params=new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		footer.setLayoutParams(params);
		footer.setText(pageView_more);
		footer.setOnClickListener(this);
		addView(footer);
		
		insideItemBounds=new ArrayList<ItemBound>();
		outsideItemBounds1=new ArrayList<ItemBound>();
		outsideItemBounds2=new ArrayList<ItemBound>();
	}
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if(changed){
			width=getMeasuredWidth();
			height=getMeasuredHeight();
			
			// Three columns with a divider on each side and between them; for width 1080 and
			// divider 20, itemWidth is (1080-80)/3=333, the placeholder height is 249, and the
			// columns start at 20, 373 and 726.
			itemWidth=(int) ((width-4*divider)/3.0f);
			defaultItemHeight=(int) (itemWidth*3.0f/4.0f);
			
			col1Left=divider;
			col2Left=divider*2+itemWidth;
			col3Left=divider*3+itemWidth*2;
			
			setPadding(0, 0, 0, divider);
			
			currBottom=height;
			
			// Queued items are placed only now, because column positions depend on the measured
			// width.
			if(tasks!=null){
				for (int i = 0; i < tasks.size(); i++) {
					addItem(tasks.get(i));
				}
				
				tasks.clear();
				tasks=null;	
				
				sortItemBounds(insideItemBounds);
				
				sortItemBounds(outsideItemBounds1);
				
				sortItemBounds(outsideItemBounds2);

				footer.layout(col1Left, layoutHeight, col1Left+width-2*divider, layoutHeight+footer.getMeasuredHeight());
				layoutHeight+=footer.getMeasuredHeight();
			}
		}
	}
	
    private void addItem(PubuWallTask task) {
		// Placeholders go round-robin across columns by insertion count, whatever the column
		// heights; real placement happens later in resetBoundLocation.
		int cIndex=getDefaultColumnIndex(count++);
		int left=0;
		int top=0;
		switch (cIndex) {
		case 0:{
			left=col1Left;
			top=col1LayoutHeight+divider;
			col1LayoutHeight+=divider+defaultItemHeight;
		}break;
		case 1:{
			left=col2Left;
			top=col2LayoutHeight+divider;
			col2LayoutHeight+=divider+defaultItemHeight;
		}break;
		case 2:{
			left=col3Left;
			top=col3LayoutHeight+divider;
			col3LayoutHeight+=divider+defaultItemHeight;
		}break;
		default:
			break;
		}
		
		ImageView wView=new ImageView(getContext());
		wView.setScaleType(ImageView.ScaleType.MATRIX);
		wView.setBackgroundColor(Color.BLACK);
		wView.setLayoutParams(new LayoutParams(itemWidth, defaultItemHeight));
		addView(wView);
		
		Rect bound=new Rect(left, top, left+itemWidth, top+defaultItemHeight);
		
		ItemBound itemBound=new ItemBound();
		itemBound.url=task.feed.bmiddle_pic;
		itemBound.feed=task.feed;
		itemBound.position=getChildCount()-1;
		itemBound.bound=bound;
		itemBound.setWView(wView);
		
		wView.setBackgroundColor(Color.BLACK);
		wView.layout(left, top, left+itemWidth, top+defaultItemHeight);
		
		layoutHeight=Math.max(Math.max(col1LayoutHeight, col2LayoutHeight), col3LayoutHeight);
		
		// Items near the viewport download their image at once; the rest wait in
		// outsideItemBounds2 until a scroll brings them in.
		if(isInsideBounds(bound, getChildCount()-1)){
			itemBound.isInside=true;
			loadItemBitmap(itemBound);
			insideItemBounds.add(itemBound);
		}else{
			itemBound.isInside=false;
			outsideItemBounds2.add(itemBound);
		}
			
    }
    
	private void loadImageSuccess(String path,ItemBound itemBound) throws NullPointerException{
		Bitmap src = createBitmap(path);
		float scale=1;
		// Only the first successful load resizes the item and moves it into its real column; on a
		// later reload scale stays 1 and the view keeps its size.
		if(!itemBound.atRealLocation){//调整到正确位置
			// Example: a 600x1200 image gives B=0.5, which is raised to 0.75, so with itemWidth
			// 333 the cell is 444 tall and the image is scaled by 333/600 to fill the width.
			float B=src.getWidth()/(float)src.getHeight();
			if(B<maxB)//如果B小于maxB,那么需要折高度
				B=maxB;
			scale=itemWidth/(float)src.getWidth();
			itemBound.itemHeight=(int) (itemWidth/B);
			LayoutParams params = (LayoutParams) itemBound.getWView().getLayoutParams();
			params.height=itemBound.itemHeight;
			itemBound.getWView().setLayoutParams(params);
			resetBoundLocation(itemBound);
			itemBound.layout();
			// The move can change tops, so all three lists are re-sorted to keep the ordered scans
			// in up() and down() valid.
			sortItemBounds(insideItemBounds);
			sortItemBounds(outsideItemBounds1);
			sortItemBounds(outsideItemBounds2);
			itemBound.atRealLocation=true;
		}
		//按照itemwidth和src.getWidth的比例设置matrix
		
		Matrix matrix=new Matrix(itemBound.getWView().getImageMatrix());
		// Scales the current image matrix so the bitmap's width matches itemWidth.
		matrix.postScale(scale, scale);
		itemBound.getWView().setImageBitmap(src);
		itemBound.getWView().setImageMatrix(matrix);
		// The tag lets onClick map a clicked view back to its ItemBound.
		itemBound.getWView().setTag(itemBound);
	}
	
	/**
	 * 加载Item图片
	 */
	private synchronized void loadItemBitmap(final ItemBound itemBound){
		// Progress and failure are ignored, so a failed download leaves the black placeholder at
		// its default size.
		ImageHandler.getInstance().downloadImage(itemBound.url, new ImageHandler.DownloadCallback() {
			
			@Override
			public void onSuccess(String imagePath) {//调用Bitmap
				loadImageSuccess(imagePath, itemBound);
			}
			
			@Override
			public void onProcess(int total, int cur) {
				
			}
			
			@Override
			public void onFailure() {
				
			}
		});
	}
	
    /**
     * 释放Item的图片
     */
    private void recycleItem(ItemBound bound){
    	bound.removeBitmap();
    }
    
    public Bitmap createBitmap(String path){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; 

        int batchScale = 1;
        
        // Target width is rounded down to a multiple of 50, so 333 becomes 300; this first decode
        // reads only the image dimensions.
        int newWidth = itemWidth-(itemWidth%50);
        BitmapFactory.decodeFile(path, opts);
        int outWidth = opts.outWidth;
        
        // Power-of-two sample size: a 1200-wide image halves to 600 (sample 2) and stops, because
        // 300 is not above 300, so it decodes 600 pixels wide.
        while(outWidth/2>newWidth){
        	outWidth/=2;
        	batchScale*=2;
        }
        opts.inJustDecodeBounds = false;  
        opts.inSampleSize = batchScale;
        opts.inPreferredConfig=Bitmap.Config.RGB_565;//RGB_565占用内存更少
        
        return BitmapFactory.decodeFile(path, opts);
    }
    
	private boolean isInsideBounds(Rect rect,int position){
		// True when the rect overlaps the viewport widened by errorInside on both sides; a null or
		// empty rect never counts.
		if(rect!=null&&rect.width()>0&&rect.height()>0){
			//只要有一部分来标识就行了
			if(rect.bottom>currTop-errorInside&&rect.top<currBottom+errorInside){
				//如果是第一个进去的
				if(minInsidePosition==-1)
					minInsidePosition=position;
				return true;
			}
		}
		
		return false;
	}
	
	private void resetBoundLocation(ItemBound bound){
		int mColType=1;
		// Picks the column with the smallest Temp height, with ties going to column 1 and then to
		// column 2.
		if(col1LayoutHeightTemp<=col2LayoutHeightTemp){
			if(col1LayoutHeightTemp<=col3LayoutHeightTemp){
				mColType=1;
			}else{
				mColType=3;
			}
		}else{
			if(col2LayoutHeightTemp<=col3LayoutHeightTemp){
				mColType=2;
			}else{
				mColType=3;
			}
		}
		
		Rect nBound;
		
		switch (mColType) {
		case 1:{
			nBound=bound.bound;
			// The ItemBound's Rect is edited in place; its placeholder height is subtracted from
			// its old column before the new height is added here.
			divideColLayoutHeight(nBound);
			nBound.left=col1Left;
			nBound.top=col1LayoutHeightTemp+divider;
			nBound.right=nBound.left+itemWidth;
			nBound.bottom=nBound.top+bound.itemHeight;
			bound.bound=nBound;
			
			col1LayoutHeight+=divider+nBound.height();
			// Both heights grow: the Temp height so the next resized item sees this column as
			// taller, and the plain height so layoutHeight includes it.
			col1LayoutHeightTemp+=divider+nBound.height();
		}break;
		case 2:{
			nBound=bound.bound;
			divideColLayoutHeight(nBound);
			nBound.left=col2Left;
			nBound.top=col2LayoutHeightTemp+divider;
			nBound.right=nBound.left+itemWidth;
			nBound.bottom=nBound.top+bound.itemHeight;
			bound.bound=nBound;
			
			col2LayoutHeight+=divider+nBound.height();
			col2LayoutHeightTemp+=divider+nBound.height();
		}break;
		case 3:{
			nBound=bound.bound;
			divideColLayoutHeight(nBound);
			nBound.left=col3Left;
			nBound.top=col3LayoutHeightTemp+divider;
			nBound.right=nBound.left+itemWidth;
			nBound.bottom=nBound.top+bound.itemHeight;
			bound.bound=nBound;
			
			col3LayoutHeight+=divider+nBound.height();
			col3LayoutHeightTemp+=divider+nBound.height();
		}break;
		default:
			break;
		}
		// layoutHeight includes the footer, so the bottom scroll limit reaches it.
		layoutHeight=Math.max(Math.max(col1LayoutHeight, col2LayoutHeight), col3LayoutHeight);
		footer.layout(col1Left, layoutHeight, col1Left+width-2*divider, layoutHeight+footer.getMeasuredHeight());
		layoutHeight+=footer.getMeasuredHeight();
	}
	
    private int getDefaultColumnIndex(int counts){
    	return counts%3;
    }
    
	private int findItemByLocation(float x,float y){
		for (int i=0;i<insideItemBounds.size();i++) {
			ItemBound bound = insideItemBounds.get(i);
			// Adds the scroller position to convert view y into content y; only inside items are
			// searched, and the result indexes insideItemBounds.
			if(bound.bound.contains((int)x, (int)(y+mScroller.getCurrY()))){
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public void computeScroll() {
		if(mScroller.computeScrollOffset()){
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:{
			if(!mScroller.isFinished())
				mScroller.abortAnimation();
			startPoint.set(event.getX(), event.getY());
			}break;
		case MotionEvent.ACTION_MOVE:{
			float dX = event.getX()-startPoint.x;
			float dY = event.getY()-startPoint.y;
			// dY is measured from the previous move event because startPoint is reset after each
			// move; the viewport is computed from the scroller position before this step.
			currTop=(int) (mScroller.getCurrY()-dY);
			currBottom=(int) (mScroller.getCurrY()-dY+height);
			// Dragging above the top snaps back to 0 and pins the viewport to 0..height.
			if(mScroller.getCurrY()-dY<0){//上滑,已经滑到顶部
				smoothScrollTo(0, 0);
				currTop=0;
				currBottom=height;
			}else if(layoutHeight-(mScroller.getCurrY()-dY)<height){//下滑,已经滑到底部
				smoothScrollTo(0, Math.max(0, layoutHeight-height));
				currTop=mScroller.getCurrY();
				currBottom=layoutHeight;
			}else{
				smoothScrollBy((int)(-dX), (int)(-dY));
			}
			// A negative dY means the finger moved up and content below comes into view, so down()
			// pulls items from outsideItemBounds2; otherwise up() pulls them from
			// outsideItemBounds1.
			if(dY<0){
				down();
			}else{
				up();
			}
			startPoint.set(event.getX(), event.getY());
			}break;
		case MotionEvent.ACTION_UP:{
			if(mScroller.getCurrY()<0)
				smoothScrollTo(0, 0);
			else if(mScroller.getCurrY()>layoutHeight)
				smoothScrollTo(0,layoutHeight);
			}break;
		default:
			break;
		}
		
		// The detector's onDown returns true, so the view keeps receiving the rest of the gesture.
		return mGestureDetector.onTouchEvent(event);
	}
	
	public void smoothScrollTo(int xTo,int yTo){
		// Distances are taken from the Scroller's final position, so a new scroll continues from
		// where the previous one was heading.
		int dx = xTo-mScroller.getFinalX();
		int dy = yTo-mScroller.getFinalY();
		smoothScrollBy(dx, dy);
	}
	
	public void smoothScrollBy(int dx,int dy){
		mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy);
		scrollChange(mScroller.getCurrY());
		invalidate();
	}

	@Override
	public boolean onDown(MotionEvent evt) {
		return true;
	}
	@Override
	public boolean onFling(MotionEvent evt1, MotionEvent evt2, float dx, float dy) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {}
	
	@Override
	public boolean onScroll(MotionEvent evt1, MotionEvent evt2, float dx, float dy) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Taps are resolved by position among inside items, not through per-view click listeners.
		if(onWaterFallClickListener!=null){
			int pos=findItemByLocation(e.getX(), e.getY());
			if(pos>-1)
				onWaterFallClickListener.onItemClick(insideItemBounds.get(pos).feed);
		}
		return false;
	}
	
	public void sortAll(){
		sortItemBounds(insideItemBounds);
		
		sortItemBounds(outsideItemBounds1);
		
		sortItemBounds(outsideItemBounds2);

		footer.layout(col1Left, layoutHeight, col1Left+width-2*divider, layoutHeight+footer.getMeasuredHeight());
		layoutHeight+=footer.getMeasuredHeight();
	}
	
	/**
	 * 按top从小到大排序
	 */
	public void sortItemBounds(ArrayList<ItemBound> list){
		Collections.sort(list, new Comparator<ItemBound>() {
			@Override
			public int compare(ItemBound lhs, ItemBound rhs) {
				// Ascending by top, which the prefix scans in up() and down() rely on.
				return lhs.bound.top-rhs.bound.top;
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		// The footer asks for the next page; any other view with an ItemBound tag reports its
		// feed.
		if(v==footer){
			if(onWaterFallClickListener!=null)
				onWaterFallClickListener.onFooterClick();
		}else if(v.getTag()!=null){
			ItemBound bound = (ItemBound) v.getTag();
			if(onWaterFallClickListener!=null){
				onWaterFallClickListener.onItemClick(bound.feed);
			}
		}
	}
	
	public void pageLoading(){
		if(footer!=null){
			footer.setText(pageView_loading);
			// Turning off clickability stops onClick from firing again while a page loads.
			footer.setClickable(false);
		}
	}
	
	public void pageNormal(){
		if(footer!=null){
			footer.setText(pageView_more);
			footer.setClickable(true);
		}
	}
	
	public void gonePageView(){
		if(footer!=null)
			footer.setVisibility(View.GONE);
	}
	public void showPageView(){
		if(footer!=null)
			footer.setVisibility(View.VISIBLE);
	}
	
	private OnWaterFallClickListener onWaterFallClickListener;
	
	public void setOnWaterFallClickListener(
			OnWaterFallClickListener onWaterFallClickListener) {
		this.onWaterFallClickListener = onWaterFallClickListener;
	}
	
	public interface OnWaterFallClickListener{
		public void onFooterClick();
		public void onItemClick(Feed feed);
	}
	
	public void addItem(Feed feed){
		PubuWallTask task=new PubuWallTask(feed);
		// Before the first sized layout, width and height are still 0, so the item is queued for
		// onLayout.
		if(width!=0&&height!=0){//直接添加
			addItem(task);
		}else{//保留task
			if(tasks==null)
				tasks=new ArrayList<PubuWallTask>();
			tasks.add(task);
		}
	}
}
