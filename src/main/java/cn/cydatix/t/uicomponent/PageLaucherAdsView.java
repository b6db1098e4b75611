/*
 * Rotating banner of four placeholder pages, with a row of radio buttons along the bottom marking
 * the page on screen. A Handler message loop calls showNext every 3000 ms while keepFling is true
 * and then moves the radio check to match. Attaching to a window clears pending messages and
 * restarts the loop, and detaching stops it, so one loop runs per attachment.
 */
package cn.cydatix.t.uicomponent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import cn.cydatix.t.R;

public class PageLaucherAdsView extends FrameLayout {

	private RadioGroup selector;
	private LayoutInflater mInflater;
	private ViewFlipper mViewFlipper;
	/**
	 * Gates the flip loop; once it is false, a pending message does nothing and posts no
	 * follow-up.
	 */
	private boolean keepFling;

	/**
	 * Each message flips, syncs the indicator and posts the next one, forming a loop that runs
	 * until keepFling is false.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (keepFling) {
				mViewFlipper.showNext();
				onAnimatorFlip();
				sendMessageDelayed(obtainMessage(), 3000);
			}
		}
	};

	private void getView(int index) {
		mViewFlipper.addView(mInflater.inflate(
				R.layout.page_laucher_adview_item, null));

		RadioButton rb = (RadioButton) mInflater.inflate(
				R.layout.first_page_seletor_item, null);
		// Each button gets the inflated id plus its index, so page n matches id base plus n.
		rb.setId(rb.getId() + index);
		if (index == 0)
			rb.setChecked(true);
		selector.addView(rb);
	}

	private void onAnimatorFlip() {
		// Works only if the inflated button's base id is R.id.first_page_sel_1; for example, child
		// 2 checks first_page_sel_1 + 2, the id given to the third button.
		selector.check(R.id.first_page_sel_1 + mViewFlipper.getDisplayedChild());
	}

	private void startFling() {
		keepFling = true;
		Message msg = handler.obtainMessage();
		handler.sendMessageDelayed(msg, 3000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Drops the message that init posted, or one left from an earlier attachment, so only one
		// loop runs.
		handler.removeCallbacksAndMessages(null);
		startFling();
	}

	@Override
	protected void onDetachedFromWindow() {
		keepFling = false;
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	public void init(Context context) {
		mInflater = LayoutInflater.from(context);
		mViewFlipper = new ViewFlipper(context);
		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_left_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_left_out));
		// Posts the first message before the flipper and selector have children; it fires only
		// after 3000 ms, once all four pages exist.
		startFling();
		LayoutParams flipperParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(mViewFlipper, flipperParams);

		LayoutParams selectorParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		selector = new RadioGroup(context);
		selector.setOrientation(LinearLayout.HORIZONTAL);
		selectorParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		addView(selector, selectorParams);

		// Adds four pages and four matching buttons; the first button starts checked.
		for (int i = 0; i < 4; i++) {
			getView(i);
		}
	}

	public PageLaucherAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PageLaucherAdsView(Context context) {
		super(context);
		init(context);
	}
}
