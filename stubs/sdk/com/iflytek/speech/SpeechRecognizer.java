// Stand-in for the iFlytek speech SDK (not served by any registry). No microphone here: a
// recognition hands back the words of the system property speech.text as its one and last
// result, in the recogniser's JSON form ({"sn","ls","bg","ed","ws":[{"bg","cw":[{"w","sc"}]}]},
// one ws entry a word). Events are posted to the main looper, as a recogniser reports them later.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SpeechRecognizer implements ISpeechModule {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean listening;

	public SpeechRecognizer(Context context, final InitListener listener) {
		final int code = SpeechUtility.getUtility(context).queryAvailableEngines().length > 0 ? 0
				: SpeechUtility.ERROR_NO_ENGINE;
		handler.post(new Runnable() {
			public void run() {
				listener.onInit(SpeechRecognizer.this, code);
			}
		});
	}

	public void setParameter(String key, String value) {
		// The stand-in's result depends on no parameter.
	}

	/**
	 * Begins a recognition; the words follow at once, as if the speaker had paused.
	 */
	public void startListening(final RecognizerListener listener) {
		listening = true;
		handler.post(new Runnable() {
			public void run() {
				try {
					if (listening) {
						listener.onBeginOfSpeech();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		stopListening(listener);
	}

	/**
	 * Ends the running recognition, which then reports its result.
	 */
	public void stopListening(final RecognizerListener listener) {
		handler.post(new Runnable() {
			public void run() {
				if (!listening) {
					return;
				}
				listening = false;
				String text = System.getProperty(SpeechUtility.TEXT_PROPERTY);
				try {
					listener.onEndOfSpeech();
					if (text == null) {
						listener.onError(SpeechUtility.ERROR_NO_ENGINE);
					} else {
						listener.onResult(new RecognizerResult(json(text)), true);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Drops the running recognition without a result.
	 */
	public void cancel(RecognizerListener listener) {
		listening = false;
	}

	private static String json(String text) {
		JsonArray ws = new JsonArray();
		for (String word : text.trim().split("\\s+")) {
			JsonObject w = new JsonObject();
			w.addProperty("w", word);
			w.addProperty("sc", 100);
			JsonArray cw = new JsonArray();
			cw.add(w);
			JsonObject entry = new JsonObject();
			entry.addProperty("bg", 0);
			entry.add("cw", cw);
			ws.add(entry);
		}
		JsonObject result = new JsonObject();
		result.addProperty("sn", 1);
		result.addProperty("ls", true);
		result.addProperty("bg", 0);
		result.addProperty("ed", 0);
		result.add("ws", ws);
		return result.toString();
	}
}
