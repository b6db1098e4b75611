package cn.cydatix.t.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import cn.cydatix.t.R;

/**
 * Side menu that lies behind the content. The content slides toward the menu side by the menu
 * width to show it, driven by a horizontal drag on the content or by showMenu/showContent.
 */
public class SlidingMenu extends ViewGroup {
	/** 菜单在左侧 */
	public static final int LEFT = 0;
	/** 菜单在右侧 */
	public static final int RIGHT = 1;
	/** attachToActivity moves the whole window, title included */
	public static final int SLIDING_WINDOW = 0;
	/** attachToActivity moves only the content view */
	public static final int SLIDING_CONTENT = 1;
	/** Opening drags start only near the menu-side edge */
	public static final int TOUCHMODE_MARGIN = 0;
	/** Opening drags start anywhere on the content */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** No opening drag; an open menu still closes by a drag or tap on the content */
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private View menuView;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	/** Menu width in px, or -1 to take the width less behindOffset */
	private int behindWidth = -1;
	/** How far the menu moves with the content: 0 stays put, 1 moves along */
	private float scrollScale;
	private Drawable shadowDrawable;
	private int shadowWidth;
	private boolean fadeEnabled;
	private float fadeDegree;
	private final Paint fadePaint = new Paint();

	/** How far the content is moved toward the menu side: 0 closed, the menu width open */
	private int openDistance;
	private boolean open;
	/** The state the listeners were last told, so each change is told once */
	private boolean toldOpen;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int marginWidth;
	private float downX, downY, lastX;
	private boolean dragging;

	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind);
		addView(above);
		scroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		touchSlop = conf.getScaledTouchSlop();
		minFlingVelocity = conf.getScaledMinimumFlingVelocity() * 4;
		marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
		fadePaint.setColor(Color.BLACK);
		setWillNotDraw(false);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		mode = a.getInt(R.styleable.SlidingMenu_mode, LEFT);
		int aboveRes = a.getResourceId(R.styleable.SlidingMenu_viewAbove, 0);
		if (aboveRes != 0) {
			setContent(LayoutInflater.from(context).inflate(aboveRes, above, false));
		}
		int behindRes = a.getResourceId(R.styleable.SlidingMenu_viewBehind, 0);
		if (behindRes != 0) {
			setMenu(behindRes);
		}
		behindOffset = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindOffset, 0);
		behindWidth = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindWidth, -1);
		scrollScale = a.getFloat(R.styleable.SlidingMenu_behindScrollScale, 0.33f);
		touchModeAbove = a.getInt(R.styleable.SlidingMenu_touchModeAbove, TOUCHMODE_MARGIN);
		shadowDrawable = a.getDrawable(R.styleable.SlidingMenu_shadowDrawable);
		shadowWidth = a.getDimensionPixelSize(R.styleable.SlidingMenu_shadowWidth, 0);
		fadeEnabled = a.getBoolean(R.styleable.SlidingMenu_behindFadeEnabled, true);
		fadeDegree = a.getFloat(R.styleable.SlidingMenu_behindFadeDegree, 0.33f);
		a.recycle();
	}

	/**
	 * Puts this menu between the activity and its view: the view that setContentView gave
	 * becomes the sliding content. Call after setContentView.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = slideStyle == SLIDING_WINDOW
				? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// A content without a background would show the menu through it while sliding.
		if (content.getBackground() == null) {
			TypedArray a = activity.getTheme().obtainStyledAttributes(
					new int[] { android.R.attr.windowBackground });
			above.setBackgroundDrawable(a.getDrawable(0));
			a.recycle();
		}
		setContent(content);
	}

	private void setContent(View content) {
		above.removeAllViews();
		above.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, behind, false));
	}

	public void setMenu(View menu) {
		menuView = menu;
		behind.removeAllViews();
		behind.addView(menu, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return menuView;
	}

	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/** The part of the content left in sight when the menu is open, in px */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		invalidate();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return open;
	}

	public void showMenu(boolean animate) {
		slideTo(true, animate);
	}

	public void showContent(boolean animate) {
		slideTo(false, animate);
	}

	private int menuWidth() {
		int width = behindWidth >= 0 ? behindWidth : getWidth() - behindOffset;
		return Math.max(0, Math.min(width, getWidth()));
	}

	private void slideTo(boolean toOpen, boolean animate) {
		open = toOpen;
		int target = toOpen ? menuWidth() : 0;
		stopSlide();
		if (animate && target != openDistance) {
			scroller.startScroll(openDistance, 0, target - openDistance, 0, 250);
			post(slideStep);
		} else {
			setOpenDistance(target);
			tellListeners();
		}
	}

	private void tellListeners() {
		if (open == toldOpen) {
			return;
		}
		toldOpen = open;
		if (open && openedListener != null) {
			openedListener.onOpened();
		} else if (!open && closedListener != null) {
			closedListener.onClosed();
		}
	}

	private void stopSlide() {
		scroller.abortAnimation();
		removeCallbacks(slideStep);
	}

	/** One frame of a slide; the listeners hear of it when it ends. */
	private final Runnable slideStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				setOpenDistance(scroller.getCurrX());
			}
			if (scroller.isFinished()) {
				tellListeners();
			} else {
				postDelayed(this, 16);
			}
		}
	};

	/** Moves the content, and the menu by its scroll scale, without a new layout pass. */
	private void setOpenDistance(int distance) {
		distance = Math.max(0, Math.min(distance, menuWidth()));
		int dx = distance - openDistance;
		if (dx == 0) {
			return;
		}
		openDistance = distance;
		int sign = mode == LEFT ? 1 : -1;
		above.offsetLeftAndRight(sign * dx);
		behind.offsetLeftAndRight(behindLeft() - behind.getLeft());
		invalidate();
	}

	private int behindLeft() {
		int width = menuWidth();
		int shift = (int) ((width - openDistance) * scrollScale);
		return mode == LEFT ? -shift : getWidth() - width + shift;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int menuWidth = behindWidth >= 0 ? behindWidth : width - behindOffset;
		menuWidth = Math.max(0, Math.min(menuWidth, width));
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		behind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), exactHeight);
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// Outside a drag or a slide the content follows the open state, so a size change keeps
		// an open menu fully open.
		if (!dragging && scroller.isFinished()) {
			openDistance = open ? menuWidth() : 0;
		}
		int left = behindLeft();
		behind.layout(left, 0, left + behind.getMeasuredWidth(), height);
		int aboveLeft = mode == LEFT ? openDistance : -openDistance;
		above.layout(aboveLeft, 0, aboveLeft + width, height);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (openDistance == 0) {
			return;
		}
		int height = getHeight();
		int edge = mode == LEFT ? above.getLeft() : above.getRight();
		// The uncovered menu darkens the more the content hides it.
		if (fadeEnabled && fadeDegree > 0) {
			float closed = 1 - openDistance / (float) Math.max(1, menuWidth());
			fadePaint.setAlpha((int) (fadeDegree * closed * 255));
			if (mode == LEFT) {
				canvas.drawRect(0, 0, edge, height, fadePaint);
			} else {
				canvas.drawRect(edge, 0, getWidth(), height, fadePaint);
			}
		}
		if (shadowDrawable != null && shadowWidth > 0) {
			if (mode == LEFT) {
				shadowDrawable.setBounds(edge - shadowWidth, 0, edge, height);
			} else {
				shadowDrawable.setBounds(edge, 0, edge + shadowWidth, height);
			}
			shadowDrawable.draw(canvas);
		}
	}

	private boolean isOnContent(float x) {
		return x >= above.getLeft() && x < above.getRight();
	}

	/** Whether a drag by dx, dy from the down point may move the menu. */
	private boolean canDrag(float dx, float dy) {
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		if (openDistance > 0) {
			return isOnContent(downX);
		}
		return canStartOpening(downX) && (mode == LEFT ? dx > 0 : dx < 0);
	}

	private boolean canStartOpening(float x) {
		if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		if (touchModeAbove == TOUCHMODE_MARGIN) {
			return mode == LEFT ? x <= marginWidth : x >= getWidth() - marginWidth;
		}
		return false;
	}

	private void track(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// While the menu is open the content takes no touches: a tap on it closes the menu.
			return openDistance > 0 && isOnContent(downX);
		case MotionEvent.ACTION_MOVE:
			if (!dragging && canDrag(ev.getX() - downX, ev.getY() - downY)) {
				dragging = true;
				lastX = ev.getX();
			}
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endTracking();
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			boolean wanted = openDistance > 0 ? isOnContent(downX) : canStartOpening(downX);
			if (!wanted) {
				endTracking();
			}
			return wanted;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && canDrag(ev.getX() - downX, ev.getY() - downY)) {
				dragging = true;
				lastX = ev.getX();
			}
			if (dragging) {
				stopSlide();
				float dx = ev.getX() - lastX;
				lastX = ev.getX();
				setOpenDistance(openDistance + (int) (mode == LEFT ? dx : -dx));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity() * (mode == LEFT ? 1 : -1);
				if (velocity > minFlingVelocity) {
					showMenu(true);
				} else if (velocity < -minFlingVelocity) {
					showContent(true);
				} else {
					slideTo(openDistance > menuWidth() / 2, true);
				}
			} else if (openDistance > 0 && isOnContent(ev.getX())) {
				showContent(true);
			}
			dragging = false;
			endTracking();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				slideTo(openDistance > menuWidth() / 2, true);
			}
			dragging = false;
			endTracking();
			return true;
		}
		return true;
	}

	private void endTracking() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
