/*
 * Maps a URL to a cache file named by the MD5 of the URL plus the given extension. It starts a
 * download only when that file is absent; otherwise it hands the cached path straight to the
 * callback.
 */
package cn.cydatix.t.tool;

import cn.cydatix.t.service.DownloadHttpEngine;
import cn.cydatix.t.service.DownloadHttpSessionCallback;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.io.File;

public class FileDownloadHelper {
	public static void downloadFile(String url,String postfix, DownloadHttpSessionCallback callback) {
		// Called before storagePath is read so the cache directory path is set up first.
		ImageHandler.genStoragePath();
		String localPath = ImageHandler.storagePath + "/" + MD5.md5(url) +"."+ postfix;
		
		File file = new File(localPath);
		if (!file.exists()) {
			DownloadHttpEngine.instance().sendRequest(url, localPath, callback);
		} else {
			if(callback != null){
				callback.onSuccess(localPath);
			}
		}
	}
}
