package cn.cydatix.t.sidney.aoi;

/**
 * Messages of the push socket.
 */
public final class Aoi {

	private Aoi() {
	}

	/**
	 * A pushed message; its content is the JSON text that MessageHandleAoi reads.
	 */
	public static final class PushMessage {

		private final String content;

		public PushMessage(String content) {
			this.content = content;
		}

		public String getContent() {
			return content;
		}
	}
}
