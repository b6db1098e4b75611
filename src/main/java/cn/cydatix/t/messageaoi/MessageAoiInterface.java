/*
 * Contract for push handlers: handleMessage takes a push path and returns a result.
 */
package cn.cydatix.t.messageaoi;

import android.content.Context;

import cn.cydatix.t.components.WeiBoApplication;

public interface MessageAoiInterface {
	Context context= WeiBoApplication.APP_CONTEXT;
	public Object handleMessage(String pushType);
}
