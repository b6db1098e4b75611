// Stand-in for the iFlytek speech SDK (not served by any registry). There is no microphone or
// recogniser here: the only engine is the system property speech.text, whose words become the
// recognition result (see SpeechRecognizer). Without that property no engine is available.
package com.iflytek.speech;

import android.content.Context;

public class SpeechUtility {

	static final String TEXT_PROPERTY = "speech.text";
	static final int ERROR_NO_ENGINE = 21001;

	private static SpeechUtility utility;
	private String appid;

	public static synchronized SpeechUtility getUtility(Context context) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String[] queryAvailableEngines() {
		if (System.getProperty(TEXT_PROPERTY) == null) {
			return new String[0];
		}
		return new String[] { TEXT_PROPERTY };
	}
}
