/*
 * Vertical layout that keeps a pull-down header above a MyListView and animates it with a Scroller
 * to drive pull-to-refresh. startscroll starts an animation from a given y offset; computeScroll
 * steps it and, when the header has just come fully into view while switchFlag is 1, flips the
 * header to its refreshing face, stores the new last-update time and calls the listener.
 * stopRefresh polls until the header is no longer pulled past its height, then scrolls back to
 * zero, re-attaches item listeners and resets the flags. The integer flags are public and are also
 * read and written through the list.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.cydatix.t.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullDownViewGroup extends LinearLayout {
	public ImageView myImageView;
	public ImageView pullDownImg;
	public MyListView myListView; // 中间的主要内容部分
	public LinearLayout myViewGroup; // 拉下的业务层
	public ViewSwitcher switch_header;
	/**
	 * Y offset the last animation started from, set by startscroll.
	 */
	public int startFromY; // 开始滚动的y值
	public TextView timeTextView, pull_to_refresh_text_time;
	public Scroller mScroller = null; // 下拉滚动动画
	/**
	 * Set to 1 once computeScroll has switched the header to its refreshing face, so that happens
	 * once per pull; stopRefresh resets it.
	 */
	public int changeFlag = 0; // 箭头改变的标识
	/**
	 * When 1, startscroll stops at the header height instead of returning to zero, and
	 * computeScroll may start a refresh; stopRefresh resets it to 0.
	 */
	public int switchFlag = 0; // 拉下是需要切换的标识
	/**
	 * Set to 1 when computeScroll starts a refresh and back to 0 in stopRefresh.
	 */
	public int refleshingFlag = 0; // 释放后是正在刷新的标识
	/**
	 * Static, so shared by every instance: counts doMyScroll passes and returns to 0 when it
	 * finishes.
	 */
	public static int icount = 0; // 回弹重试次数
	/**
	 * Static poll counter for stopRefresh, incremented after each background check.
	 */
	public static int pcount = 0; // 停止刷新检查次数
	public Context context;
	public MyPullDownListener myPullDownListener;

	/**
	 * The header is added at full height here, and its first child must be the ViewSwitcher;
	 * onLayout later places it above the top edge.
	 */
	public void addView(LinearLayout pullDownView, MyListView homeListView) {
		this.myViewGroup = pullDownView;
		switch_header = (ViewSwitcher) myViewGroup.getChildAt(0);
		pullDownImg = (ImageView) myViewGroup
				.findViewById(R.id.pull_to_refresh_image);
		this.myListView = homeListView;
		this.myListView.setviewgroup(this);
		this.addView(myViewGroup, new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		this.addView(myListView, new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * Inflates the standard header, whose first child must be a ViewSwitcher holding the pull and
	 * refreshing faces; the header wraps its content, so its measured height is the distance a
	 * full pull must cover.
	 */
	public void addView(MyListView listview) {
		myViewGroup = (LinearLayout) View.inflate(getContext(),
				R.layout.pulldown_hearder, null);
		switch_header = (ViewSwitcher) myViewGroup.getChildAt(0);
		pullDownImg = (ImageView) myViewGroup
				.findViewById(R.id.pull_to_refresh_image);
		this.myListView = listview;
		this.myListView.setviewgroup(this);
		this.addView(myViewGroup, new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		this.addView(myListView, new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * 需要重载才能使动画在需要调用 postInvalidate方法后，再次得到调用
	 */
	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation has ended, so nothing below runs
		// between animations.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Matches a 5-pixel window just past the full header height: with a 100-pixel header,
			// currY from -100 down to -104 passes.
			if (mScroller.getCurrY() <= -View
					.MeasureSpec
					.getSize(myViewGroup.getMeasuredHeight())
					&& mScroller.getCurrY() > -View.MeasureSpec
							.getSize(myViewGroup.getMeasuredHeight()) - 5) {
				// The scroller can stay in that window for several frames, so changeFlag keeps the
				// refresh from starting more than once.
				if (changeFlag == 0 && switchFlag == 1) {
					changeFlag = 1;

					switch_header.showNext();
					// Shows the previously stored time first and only then stores now, so the
					// header shows when the last refresh happened rather than this one.
					String time = PreferenceUtil.getLastDragTime(getClass()
							.getName());
					timeTextView.setText("最后更新：" + time);
					pull_to_refresh_text_time.setText("最后更新：" + time);
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH : mm");
					Date date = new Date();
					String timeFormatString = dateFormat.format(date);
					PreferenceUtil.setLastDragTime(timeFormatString, getClass()
							.getName());

					// 改变父层为静态，停顿等待 执行onPullRefresh事件
					refleshingFlag = 1;
					onPullRefresh();
				}
			}

			if (mScroller.getCurrY() == 0) {
				// 触发listView的下拉动画
				myListView.changeAnimationFlag = 1;
			}
		}

	}

	/**
	 * 下拉动画完成时回调的动作，即补动画的效果
	 */
	public void doMyScroll() {
		// Sleeps 50 ms off the main thread, then on the main thread snaps the scroll to zero and
		// repeats; it continues while the view is still scrolled or icount is under 6, so starting
		// from 0 it makes at least six passes before resetting icount.
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... arg0) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (getScrollY() != 0 || icount < 6) {
					icount++;
					PullDownViewGroup.this.post(new Runnable() {
						public void run() {
							PullDownViewGroup.this.scrollTo(0, 0);
						}
					});
					doMyScroll();
				} else {
					icount = 0;
				}
			}
		}.execute();

	}

	// 布局
	public void init() {
		// Called by both constructors: builds the list and default header, then shows the stored
		// last-update time, or stores and shows the current time when none is stored yet. The time
		// is stored under the runtime class name, so instances of the same class share it.
		myListView = (MyListView) View.inflate(getContext(),
				R.layout.home_list_view, null);
		this.addView(myListView);
		timeTextView = (TextView) this.findViewById(R.id.lastupdatetv);
		pull_to_refresh_text_time = (TextView) this
				.findViewById(R.id.pull_to_refresh_text_time);
		String lastdragtime = PreferenceUtil.getLastDragTime(getClass()
				.getName());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH : mm");
		Date date = new Date();
		String timeFormatString = dateFormat.format(date);

		if (lastdragtime == null || lastdragtime.equals("")) {
			pull_to_refresh_text_time.setText("最后更新：" + timeFormatString);

			timeTextView.setText("最后更新：" + timeFormatString);

			PreferenceUtil.setLastDragTime(timeFormatString, getClass()
					.getName());
		} else {
			timeTextView.setText("最后更新：" + lastdragtime);
			pull_to_refresh_text_time.setText("最后更新：" + lastdragtime);
		}
	}

	public PullDownViewGroup(Context context) {
		super(context);
		this.context = context;
		// The scroller is created before init so it exists by the time computeScroll runs.
		mScroller = new Scroller(context);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// 初始化布局
		init();
	}

	public PullDownViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mScroller = new Scroller(context);
		setOrientation(LinearLayout.VERTICAL);
		init();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Puts the header at negative y, just above the visible area, so scrolling to a negative y
		// reveals it; the list fills from the top.
		myViewGroup.layout(0, -myViewGroup.getMeasuredHeight(), r, 0);
		myListView.layout(0, 0, myListView.getMeasuredWidth(),
				myListView.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		myViewGroup.measure(widthMeasureSpec, myViewGroup.getMeasuredHeight());
		myListView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	public void onPullRefresh() {
		// 刷新操作
		if (myPullDownListener != null) {
			myPullDownListener.onPullRefresh();
		}
	}

	class PullDownSyncTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Changes which object setListener casts to item listeners.
	 */
	public void setContext(Context con) {
		this.context = con;
	}

	/**
	 * The context must implement both item-click listener interfaces, otherwise the casts throw
	 * ClassCastException.
	 */
	public void setListener() {
		myListView.setOnItemClickListener((AdapterView.OnItemClickListener) context);
		myListView.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) context);
	}

	public void setRefreshListener(MyPullDownListener myPullDownListener) {
		this.myPullDownListener = myPullDownListener;
	}

	/**
	 * With switchFlag 1 the animation runs from y to minus the header height, leaving the header
	 * fully shown: y = -150 and a 100-pixel header give dy = 150 - 100 = 50, ending at -100.
	 * Otherwise it returns to 0 and re-attaches item listeners. The duration in ms equals the
	 * start distance from 0, so y = -150 takes 150 ms.
	 */
	public void startscroll(int y) {
		this.startFromY = y;
		if (switchFlag == 1) {
			// Skips restarting when the scroller already sits at this y.
			if (startFromY != mScroller.getCurrY()) {

				mScroller.startScroll(
						0,// x开始点
						startFromY,// y开始点
						0,// x偏移量
						-startFromY - View.MeasureSpec // y偏移量
								.getSize(myViewGroup.getMeasuredHeight()),
						Math.abs(startFromY));
			}
		} else {
			mScroller.startScroll(0,// x开始点
					startFromY,// y开始点
					0,// x偏移量
					-startFromY,// y偏移量
					Math.abs(startFromY));// 花费的动画时间，毫秒为单位
			setListener();
		}
		// Requests a redraw, which makes computeScroll step the new animation.
		this.postInvalidate();

	}

	/**
	 * stop refresh,change pullDown_View's state to origin state
	 */
	public void stopRefresh() {

		// Waits 40 ms in the background, then reports done if the header is no longer pulled
		// beyond its own height, or if it still is after more than five checks; otherwise it calls
		// itself again.
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {

				try {
					Thread.sleep(40);
				} catch (Exception e) {
				}
				if (-getScrollY() > switch_header.getMeasuredHeight()) {

					if (pcount > 5) {
						pcount = 0;
						return true;
					} else {
						return false;
					}

				} else {
					pcount = 0;
					return true;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				pcount++;
				boolean finished = ((Boolean) result).booleanValue();
				if (finished) {
					startFromY = PullDownViewGroup.this.startFromY;

					doMyScroll();

					// Re-attaches the item listeners 100 ms later on the main looper, after
					// doMyScroll has begun returning the scroll to zero.
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									setListener();
								}
							});
						}
					}).start();

					// If the header still shows its refreshing face it flips back to the pull
					// face, then the drag state here and in the list is cleared so the next pull
					// can refresh again.
					if (switch_header.getCurrentView() != null) {
						if (switch_header.getCurrentView().getId() == R.id.relative_refresh) {
							switch_header.showNext();
						}
						changeFlag = 0;
						switchFlag = 0;

						myListView.mLastDownY = 0;
						myListView.mDistance = 0;
						myListView.changeAnimationFlag = 1;
						refleshingFlag = 0;
					}

				} else {
					stopRefresh();
				}

			}

		}.execute();

	}

	/**
	 * Receives the refresh request raised from computeScroll.
	 */
	public interface MyPullDownListener {
		void onPullRefresh();
	}

}
