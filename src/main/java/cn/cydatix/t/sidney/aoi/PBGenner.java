package cn.cydatix.t.sidney.aoi;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Builds the messages the client writes to the push socket. Each message is framed as a 4-byte
 * big-endian payload length, a 1-byte type and the payload (UTF-8); ProtoAnalyser reads the same
 * framing.
 */
public final class PBGenner {

	/** Message types on the push socket */
	public static final byte TYPE_REG = 1;
	public static final byte TYPE_UNREG = 2;
	public static final byte TYPE_REG_ACK = 3;
	public static final byte TYPE_PUSH = 4;

	private PBGenner() {
	}

	/**
	 * Registers the user id for pushes.
	 */
	public static byte[] genReg(String uid) {
		return frame(TYPE_REG, uid);
	}

	/**
	 * Unregisters the user id.
	 */
	public static byte[] genUnReg(String uid) {
		return frame(TYPE_UNREG, uid);
	}

	static byte[] frame(byte type, String payload) {
		byte[] body = payload.getBytes(StandardCharsets.UTF_8);
		return ByteBuffer.allocate(5 + body.length).putInt(body.length).put(type).put(body).array();
	}
}
