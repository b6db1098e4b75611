// Stand-in for the iFlytek speech SDK (not served by any registry): told when a speech module is
// ready (errorCode 0) or when no speech engine is there (21001).
package com.iflytek.speech;

public interface InitListener {

	void onInit(ISpeechModule module, int errorCode);
}
