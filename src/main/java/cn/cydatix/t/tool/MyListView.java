/*
 * Turns the list into a pull-down surface. While the list is at its top and the finger drags down,
 * touch moves scroll an attached PullDownViewGroup instead of the list. The group's arrow image
 * flips once the pull passes the header's measured height. setviewgroup must be called before the
 * first touch, because onTouchEvent uses the group and its image directly. mLastDownY, mDistance
 * and lastDistance track one gesture and are cleared by run(), which is posted on ACTION_UP, or by
 * ACTION_CANCEL.
 */
package cn.cydatix.t.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.ExtendedListView;
import cn.cydatix.t.components.WeiBoApplication;

public class MyListView extends ExtendedListView implements Runnable {
	public Animation mReverseFlipAnimation;
	public Animation mFlipAnimation;
	public float mLastDownY = 0;
	public int mDistance = 0;
	/**
	 * Sum of the half-steps already scrolled in the damped mode; subtracting it from the finger
	 * travel keeps earlier scroll from being applied again.
	 */
	public int lastDistance = 0;
	public ImageView imageView;
	/**
	 * 1 while the arrow is at its starting angle and may flip forward, 0 after the forward flip,
	 * so each flip runs once per crossing of the header height.
	 */
	int changeAnimationFlag = 1;
	private PullDownViewGroup pullDownViewGroup;
	public int isfirsttoch = 0;
	int icount = 0;

	/**
	 * Both rotations turn the arrow 180 degrees about its centre in 150 ms and keep their end
	 * angle, so the image stays flipped until the reverse rotation runs.
	 */
	private void init() {
		mFlipAnimation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(150);
		mFlipAnimation.setFillAfter(true);

		mReverseFlipAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(150);
		mReverseFlipAnimation.setFillAfter(true);

		this.setCacheColorHint(0);
		// The fast-scroll thumb is shown only when the "fastScroll" preference is set; it defaults
		// to off.
		if (PreferenceUtil.getValue("fastScroll", false)) {
			this.setFastScrollEnabled(true);
		} else {// 禁用fastScroll滚动条
			this.setFastScrollEnabled(false);
		}
		this.setFadingEdgeLength(0);
		Drawable line = getResources().getDrawable(R.drawable.line);
		this.setSelector(WeiBoApplication.themeTools
				.getThemePressDrawable("list_item_bg_press",
						"list_item_bg_normal", true));
		this.setDivider(line);
		this.setDivider(getResources().getDrawable(R.drawable.line));

		this.setBackgroundColor(0);
	}

	public MyListView(Context context) {
		super(context);
		init();
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Must be called before any touch event, since ACTION_DOWN clears the animation on the image
	 * taken from the group here.
	 */
	public void setviewgroup(PullDownViewGroup pullDownViewGroup) {
		this.pullDownViewGroup = pullDownViewGroup;
		imageView = pullDownViewGroup.pullDownImg;
	}

	public void myAddFooterView(View view) {
		// Adds only when there is no footer yet, so repeated calls never stack a second footer.
		if (this.getFooterViewsCount() == 0) {
			this.addFooterView(view);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records the start only when no gesture is pending; a nonzero mLastDownY marks a
			// tracked pull, and run() or ACTION_CANCEL set it back to 0.
			if (mLastDownY == 0 && mDistance == 0) {
				mLastDownY = ev.getY();
				imageView.clearAnimation();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Released beyond the full header height, so the group's switchFlag is set to 1.
			if (pullDownViewGroup.getScrollY() < -MeasureSpec.getSize(pullDownViewGroup.switch_header
					.getMeasuredHeight())) {
				pullDownViewGroup.switchFlag = 1;
			}
			// Posting this Runnable makes run() execute on the UI thread after the current event
			// has been dispatched.
			if (pullDownViewGroup.switch_header.getCurrentView().getId() != R.id.relative_refresh) {
				// 在0坐标位置出循环一次
				this.post(this);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			// 手动终点滑动位置
			if (pullDownViewGroup.refleshingFlag != 1) {
				pullDownViewGroup.scrollTo(0, 0);
				mLastDownY = 0;
				mDistance = 0;
				lastDistance = 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:

			if (mLastDownY != 0) {// 作用在于保存按下位置，只在第一次按下时才进行获取
				// Outside the refresh header, distance excludes what was already scrolled: down at
				// Y 100, move to 140 gives mDistance -40, scroll -20, lastDistance -20; move to
				// 160 gives 100 - 160 + 20 = -40, scroll -20 again.
				if (pullDownViewGroup.switch_header.getCurrentView().getId() != R.id.relative_refresh) {
					mDistance = (int) (mLastDownY - ev.getY() - lastDistance);
				} else {
					mDistance = (int) (mLastDownY - ev.getY());
				}

				// A negative distance means the finger moved down; the pull applies only while the
				// first row sits flush with the top or the list is empty.
				if (mDistance < 0
						&& getFirstVisiblePosition() == 0
						&& (getChildCount() == 0 || getChildAt(0).getTop() == 0)) {
					if (pullDownViewGroup.switch_header.getCurrentView().getId() != R.id.relative_refresh) {
						pullDownViewGroup.scrollBy(0, mDistance / 2 );// 作用是实现直接主界面立即抖动的效果
						lastDistance += mDistance / 2;
						setOnItemClickListener(null);
						// 每次执行滚动后把点击事件置为null防止子项响应事件
						if (-pullDownViewGroup.getScrollY() > 20) {
							setOnItemLongClickListener(null);
						}
					} else if (pullDownViewGroup.switch_header.getCurrentView()
							.getId() == R.id.relative_refresh) {
						// In refresh mode the full distance is applied but clamped, so the header
						// never opens past its measured height.
						if ((pullDownViewGroup.getScrollY() + mDistance) >= -MeasureSpec
								.getSize(pullDownViewGroup.switch_header
										.getMeasuredHeight()))
							pullDownViewGroup.scrollBy(0, mDistance );// 作用是实现直接主界面立即抖动的效果
						else {
							pullDownViewGroup
									.scrollTo(0,
											-MeasureSpec
													.getSize(pullDownViewGroup.switch_header
															.getMeasuredHeight()));
						}
					}

					// Crossing beyond the header height starts the forward flip once.
					if (pullDownViewGroup.getScrollY() < -MeasureSpec
							.getSize(pullDownViewGroup.switch_header
									.getMeasuredHeight())
							&& changeAnimationFlag == 1) {
						changeAnimationFlag = 0;
						if (imageView != null) {
							imageView.startAnimation(mFlipAnimation);
						}
					}

					return true;// 不让后面的代码执行
				}
				// The finger is moving up while the header is still partly open, so the header
				// closes first, before the list may scroll.
				if (mDistance >= 0 && pullDownViewGroup.getScrollY() < 0
						&& getFirstVisiblePosition() == 0
						&& (getChildCount() == 0 || getChildAt(0).getTop() == 0)) {
					if (pullDownViewGroup.switch_header.getCurrentView().getId() != R.id.relative_refresh) {
						pullDownViewGroup.scrollBy(0, mDistance / 2 );
						lastDistance += mDistance / 2;
					} else if (pullDownViewGroup.switch_header.getCurrentView()
							.getId() == R.id.relative_refresh) {
						// The scroll would pass 0, so the header is pinned shut and the list
						// handles the event normally.
						if (pullDownViewGroup.getScrollY() + mDistance > 0) {
							pullDownViewGroup.scrollTo(0, 0);
							return super.onTouchEvent(ev);
						} else {
							pullDownViewGroup.scrollBy(0, mDistance);
						}
					}

					// Coming back within the header height runs the reverse flip once.
					if (pullDownViewGroup.getScrollY() >= -MeasureSpec
							.getSize(pullDownViewGroup.switch_header
									.getMeasuredHeight())
							&& changeAnimationFlag == 0) {
						changeAnimationFlag = 1;
						imageView.startAnimation(mReverseFlipAnimation);
					}
					return true;
				}

			}
		// A move that is not a pull falls through here to normal list scrolling.
		default:

			break;
		}
		return super.onTouchEvent(ev);
	}

	@SuppressLint("NewApi")
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
				isTouchEvent);
	}

	/**
	 * Hands the current offset to the group's startscroll and clears the gesture state, so the
	 * next ACTION_DOWN records a fresh start; it also sets isfirsttoch to 1.
	 */
	@Override
	public void run() {
		// 手动在0坐标快速滑动
		pullDownViewGroup.startscroll(pullDownViewGroup.getScrollY());
		mDistance = 0;
		mLastDownY = 0;
		lastDistance = 0;
		isfirsttoch = 1;
	}

}
