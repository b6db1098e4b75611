/*
 * Plain ScrollView subclass that only provides the XML-inflation constructor.
 */
package cn.cydatix.t.components.pubu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PubuWallView extends ScrollView{

	public PubuWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
