/*
 * Routes clicks on a purchase dialog by view id: 3 submits, 4 retries, 5 cancels and reports
 * result code 222 to the dialog's handler; other ids are ignored.
 */
package mm.purchasesdk.dialog;

import android.os.Message;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	
	final PurchaseDialog dialog;
	
	ButtonClickListener(PurchaseDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case 3:
			// The three submit steps run in this order, and only when canSubmit allows.
			if(dialog.canSubmit()){
				dialog.beforeSubmit();
				dialog.onViewClicked(v);
				dialog.afterSubmit();
			}
			break;
		case 4:
			if(dialog.canRetry())
				dialog.retry();
			break;
		case 5:
			// cancel: report the result code to the handler
			PaymentState.state = 0;
			dialog.dismiss();
			dialog.purchaseResult.setResultCode(222);
			dialog.purchaseResult.setResultData(null);
			Message msg = dialog.handler.obtainMessage();
			msg.what = 5;
			msg.obj = dialog.purchaseResult;
			msg.sendToTarget();
			break;
		}
	}
}
