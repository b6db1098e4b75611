package cn.cydatix.t.sidney.aoi;

import java.nio.charset.StandardCharsets;

/**
 * Builds the messages the client writes to the push socket. The framing on the wire is not set
 * yet: for now a message is just the user id as UTF-8.
 */
public final class PBGenner {

	private PBGenner() {
	}

	/**
	 * Registers the user id for pushes.
	 */
	public static byte[] genReg(String uid) {
		return uid.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Unregisters the user id.
	 */
	public static byte[] genUnReg(String uid) {
		return uid.getBytes(StandardCharsets.UTF_8);
	}
}
