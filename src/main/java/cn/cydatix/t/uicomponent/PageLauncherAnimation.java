/*
 * Static factories that build fresh AnimationSets for launcher icons, which callers then start on
 * a view. Two variants slide an icon to a target, iconEmerge and iconImmerge scale and fade it out
 * and back as exact reverses, and four slide the recycle bin icon by fixed offsets. Durations are
 * 200 ms for icons and 500 ms for the recycle bin.
 */
package cn.cydatix.t.uicomponent;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 此类包含Launcher中一些比较特殊而必要的动画方法
 */
public final class PageLauncherAnimation {

	/**
	 * 获取图标移动到指定位置的动画
	 * 
	 */
	public static final AnimationSet getMoving(float toX,float toY) {
		AnimationSet animationSet = new AnimationSet(false);
		// Fill-after keeps the icon at the target once the 200 ms end; the four-argument variant
		// sets no fill, so its view jumps back afterwards.
		animationSet.setFillEnabled(true);
		animationSet.setFillAfter(true);

		TranslateAnimation flyDown = new TranslateAnimation(0, toX,0,
				toY);
		flyDown.setDuration(200);
		animationSet.addAnimation(flyDown);

		return animationSet;
	}
	
	/**
	 * 获取图标移动到指定位置的动画
	 * 
	 */
	public static final AnimationSet getMoving(float fromX,float fromY,float toX,float toY) {
		AnimationSet animationSet = new AnimationSet(false);

		// The float constructor uses absolute offsets from the view's laid-out position.
		TranslateAnimation flyDown = new TranslateAnimation(fromX, toX,fromY,
				toY);
		flyDown.setDuration(200);
		animationSet.addAnimation(flyDown);
		
		return animationSet;
	}

	/**
	 * 获取图标浮现动画
	 * */
	public static final AnimationSet iconEmerge() {
		AnimationSet set = new AnimationSet(false);
		// The pivot is the view's centre, so the icon grows by 10% around its middle.
		set.addAnimation(new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f));
		// 设定alpha
		AlphaAnimation ap = new AlphaAnimation(1.0f, 0.7f);
		set.addAnimation(ap);
		// The duration is set on the set, so both scale and fade run for 200 ms.
		set.setDuration(200);

		return set;
	}

	/**
	 * 获取图标隐没动画
	 * */
	public static final AnimationSet iconImmerge() {
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f));
		// 设定alpha
		AlphaAnimation ap = new AlphaAnimation(0.7f, 1.0f);
		set.addAnimation(ap);
		set.setDuration(200);
		return set;
	}

	/**
	 * 获取回收站的图标向上的动画
	 */
	public static final AnimationSet getRecycleBinBottomUp() {
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setDuration(500);
		// Starts 100 px below its position and rises into place.
		TranslateAnimation flyUp = new TranslateAnimation(0, 0, 100, 0);
		animationSet.addAnimation(flyUp);

		return animationSet;
	}

	/**
	 * 获取回收站图标向下的动画
	 */
	public static final AnimationSet getRecycleBinBottomDown() {
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setDuration(500);
		// Slides 4*50 = 200 px down from rest; without fill the view returns when it ends.
		TranslateAnimation flyDown = new TranslateAnimation(0, 0, 0, 4 * 50);
		animationSet.addAnimation(flyDown);

		return animationSet;
	}

	/**
	 * 回收站图标向上的动作
	 */
	public static final AnimationSet getRecycleBinTopUp() {
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setDuration(500);
		// Starts 50 px above its position and drops into place.
		TranslateAnimation flyUp = new TranslateAnimation(0, 0, -50, 0);
		animationSet.addAnimation(flyUp);

		return animationSet;
	}

	/**
	 * 回收站图标向下的动作
	 */
	public static final AnimationSet getRecycleBinTopDown() {
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setDuration(500);
		// Slides 4*25 = 100 px up from rest.
		TranslateAnimation flyDown = new TranslateAnimation(0, 0, 0, -4 * 25);
		animationSet.addAnimation(flyDown);

		return animationSet;
	}
}
