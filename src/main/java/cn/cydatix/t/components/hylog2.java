/*
 * Appends timestamped lines of text to a named file at the root of external storage.
 */
package cn.cydatix.t.components;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Date;

import cn.cydatix.t.tool.Tools;

public class hylog2 {
	/**
	 * The added newline puts successive calls on separate lines.
	 */
	public static void mylog(String text, String file_name) {
		write(text + "\n", file_name);
	}

	private static int read(String file_name) {
		int result = 0;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024]; // 用
		// bufferLength
		// 来接读取
		// 的字节数，
		// bufferLength
		// ==-1
		// 时停止读取。
		int bufferLength = 0;
		try {
			FileInputStream inStream = new FileInputStream(Environment
					.getExternalStorageDirectory()
					+ "/" + file_name);
			while ((bufferLength = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, bufferLength);
			}

			result = outStream.toByteArray().length;

		} catch (Exception e) {

		}
		return result;

	}

	/**
	 * Opens the file in append mode on every call, with the Date string placed directly before the
	 * message and no separator. Failures are only printed, never thrown to the caller.
	 */
	private static void write(String mess, String file_name) {
		// 以追加方式写入，每条前加当前时间
		String text = new Date().toString() + mess;
		FileWriter out_file = null;
		try {
			out_file = new FileWriter(Environment
					.getExternalStorageDirectory()
					+ "/" + file_name, true);
			out_file.write(text);// 写入text中的数据
			out_file.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Tools.closeQuietly(out_file);
		}
	}
}
