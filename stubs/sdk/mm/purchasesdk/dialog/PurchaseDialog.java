// Stand-in for the MM purchase SDK (not served by any registry): the payment dialog that the app's
// ButtonClickListener drives. There is no billing here, so it never submits or retries.
package mm.purchasesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import java.util.HashMap;

public class PurchaseDialog extends Dialog {

	final Handler handler;
	final Result purchaseResult = new Result();

	public PurchaseDialog(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	boolean canSubmit() {
		return false;
	}

	void beforeSubmit() {
	}

	void onViewClicked(View v) {
	}

	void afterSubmit() {
	}

	boolean canRetry() {
		return false;
	}

	void retry() {
	}

	/**
	 * What the dialog reports to its handler: a result code and its data.
	 */
	public static class Result {

		private int resultCode;
		private HashMap resultData;

		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}

		public void setResultData(HashMap resultData) {
			this.resultData = resultData;
		}
	}
}
