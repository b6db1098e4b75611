package cn.cydatix.t.framework;

import android.os.Handler;
import android.os.Message;

public abstract class AbstractCallback {
	private  String serial;

	/**
	 * Bound to the looper of the thread that constructs this object. Messages for which handleMsg
	 * returns false go to the default handling.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!AbstractCallback.this.handleMsg(msg)) {
				super.handleMessage(msg);
			}
		}
	};

	protected abstract boolean handleMsg(Message msg);

	protected final void sendMessage(Message msg) {
		this.handler.sendMessage(msg);
	}
	

    public abstract  void sendMsgToHandler(Object obj);
	
	public void setSN(String sn) {
		this.serial= sn;
	}
}
