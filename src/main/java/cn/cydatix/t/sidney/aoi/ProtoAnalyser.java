package cn.cydatix.t.sidney.aoi;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Collects the bytes read from the push socket, in chunks of any size, and hands each whole
 * message to a Result. A message is framed as PBGenner writes it: a 4-byte big-endian payload
 * length, a 1-byte type and the payload (UTF-8).
 */
public final class ProtoAnalyser {

	public interface Result {
		/**
		 * type 4 is a push, with object an Aoi.PushMessage; other types carry the payload text.
		 */
		void onResult(int type, Object object);
	}

	private final Result result;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	private ProtoAnalyser(Result result) {
		this.result = result;
	}

	public static ProtoAnalyser create(Result result) {
		return new ProtoAnalyser(result);
	}

	public void putData(byte[] chunk) {
		buffer.write(chunk, 0, chunk.length);
		byte[] data = buffer.toByteArray();
		ByteBuffer in = ByteBuffer.wrap(data);
		// Whole messages are handed on; a partial one stays in the buffer for the next chunk.
		while (in.remaining() >= 5 && in.remaining() >= 5 + in.getInt(in.position())) {
			int length = in.getInt();
			int type = in.get();
			String payload = new String(data, in.position(), length, StandardCharsets.UTF_8);
			in.position(in.position() + length);
			result.onResult(type, type == PBGenner.TYPE_PUSH ? new Aoi.PushMessage(payload) : payload);
		}
		buffer.reset();
		buffer.write(data, in.position(), in.remaining());
	}
}
