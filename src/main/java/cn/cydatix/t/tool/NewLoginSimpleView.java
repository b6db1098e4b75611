/*
 * A compact login prompt: it inflates login_simple_new into itself. Tapping its submit text opens
 * NewLoginActivity for a result, telling it which environment was current when the view was built.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.ui.NewLoginActivity;

public class NewLoginSimpleView extends RelativeLayout {
	public boolean showLogin;
	public Context context;
	public View account;
	public CheckBox cb;
	public TextView submit;
	public int cmccOrSina;

	public boolean isSina;
	public boolean isCmcc;

	private boolean currentSinaOrCmcc;// true = cmcc，false = sina
	/**
	 * The host context must be a BasicActivity for this cast, and the result comes back to it with
	 * request code 222.
	 */
	private OnClickListener setOnSubmitClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, NewLoginActivity.class);
			intent.putExtra("home", false);
			if (currentSinaOrCmcc) {
				intent.putExtra("currentEnvironment", "cmcc");
			} else {
				intent.putExtra("currentEnvironment", "sina");
			}
			((BasicActivity) context).startActivityForResult(intent,222);
		}
	};

	public NewLoginSimpleView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View layout = inflate(context, R.layout.login_simple_new, this);

		cb = (CheckBox) layout.findViewById(R.id.publish_account);
		account = layout.findViewById(R.id.loginview_account);
		submit = (TextView) layout.findViewById(R.id.publish_login);
		submit.setOnClickListener(setOnSubmitClickListener);

		// isSina and isCmcc follow the application flag and the checkbox state at construction
		// only; later checkbox changes don't update them.
		if (WeiBoApplication.currentSinaOrCmcc) {
			isSina = true;
			if (cb.isChecked()) {
				isCmcc = true;
			}
		} else {
			isCmcc = true;
			if (cb.isChecked()) {
				isSina = true;
			}
		}
		// Snapshot read by the submit listener, so a later change to the application flag isn't
		// seen.
		currentSinaOrCmcc = WeiBoApplication.currentSinaOrCmcc;
	}

	public void setSubmitVisible(boolean isVisible) {
		if (isVisible) {
			submit.setVisibility(View.VISIBLE);
		} else {
			submit.setVisibility(View.GONE);
		}
	}

}
