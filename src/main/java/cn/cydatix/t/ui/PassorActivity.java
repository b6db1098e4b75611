/*
 * Shows a screen without a title whose label shows the asset system/passor.txt, read through Tools
 * and rendered as HTML; when null comes back, the label keeps its layout text.
 */
package cn.cydatix.t.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.tool.Tools;

public class PassorActivity  extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passor_activity);
		
		goneTitle();
		
		TextView userTxt = (TextView) this.findViewById(R.id.label);
		String useragreement = Tools.getTextFromAsset(PassorActivity.this, "system/passor.txt");
		if (useragreement != null) {
			userTxt.setText(Html.fromHtml(useragreement));
		}
	}

}
