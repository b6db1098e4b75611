// Stand-in for the iFlytek speech SDK (not served by any registry): the module handed to an
// InitListener when it is ready.
package com.iflytek.speech;

public interface ISpeechModule {
}
