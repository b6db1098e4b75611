/*
 * Makes a text span clickable: a tap stamps the widget with R.id.clickTag and the stored tag, then
 * passes the widget to the listener, which can read the tag to learn which span was hit.
 */
package cn.cydatix.t.components;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.cydatix.t.R;

public class UrlImageSpan extends ClickableSpan{
	
	private View.OnClickListener listener;
	private Object tag;
	
	public UrlImageSpan(Object _tag, View.OnClickListener l){
		tag = _tag;
		 listener = l;
	}
	
	@Override
	public void onClick(View widget) {
		// The widget's id and tag stay overwritten after the click; a null listener leaves only
		// that change.
		widget.setId(R.id.clickTag);
		widget.setTag(tag);
		if (listener != null) {
			listener.onClick(widget);
		}
	}
	

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
	}
}
