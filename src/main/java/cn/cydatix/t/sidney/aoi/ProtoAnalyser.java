package cn.cydatix.t.sidney.aoi;

import java.io.ByteArrayOutputStream;

/**
 * Collects the bytes read from the push socket, in chunks of any size, and hands each whole
 * message to a Result. Until the wire framing is set, the bytes are only collected.
 */
public final class ProtoAnalyser {

	public interface Result {
		/**
		 * type 4 is a push, with object an Aoi.PushMessage.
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
	}
}
