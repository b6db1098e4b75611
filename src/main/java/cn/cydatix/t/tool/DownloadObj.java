package cn.cydatix.t.tool;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cydatix.t.components.WeiBoApplication;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads the client update from path to savepath, resuming from the range GetMutiSizeUtil
 * saved. Progress goes to app.sumSize, currentSize and rate, and downloadHandler gets 119 for
 * progress and 120 when the file is complete. The notify_* flags tell DownloadAsync how it
 * ended. app.downloadStopFlag is the downloader's pause: raising it (the pause button) stops the
 * transfer and keeps the range for "开始"; deleting the file stops it too.
 */
public class DownloadObj {
	private String path;
	private String savepath;
	private WeiBoApplication app;
	// On cmwap the request goes through the operator proxy
	private boolean iswap;

	public DownloadObj(String path, String savepath, WeiBoApplication app, boolean iswap) {
		this.path = path;
		this.savepath = savepath;
		this.app = app;
		this.iswap = iswap;
	}

	/**
	 * Runs on the caller's thread until the download ends.
	 */
	public void execute() {
		GetMutiSizeUtil.RandownObj randown = null;
		InputStream is = null;
		// Running, not paused (DownloadAsync raised the flag before the run)
		app.downloadStopFlag = false;
		try {
			List<GetMutiSizeUtil.FromToSize> list = GetMutiSizeUtil.readObj();
			if (list == null || list.size() == 0) {
				HttpURLConnection conn = openConnection();
				int size = conn.getContentLength();
				conn.disconnect();
				list = GetMutiSizeUtil.getMulSize(size, 1);
				GetMutiSizeUtil.writeObj(list);
			}
			GetMutiSizeUtil.FromToSize range = list.get(0);
			app.sumSize = list.get(list.size() - 1).to;

			HttpURLConnection conn = openConnection();
			conn.setRequestProperty("Range", "bytes=" + range.from + "-" + range.to);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				// The whole file came back, so it is written from the start
				range.from = 0;
			}
			app.currentSize = range.from;
			RandomAccessFile file = new RandomAccessFile(savepath, "rw");
			file.seek(range.from);
			randown = new GetMutiSizeUtil.RandownObj(conn, file);
			is = conn.getInputStream();

			byte[] buffer = new byte[8192];
			int len;
			long tickTime = System.currentTimeMillis();
			int tickSize = range.from;
			while ((len = is.read(buffer)) != -1) {
				if (app.downloadStopFlag || !new File(savepath).exists()) {
					// Paused: the range so far is kept for "开始"; or the download was deleted
					if (app.downloadStopFlag) {
						GetMutiSizeUtil.writeObj(list);
					}
					randown.closeForce(is);
					app.notify_stopflag = true;
					return;
				}
				file.write(buffer, 0, len);
				range.from += len;
				app.currentSize = range.from;
				long now = System.currentTimeMillis();
				if (now - tickTime >= 1000) {
					app.rate = (int) ((app.currentSize - tickSize) / (now - tickTime));
					tickTime = now;
					tickSize = app.currentSize;
					GetMutiSizeUtil.writeObj(list);
					if (app.downloadHandler != null) {
						app.downloadHandler.sendEmptyMessage(119);
					}
				}
			}
			randown.closeForce(is);

			app.currentSize = app.sumSize;
			GetMutiSizeUtil.deleteObj();
			SharedPreferences sp = app.getSharedPreferences("downloadpreference", Context.MODE_PRIVATE);
			sp.edit().putInt("isdownload", 1).commit();
			app.downloadStopFlag = false;
			app.notify_succeflag = true;
			if (app.downloadHandler != null) {
				app.downloadHandler.sendEmptyMessage(119);
				app.downloadHandler.sendEmptyMessage(120);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (randown != null) {
				randown.closeForce(is);
			}
			app.notify_exceptionflag = true;
		}
	}

	private HttpURLConnection openConnection() throws Exception {
		HttpURLConnection conn;
		if (iswap) {
			URL url = new URL(path);
			String page = url.getFile();
			conn = (HttpURLConnection) new URL("http://10.0.0.172" + page).openConnection();
			conn.setRequestProperty("X-Online-Host", url.getHost());
		} else {
			conn = (HttpURLConnection) new URL(path).openConnection();
		}
		conn.setConnectTimeout(30000);
		return conn;
	}
}
