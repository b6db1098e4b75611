/*
 * Clickable text span that puts its tag on the clicked view, then calls an optional listener; it
 * draws in a fixed colour without underline.
 */
package cn.cydatix.t.domain;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TextClickSpan extends ClickableSpan {
	private String tag;
	private View.OnClickListener listener;

	public TextClickSpan(String tag, View.OnClickListener listener) {
		this.tag = tag;
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		// The tag is set before the listener runs so the listener can read it with getTag.
		widget.setTag(this.tag);
		if (this.listener != null)
			listener.onClick(widget);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(0xff3399ff);
		ds.setUnderlineText(false);
	}

}
