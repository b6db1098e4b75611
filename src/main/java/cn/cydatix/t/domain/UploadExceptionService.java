/*
 * Android service that, once created, reads every file in the exception directory on external
 * storage on a worker thread and then stops itself; onBind returns null, so it offers no binding.
 */
package cn.cydatix.t.domain;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import cn.cydatix.t.components.WeiBoApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UploadExceptionService extends Service {
	WeiBoApplication app;
	File[] exceptionFiles;

	/**
	 * Reads the file in 1024-byte chunks into memory and decodes it with the platform default
	 * charset; on a read error it prints the trace and returns null.
	 */
	private String loadException(File f) {
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		String content = null;
		try {
			fis = new FileInputStream(f);
			baos = new ByteArrayOutputStream();
			int s = -1;
			byte[] b = new byte[1024];
			while ((s = fis.read(b)) != -1) {
				baos.write(b, 0, s);
			}
			if (baos != null) {
				content = baos.toString();
			}
			baos.flush();
			baos.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Returns null when the directory is missing, cannot be listed or is empty; otherwise each
	 * file's text is followed by a dashed separator line, so two files give A, separator, B,
	 * separator. A file that failed to load adds the text null. The file list is also kept in
	 * exceptionFiles.
	 */
	private String loadExceptionInfo() {
		File dir = new File(Environment.getExternalStorageDirectory(),
				"exception");
		String rv = null;
		StringBuffer sb = new StringBuffer();
		exceptionFiles = dir.listFiles();
		if (exceptionFiles == null || exceptionFiles.length == 0) {
			return rv;
		}
		for (int i = 0; i < exceptionFiles.length; i++) {
			sb.append(loadException(exceptionFiles[i]));
			sb.append("\n--------------------------------\n");
		}

		rv = sb.toString();
		return rv;
	}

	private void uploadException() {
		loadExceptionInfo();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.app = (WeiBoApplication) this.getApplication();

		// File reading runs off the main thread, and stopSelf after it ends the service once the
		// work is done.
		new Thread() {
			@Override
			public void run() {
				super.run();
				uploadException();
				UploadExceptionService.this.stopSelf();
			}
		}.start();
	}
}
