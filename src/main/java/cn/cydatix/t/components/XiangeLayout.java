/*
 * Stacks the template view and the free view in one spot, each sized to the parent width at a 3:4
 * portrait height and centred. The free view starts hidden.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 此类是相册展示类，包含有2个功能，一个是相册，一个是自由块
 */
public class XiangeLayout extends ViewGroup {

	private XiangeMakerView makeView;
	private XiangeFreeView freeView;
	public XiangeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		makeView = new XiangeMakerView(context);
		freeView = new XiangeFreeView(context);
		freeView.setVisibility(GONE);
		addView(makeView);
		addView(freeView);
	}
	
	
	/**
	 * 获取到自由视图
	 * @return
	 */
	public XiangeFreeView getFreeView(){
		return freeView;
	}
	
	/**
	 * 获取到相册视图
	 * @return
	 */
	public XiangeMakerView getMakeView(){
		return makeView;
	}
	
	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			int width = getChildAt(i).getMeasuredWidth();
			int height = getChildAt(i).getMeasuredHeight();
			// A child taller than the parent gets a negative top: 640 high in a 600 parent gives y
			// = -20. Hidden children are laid out too.
			int x = (getMeasuredWidth() - width)/2;
			int y = (getMeasuredHeight() - height)/2;
			getChildAt(i).layout(x, y, width + x, height+ y);
		}		
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int widthSpec = MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY);
		// A width of 480 gives a height of 640.
		int heightSpec = MeasureSpec.makeMeasureSpec((int)(width / 0.75f),MeasureSpec.EXACTLY);
		for(int i =0 ;i<getChildCount();i++){
			getChildAt(i).measure(widthSpec,heightSpec);
		}
		
	}
	
}
