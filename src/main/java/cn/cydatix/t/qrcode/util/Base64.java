package cn.cydatix.t.qrcode.util;

import java.io.IOException;

/**
 * Base64 text of the profile QR codes (standard alphabet, padded, no line breaks).
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	/**
	 * Text that is not valid Base64 gives an IOException.
	 */
	public static byte[] decode(String s) throws IOException {
		try {
			return java.util.Base64.getDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
