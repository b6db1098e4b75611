/*
 * Stacks a preview bubble, hidden at first, above a full-width ColorPickerBg strip 50dp high, and
 * acts as that strip's listener. A touch on the strip shows the bubble with an animation, moves it
 * to the touched swatch, paints it with that swatch's color and passes the color to the outside
 * listener. Lifting the finger hides the bubble again with its own animation.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.cydatix.t.R;
import cn.cydatix.t.tool.Tools;

/**
 * 颜色选择器
 */
public class ColorPicker extends LinearLayout implements ColorPickerBg.OnColorSelectedListener {

	/**
	 * 选择器监听器
	 */
	public interface OnColorPickerListener {

		/**
		 * 颜色被选中
		 * @param color
		 */
		void onColorSelected(int color);

	}

	/** 当前选择颜色显示*/
	private View previewLayout;
	/** 颜色显示 */
	private View preview;
	/** 背景 */
	private ColorPickerBg bg;
	/** 颜色选择器监听 */
	private OnColorPickerListener listener ;

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL) ;
		previewLayout = View.inflate(context, R.layout.color_preview_layout, null) ;
		previewLayout.setVisibility(View.INVISIBLE) ;
		preview = previewLayout.findViewById(R.id.preview) ;
		addView(previewLayout) ;
		LayoutParams parmsBg = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Tools.dp2px(50)) ;
		bg = new ColorPickerBg(context) ;
		bg.setOnColorSelectedListener(this) ;
		addView(bg, parmsBg) ;
	}

	
	@Override
	public void onColorPositionChanged(float x) {
		// x is the left edge of the touched swatch, and the bubble is shifted so the preview's
		// centre sits on it; for example, x 100 with a 40px preview gives left 80.
		int left = (int)(x - preview.getMeasuredWidth() / 2) ;
		previewLayout.layout(left, previewLayout.getTop(), left + previewLayout.getMeasuredWidth(), previewLayout.getBottom()) ;
	}
	
	@Override
	public void onColorSelectEnd() {
		previewLayout.setVisibility(View.INVISIBLE) ;
		previewLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.gone_selector)) ;
	}
	
	@Override
	public void onColorSelectStart() {
		previewLayout.setVisibility(View.VISIBLE) ;
		previewLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.show_selector)) ;
	}

	@Override
	public void onColorSelected(int color) {
		preview.setBackgroundColor(color) ;
		// The outside listener is optional; without one the color only shows in the preview.
		if(listener != null) listener.onColorSelected(color) ;
	}
	
	
	/**
	 * 设置颜色选择监听
	 * @param listener
	 */
	public void setOnColorPickerListener(OnColorPickerListener listener) {
		this.listener = listener ;
	}
	
}
