// Stand-in for the iFlytek speech SDK (not served by any registry): the events of one
// recognition. Stub is the base class callers extend.
package com.iflytek.speech;

import android.os.RemoteException;

public interface RecognizerListener {

	void onBeginOfSpeech() throws RemoteException;

	void onEndOfSpeech() throws RemoteException;

	void onError(int errorCode) throws RemoteException;

	void onResult(RecognizerResult recognizerResult, boolean isLast) throws RemoteException;

	void onVolumeChanged(int volume) throws RemoteException;

	abstract class Stub implements RecognizerListener {
	}
}
