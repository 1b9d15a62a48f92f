/*
 * Declares the commands native code sends to a VPAID ad's JavaScript wrapper; each method is
 * marked @JavascriptInterface, so page script can also call it once exposed to a WebView.
 */
package com.alnenia.video.vast.vpaid;

import android.webkit.JavascriptInterface;

public interface VpaidBridge {

    @JavascriptInterface
    void prepare();

    @JavascriptInterface
    void startAd();

    @JavascriptInterface
    void stopAd();

    @JavascriptInterface
    void pauseAd();

    @JavascriptInterface
    void resumeAd();

    @JavascriptInterface
    void skipAd();

    @JavascriptInterface
    void getAdSkippableState();

    @JavascriptInterface
    void clearTimer();

    @JavascriptInterface
    void getAdVolume();

    @JavascriptInterface
    void setAdVolume(float volume);

}
