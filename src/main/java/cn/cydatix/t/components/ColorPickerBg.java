/*
 * Paints the ColorsModel.colors palette as equal-width vertical bars between 12dp side insets and
 * maps touches to bars, reporting them to one listener. onLayout sets the inset, the usable width
 * and the bar width; until it has run, onDraw paints nothing.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.cydatix.t.tool.ColorsModel;
import cn.cydatix.t.tool.Tools;

/**
 * 颜色选择器背景
 */
public class ColorPickerBg extends View {

	/**
	 * 颜色选择监听
	 */
	public interface OnColorSelectedListener {
		
		/**
		 * 颜色宽度移动变化
		 * @param x
		 */
		void onColorPositionChanged(float x);
		
		/**
		 * 开始选择颜色
		 */
		void onColorSelectStart() ;
		
		/**
		 * 颜色选择结束
		 */
		void onColorSelectEnd() ;
		
		/**
		 * 选中颜色
		 * @param color
		 */
		void onColorSelected(int color) ; 
	}

	/** 移动x坐标 */
	private float mLastX;
	/** 绘图宽度 */
	private int drawWidth ;
	/** 缩进 */
	private int padding ;
	/** 每个颜色所占宽度 */
	private float per ;
	/** 绘图 */
	private Paint paint ;
	/** 坐标 */
	private RectF temp ;
	/** 颜色监听器 */
	private OnColorSelectedListener colorListener ;

	public ColorPickerBg(Context context) {
		super(context);
		init() ;
	}

	public ColorPickerBg(Context context, AttributeSet attrs) {
		super(context, attrs);
		init() ;
	}
	
	/**
	 * 获取指定颜色
	 * @param index
	 * @return
	 */
	private int getColor(int index){
		return ColorsModel.colors[index] ;
	}
	
	/**
	 * 获取当前选中颜色位置
	 * @return 颜色位置
	 */
	private int getCurrIndex(){
		//颜色位置
		int index = (int)((mLastX - padding) / drawWidth * ColorsModel.colors.length) ;
		// (x - padding) / drawWidth * n picks the bar: with a 24px inset, drawWidth 252 and 12
		// colors, x 100 gives 3.6, so index 3. Only x exactly at the right end reaches n, and that
		// becomes -1.
		if(index >= ColorsModel.colors.length) {
			index = -1 ;
		}
		return index ;
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		temp = new RectF() ;
		paint = new Paint() ;
	}
	
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(drawWidth > 0 && getMeasuredHeight() > 0) {
			for(int i = 0;i < ColorsModel.colors.length;i++) {
				float left = i * per + padding ;
				temp.set(left, 0, left + per, getMeasuredHeight()) ;
				paint.setColor(ColorsModel.colors[i]) ;
				canvas.drawRect(temp, paint) ;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
			padding = Tools.dp2px(12) ;
			drawWidth = getMeasuredWidth() - padding * 2 ;
			// A float bar width lets the bars fill drawWidth exactly; 252px over 12 colors is 21px
			// each.
			per = drawWidth / (float)ColorsModel.colors.length ;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mLastX = event.getX();
		if(mLastX >= padding && mLastX <= padding + drawWidth) {
			if(colorListener != null) {
				int index = getCurrIndex() ;
				if(index != -1) {
					// The bar's left edge, not the finger x, is reported, so the preview snaps to
					// swatches.
					colorListener.onColorPositionChanged(per * index + padding) ;
					colorListener.onColorSelected(getColor(index)) ;
				}
			}
		}
		
		// Start and end fire after the color callbacks of the same event, so a press reports its
		// color before onColorSelectStart. Touches in the insets still fire start and end.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(colorListener != null) colorListener.onColorSelectStart() ;
		}else if(event.getAction() == MotionEvent.ACTION_UP) {
			if(colorListener != null) colorListener.onColorSelectEnd() ;
		}
		return true;
	}
	
	
	/**
	 * 设置颜色选择监听
	 * @param colorListener
	 */
	public void setOnColorSelectedListener(OnColorSelectedListener colorListener) {
		this.colorListener = colorListener ;
	}
}
