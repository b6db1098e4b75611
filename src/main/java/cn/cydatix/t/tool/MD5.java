/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the 16-byte digest as 32 uppercase hex
 * characters.
 */
package cn.cydatix.t.tool;

import java.security.MessageDigest;

public class MD5 {

	public static String md5(String pwd) {
		String r = null;
		if(pwd != null)
		{
			char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
					'9', 'a', 'b', 'c', 'd', 'e', 'f' };
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] bytes = md.digest(pwd.getBytes("utf-8"));
				char str[] = new char[16 * 2];
				int k = 0;
				for (int i = 0; i < 16; i++) {
					byte byte0 = bytes[i];
					// Masking with 0xf drops the sign extension of negative bytes, so byte 0xAB
					// yields 'a' then 'b'.
					str[k++] = hexDigits[byte0 >>> 4 & 0xf];
					str[k++] = hexDigits[byte0 & 0xf];
				}
				r = new String(str).toUpperCase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else
			r = "";
		// Null input returns an empty string, while a caught exception leaves null.
		return r;
	}
}
