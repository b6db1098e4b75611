/*
 * Profile container that stacks a background image, whose height follows currentTopY, beneath a
 * ScrollView holding a UserInformationLayout. Downward drags while the ScrollView is at its top
 * are intercepted and change currentTopY, and onLayout turns that into a scroll of the information
 * layout. On release a Scroller animates currentTopY back to the default header height through
 * computeScroll. Rightward horizontal flings, and horizontal swipe travel of 200 px, call the
 * fling callback.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Scroller;

import cn.cydatix.t.R;

public class UserInformationView extends ViewGroup implements View.OnTouchListener {

	public interface OnFlingCallback {
		public void onFling();
	}

	private final float defaultTopHeightPercent = .3125f;

	private Scroller scroller;
	private ImageView userTopBg;
	private ScrollView userLayoutSV;
	private int currentTopY;
	private int lastX;
	private int lastY;

	private int defaultTopHeight;
	private UserInformationLayout informationLayout;
	private int scrollHeight;
	private int scrolledX;
	private int scrolledY;
	/**
	 * 0 until the gesture's direction is decided, then 1 for horizontal or 2 for vertical, chosen
	 * once travel passes 100 px on either axis.
	 */
	private int mode;
	private OnFlingCallback flingCallback;
	private GestureDetector mDecDetector;

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Fires only for flings that are mostly horizontal and go right.
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				if (velocityX > 0) {
					if (flingCallback != null) {
						flingCallback.onFling();
					}
				}
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	};

	public UserInformationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		defaultTopHeight = (int) (WeiBoApplication.screenHeight * defaultTopHeightPercent);
		currentTopY = defaultTopHeight;
		scroller = new Scroller(context);
		userTopBg = new ImageView(context);

		userTopBg.setImageResource(R.drawable.home_bg);

		userTopBg.setScaleType(ImageView.ScaleType.CENTER_CROP);

		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		addView(userTopBg, lp);

		userLayoutSV = (ScrollView) View.inflate(context, R.layout.user_layout_sv, null);
		addView(userLayoutSV, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		LayoutParams lp2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		informationLayout = new UserInformationLayout(context);
		userLayoutSV.addView(informationLayout, lp2);

		userLayoutSV.setOnTouchListener(this);
		mDecDetector = new GestureDetector(context, gestureListener);
	}

	private void doMove(int dy) {
		currentTopY = currentTopY + dy;
		requestLayout();
	}

	/**
	 * Animates currentTopY from its present value to defaultTopHeight over 1000 ms; computeScroll
	 * applies each step.
	 */
	private void slowScrollTo(int destY) {
		scroller.startScroll(0, currentTopY, 0, defaultTopHeight - currentTopY, 1000);
		invalidate();
	}

	public void addInformationView(View infoView) {
		informationLayout.addInformationView(infoView);
	}

	/**
	 * True only while the ScrollView shows its top.
	 */
	public boolean canScroll() {
		return userLayoutSV.getScrollY() == 0;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Copies the animated Y into currentTopY and lays out again each frame until the
			// Scroller finishes.
			currentTopY = scroller.getCurrY();
			requestLayout();
			invalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector is also fed here and from onTouch on the ScrollView, so flings over the
		// child are seen.
		mDecDetector.onTouchEvent(ev);
		int action = ev.getAction();

		int eventX = (int) ev.getX();
		int eventY = (int) ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = eventY;
			lastX = eventX;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = eventY - lastY;
			int dx = eventX - lastX;
			lastY = eventY;
			lastX = eventX;
			// Only a downward move with the ScrollView at its top is taken over; later events then
			// go to onTouchEvent.
			if (dy > 0) {
				if (canScroll()) {
					return true;
				}
			}
			break;

		default:
			return false;
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		scrollHeight = WeiBoApplication.screenHeight - getMeasuredHeight();

		// The background spans 0 to currentTopY, so dragging down makes it taller.
		userTopBg.layout(0, 0, userTopBg.getMeasuredWidth(), 0 + currentTopY);

		// For example, a default of 400 and currentTopY 460 give -60, and scrolling the layout to
		// -60 shifts its content 60 px down.
		int scroledY = defaultTopHeight - currentTopY;

		informationLayout.smoothScrollTo(0, scroledY);

		int top = userTopBg.getBottom();

		// The ScrollView fills the whole view and is drawn over the background because it was
		// added later.
		userLayoutSV.layout(0, 0, userLayoutSV.getMeasuredWidth(), getMeasuredHeight());

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int width2 = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		userTopBg.measure(widthMeasureSpec, heightMeasureSpec);
		userLayoutSV.measure(width2, heightMeasureSpec);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		mDecDetector.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A down event that touches a screen edge is refused, so the gesture is not tracked.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
			return false;
		}
		mDecDetector.onTouchEvent(ev);
		int eventX = (int) ev.getX();
		int eventY = (int) ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = eventY;
			lastX = eventX;
			scrolledY = 0;
			scrolledX = 0;
			mode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = eventY - lastY;
			int dx = eventX - lastX;
			scrolledY += dy;
			scrolledX += dx;
			if (mode == 0) {
				// For example 120 px right and 30 px down passes the threshold with the larger
				// horizontal value, giving mode 1.
				if (Math.abs(scrolledX) > 100 || Math.abs(scrolledY) > 100) {
					if (Math.abs(scrolledX) > Math.abs(scrolledY)) {
						mode = 1;
					} else {
						mode = 2;
					}
				}
			}
			if (mode == 1) {
				// Fires on every move event while the horizontal travel stays at 200 px or more,
				// so one gesture can call it many times.
				if (Math.abs(scrolledX) >= 200) {
					if (flingCallback != null) {
						flingCallback.onFling();
					}
				}
			} else if (mode == 2) {
				// doMove adds the step to currentTopY without clamping and asks for a new layout.
				doMove(dy);
			}
			lastX = eventX;
			lastY = eventY;
			break;
		case MotionEvent.ACTION_UP:
			slowScrollTo(0);
			break;
		default:
			break;
		}
		// Consumes every event it receives.
		return true;
	}

	public void setOnFlingCallback(OnFlingCallback callback) {
		flingCallback = callback;
	}

	public void setOnHeadclickListener(OnClickListener l) {
		informationLayout.setOnHeadclickListener(l);
	}

	public void setUserTopBg(Bitmap b) {
		userTopBg.setImageBitmap(b);
	}
}
