// Stand-in for the iFlytek speech SDK (not served by any registry): the text a recognition gave.
package com.iflytek.speech;

public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
