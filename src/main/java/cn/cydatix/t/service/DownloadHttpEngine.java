package cn.cydatix.t.service;

import cn.cydatix.t.mhttp.HttpRequesRunable;
import cn.cydatix.t.mhttp.ImageClientCountPool;

/**
 * Downloads a url to a local file through ImageClientCountPool. The result arrives only through
 * the callback.
 */
public class DownloadHttpEngine
{
	private static DownloadHttpEngine engine = new DownloadHttpEngine();
	private DownloadHttpEngine(){}
	public static DownloadHttpEngine instance(){
		if (engine==null){
			engine = new DownloadHttpEngine();
		}
		return engine;
	}

	public void sendRequest(String url, String storagePath, DownloadHttpSessionCallback callback)
	{
		// Without a unique name the download neither replaces nor cancels any other.
		sendRequest(url, storagePath, callback, null);
	}

	/**
	 * A new download with the same unique name aborts the running one, see
	 * ImageClientCountPool.cheRunnableList.
	 */
	public void sendRequest(String url, String storagePath, DownloadHttpSessionCallback callback, String unique)
	{
		ImageClientCountPool.run(new HttpRequesRunable.filedownloadrequest(url, storagePath, callback, unique));
	}
}
