// Stand-in for the MM purchase SDK (not served by any registry): the callbacks of Purchase.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap arg1);

	void onQueryFinish(int code, HashMap arg1);

	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();
}
