// Stand-in for the MM purchase SDK (not served by any registry). There is no billing here: every
// order and every query answers "not paid", so the app's purchase check stays in force.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {

	public static final int INIT_DONE = 0;
	public static final int BILL_NOT_PAID = 401;
	public static final int QUERY_NOT_ORDERED = 500;

	private static Purchase instance;
	private String appId;
	private String appKey;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_DONE:
			return "init done";
		case BILL_NOT_PAID:
			return "not paid: no billing here";
		case QUERY_NOT_ORDERED:
			return "not ordered";
		default:
			return "unknown code " + code;
		}
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_DONE);
	}

	public void order(Context context, String payCode, int count, boolean needInput,
			OnPurchaseListener listener) {
		listener.onBillingFinish(BILL_NOT_PAID, new HashMap<String, Object>());
	}

	public void query(Context context, String payCode, OnPurchaseListener listener) {
		listener.onQueryFinish(QUERY_NOT_ORDERED, new HashMap<String, Object>());
	}
}
