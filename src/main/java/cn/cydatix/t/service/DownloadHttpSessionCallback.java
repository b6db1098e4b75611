package cn.cydatix.t.service;

import android.os.Message;

import cn.cydatix.t.framework.AbstractCallback;
import cn.cydatix.t.tool.imgtool.ImageViewObj;

/**
 * Callback of DownloadHttpEngine. onProcess runs on the download thread; onSuccess and onFailure
 * run on the thread that built the callback, after sendMsgToHandler with status 0 for success and
 * any other status for failure.
 */
public abstract class DownloadHttpSessionCallback extends AbstractCallback {
	/**
	 * The view entry this download is for. ImageViewObj nulls it when the view is bound again.
	 */
	public ImageViewObj imageViewObj;

	public DownloadHttpSessionCallback() {
	}

	public DownloadHttpSessionCallback(ImageViewObj imageViewObj) {
		this.imageViewObj = imageViewObj;
		imageViewObj.myImgCallback = this;
	}

	public abstract void onSuccess(Object data);

	public abstract void onFailure();

	public abstract void onProcess(int total, int cur);

	@Override
	protected boolean handleMsg(Message msg) {
		if (msg.what == 0) {
			onSuccess(msg.obj);
		} else {
			onFailure();
		}
		return true;
	}

	/**
	 * obj is the status, an Integer.
	 */
	@Override
	public void sendMsgToHandler(Object obj) {
		Message msg = new Message();
		msg.what = (Integer) obj;
		msg.obj = obj;
		this.sendMessage(msg);
	}
}
