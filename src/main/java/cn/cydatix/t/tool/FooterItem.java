/*
 * Builds a list footer from the list_footer layout and toggles its content area and its progress
 * spinner.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.ProgressBar;

public class FooterItem {

	public View homeListFootView;
	public ProgressBar footProgressBar;
	public TextView footTextView;
	public RelativeLayout relativcontent;

	public FooterItem(Context context) {
		init(context);
	}

	public void init(Context context) {
		homeListFootView = View.inflate(context, R.layout.list_footer, null);
		relativcontent = (RelativeLayout) homeListFootView
				.findViewById(R.id.relativcontent);
		// The context must implement View.OnClickListener, or this cast throws ClassCastException;
		// the hosting activity thus receives footer clicks.
		homeListFootView.setOnClickListener((View.OnClickListener) context);
		footProgressBar = (ProgressBar) homeListFootView
				.findViewById(R.id.list_footer_progress_bar);
		// Starts with the spinner hidden and the label text set; showProgress changes only the
		// spinner, never the text.
		footProgressBar.setVisibility(View.GONE);
		footTextView = (TextView) homeListFootView
				.findViewById(R.id.list_footer_text);
		footTextView.setText("更多");
	}

	public void setGone() {
		relativcontent.setVisibility(View.GONE);
	}

	public void setvisible() {
		relativcontent.setVisibility(View.VISIBLE);
	}

	/**
	 * isAdd is a boxed Boolean that is unboxed here, so passing null throws NullPointerException.
	 */
	public void showProgress(Boolean isAdd) {
		if (isAdd)
			footProgressBar.setVisibility(View.VISIBLE);
		else
			footProgressBar.setVisibility(View.GONE);
	}
}
