/*
 * Turns the purchase SDK's callbacks into Messages posted to the Handler given at construction, so
 * the results are handled on that Handler's thread. Each reporting callback tags its Message with
 * one of the three what constants. Init sends a text reason, while billing and query send a
 * QueryResult with the status code and, only on their success codes, the order details.
 */
package cn.cydatix.t.charge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.cydatix.t.domain.QueryResult;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/* 该类为计费返回结果的监听实现类 */
public class IAPListener implements OnPurchaseListener {
	private Context context;
	private Handler handler;
	/**
	 * Distinct what values let the receiving Handler tell init, query and billing results apart.
	 */
	public static final int INIT_FINISH = 2424;
	public static final int QUERY_FINISH = 2121;
	public static final int BILL_FINISH = 2020;

	public IAPListener(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 初始化完成后，把初始化结果的描述发给handler
	 */
	@Override
	public void onInitFinish(int code) {
		Log.d("0718", "Init finish, status code = " + code);
		Message msg = new Message();
		msg.what = INIT_FINISH;
		msg.obj = "初始化结果：" + Purchase.getReason(code);
		handler.sendMessage(msg);
	}

	/**
	 * 获取订购结果，并发给handler
	 */
	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d("0718", "billing finish, status code = " + code);
		QueryResult queryResult = new QueryResult();
		queryResult.setErrorCode(code);
		// For example, code 102 copies LeftDay, OrderId, Paycode and TradeID from the map, while
		// any other code sends only the error code.
		if (code == 102) {// 102时才取以下的订购参数
			queryResult.setLeftDay((String) arg1.get("LeftDay"));
			queryResult.setOrderID((String) arg1.get("OrderId"));
			queryResult.setPayCode((String) arg1.get("Paycode"));
			queryResult.setTradeCode((String) arg1.get("TradeID"));
		}
		Message msg = handler.obtainMessage(BILL_FINISH);
		queryResult.setErrorCode(code);
		msg.obj = queryResult;
		handler.sendMessage(msg);
	}

	/*
	 * 查询订购关系的结果，并发给handler
	 */
	@Override
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d("0718", "Query finish, status code = " + code);
		Message msg = new Message();
		QueryResult queryResult = new QueryResult();
		queryResult.setErrorCode(code);
		// Query success is 101, not 102 as in billing, and values are read with toString instead
		// of a String cast.
		if (code == 101) {// 101时才取以下的订购参数
			queryResult.setLeftDay(arg1.get("LeftDay").toString());
			queryResult.setOrderID(arg1.get("OrderId").toString());
			queryResult.setPayCode(arg1.get("Paycode").toString());
			queryResult.setTradeCode(arg1.get("TradeID").toString());
		}
		msg.obj = queryResult;
		msg.what = QUERY_FINISH;
		handler.sendMessage(msg);
	}

	/**
	 * The apply and download stage callbacks are required by the listener interface and do
	 * nothing.
	 */
	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onAfterDownload() {

	}
}
