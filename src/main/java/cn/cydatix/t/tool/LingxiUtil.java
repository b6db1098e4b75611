/*
 * Wraps the iFlytek speech recognizer for voice input. The constructor registers the app id with
 * SpeechUtility. initApp creates the recognizer with this object as its init listener, and onInit
 * records readiness and reports it to the OnWeiboVoiceCallback. startSpeech, stopSpeech and cancel
 * drive the recognizer with one internal listener that forwards each event to the callback,
 * turning error 21001 into onServiceNotInstalled. initApp must run before those three, because
 * mIat is null until then.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.os.RemoteException;

import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUtility;

public class LingxiUtil implements InitListener {
	private SpeechRecognizer mIat;
	private OnWeiboVoiceCallback voiceCallback;
	private Context context;
	private boolean inited;
	private static LingxiUtil instance;
	/**
	 * Every event is dropped while voiceCallback is null.
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener.Stub() {
		@Override
		public void onBeginOfSpeech() throws RemoteException {
			if (voiceCallback != null) {
				voiceCallback.onBeginOfSpeech();
			}
		}

		@Override
		public void onEndOfSpeech() throws RemoteException {
			if (voiceCallback != null) {
				voiceCallback.onEndOfSpeech();
			}
		}

		@Override
		public void onError(int errorCode) throws RemoteException {
			if (voiceCallback != null) {
				// 21001: speech service not installed
				if(errorCode==21001){
					voiceCallback.onServiceNotInstalled();
				}else{
					voiceCallback.onError(errorCode);
				}
			}
		}

		@Override
		public void onResult(RecognizerResult recognizerResult, boolean isLast)
				throws RemoteException {
			if (voiceCallback != null) {
				voiceCallback.onResult(recognizerResult, isLast);
			}
		}

		@Override
		public void onVolumeChanged(int volume) throws RemoteException {
			if (voiceCallback != null) {
				voiceCallback.onVolumeChanged(volume);
			}
		}
	};

	

	public LingxiUtil(Context context) {
		this.context = context;
		SpeechUtility util = SpeechUtility.getUtility(context);
		util.setAppid("YOUR_APP_ID");
	}


	/**
	 * Only the first call's context is kept; later contexts are ignored.
	 */
	public static LingxiUtil getInstance(Context context) {
		if (instance == null) {
			return instance = new LingxiUtil(context);
		}
		return instance;
	}

	/**
	 * Reports false, and clears inited, when the utility lists no available engines or returns
	 * null.
	 */
	public boolean hasInstallComponent() {
		SpeechUtility util = SpeechUtility.getUtility(context);
		boolean b = true;
		if ((util.queryAvailableEngines() == null)
				|| (util.queryAvailableEngines().length <= 0)) {
			b = false;
			inited = false;
		}
		return b;
	}

	public void initApp(Context context, OnWeiboVoiceCallback callback) {
		voiceCallback = callback;
		mIat = new SpeechRecognizer(context, this);
		mIat.setParameter("params", "asr_ptt=1");
	}

	public void setVoiceCallback(OnWeiboVoiceCallback callback) {
		voiceCallback = callback;
	}

	public boolean isInited() {
		return inited;
	}

	@Override
	public void onInit(ISpeechModule module, int errorCode) {
		// 21001: speech service not installed
		if (errorCode == 21001) {
			if (voiceCallback != null) {
				voiceCallback.onServiceNotInstalled();
			}
		} else if (errorCode == 0) {
			inited = true;
			if (voiceCallback != null) {
				voiceCallback.inited();
			}
		} else {
			inited = false;
			if (voiceCallback != null) {
				voiceCallback.onError(errorCode);
			}
		}
	}
	
	/**
	 * Requires initApp to have run first.
	 */
	public void startSpeech(){
		mIat.startListening(mRecognizerListener);
	}
	
	public void stopSpeech(){
		mIat.stopListening(mRecognizerListener);
	}
	
	public void cancel(){
		mIat.cancel(mRecognizerListener);
	}

	public interface OnWeiboVoiceCallback {
		void inited();

		void onBeginOfSpeech();

		void onEndOfSpeech();

		void onError(int errorCode);

		void onResult(RecognizerResult recognizerResult, boolean isLast);

		void onServiceNotInstalled();

		void onVolumeChanged(int volume);
	}
}
