/*
 * Vertical layout whose first child is an inflated header sized to 31.25% of screen height, with
 * later views appended below it. It scrolls its content with a Scroller that advances in
 * computeScroll on each redraw. Every new scroll starts from the scroller's final position, so it
 * continues from where the previous scroll would end.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.cydatix.t.R;

public class UserInformationLayout extends LinearLayout {

	private final float defaultTopHeightPercent = .3125f;

	private Scroller mScroller;
	private int defaultTopHeight;
	private View view;

	public UserInformationLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mScroller = new Scroller(context);
		// For example a 1280 px screen gives a 400 px header.
		defaultTopHeight = (int) (WeiBoApplication.screenHeight * defaultTopHeightPercent);

		view = View.inflate(context, R.layout.information_head_view, null);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, defaultTopHeight);

		addView(view, lp);
	}

	public void addInformationView(View infoView) {
		addView(infoView);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Scrolls vertically back to 0 over 1000 ms, starting from the last target position.
	 */
	public void flingToTop() {
		int desY = 0;
		int currentY = mScroller.getFinalY();
		int dy = desY - currentY;
		mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), 0, dy, 1000);
		invalidate();
	}

	public int getDefaultTopHeight() {
		return defaultTopHeight;
	}

	public void setOnHeadclickListener(OnClickListener l) {
		view.setOnClickListener(l);
	}

	public void smoothScrollBy(int dx, int dy) {
		mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy);
		invalidate();
	}

	/**
	 * Turns an absolute target into a delta against the final position and uses the Scroller's
	 * default duration.
	 */
	public void smoothScrollTo(int fx, int fy) {
		smoothScrollBy(fx - mScroller.getFinalX(), fy - mScroller.getFinalY());
	}
}
