package cn.cydatix.t.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.cydatix.t.R;

/**
 * List that shows a scroll-bar panel (the clock) beside its scroll bar while it scrolls. The
 * panel follows the scroll bar's thumb and fades in and out with the scrolling; the listener
 * hears each change of the first visible position.
 */
public class ExtendedListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnPositionChangedListener {
		void onPositionChanged(ExtendedListView listView, int firstVisibleItem, View scrollBarPanel);
	}

	/** How long the panel stays after the scrolling stops, in ms */
	private static final int PANEL_HIDE_DELAY = 1000;

	private ClockView scrollBarPanel;
	private Animation inAnimation;
	private Animation outAnimation;
	private OnPositionChangedListener positionChangedListener;
	private int lastPosition = -1;

	private final Runnable hidePanel = new Runnable() {
		@Override
		public void run() {
			if (scrollBarPanel != null && scrollBarPanel.getVisibility() == View.VISIBLE) {
				scrollBarPanel.startAnimation(outAnimation);
				scrollBarPanel.setVisibility(View.INVISIBLE);
			}
		}
	};

	public ExtendedListView(Context context) {
		this(context, null);
	}

	public ExtendedListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ExtendedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeListView);
		inAnimation = AnimationUtils.loadAnimation(context, a.getResourceId(
				R.styleable.TimeListView_scrollBarPanelInAnimation, R.anim.time_in));
		outAnimation = AnimationUtils.loadAnimation(context, a.getResourceId(
				R.styleable.TimeListView_scrollBarPanelOutAnimation, R.anim.time_out));
		a.recycle();
		setOnScrollListener(this);
	}

	/** The panel is a view of the screen beside the list; the list only moves and shows it. */
	public void setScrollBar(ClockView panel) {
		scrollBarPanel = panel;
	}

	public void setOnPositionChangedListener(OnPositionChangedListener listener) {
		positionChangedListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollBarPanel == null) {
			return;
		}
		removeCallbacks(hidePanel);
		if (scrollState == SCROLL_STATE_IDLE) {
			postDelayed(hidePanel, PANEL_HIDE_DELAY);
		} else if (scrollBarPanel.getVisibility() != View.VISIBLE) {
			scrollBarPanel.setVisibility(View.VISIBLE);
			scrollBarPanel.startAnimation(inAnimation);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (scrollBarPanel == null || visibleItemCount == 0) {
			return;
		}
		// The panel's middle follows the middle of the scroll bar's thumb, kept inside the list.
		int range = computeVerticalScrollRange();
		if (range > 0 && scrollBarPanel.getChildCount() > 0) {
			int height = getHeight();
			int panelHeight = scrollBarPanel.getChildAt(0).getMeasuredHeight();
			int thumbMiddle = (int) ((long) height
					* (computeVerticalScrollOffset() + computeVerticalScrollExtent() / 2) / range);
			int top = Math.max(0, Math.min(thumbMiddle - panelHeight / 2, height - panelHeight));
			scrollBarPanel.scrollClock(top);
		}
		if (firstVisibleItem != lastPosition) {
			lastPosition = firstVisibleItem;
			if (positionChangedListener != null) {
				positionChangedListener.onPositionChanged(this, firstVisibleItem, scrollBarPanel);
			}
		}
	}
}
