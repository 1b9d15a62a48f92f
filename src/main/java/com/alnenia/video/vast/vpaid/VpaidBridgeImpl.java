/*
 * Sends commands from native code to a VPAID ad's JavaScript wrapper and turns the wrapper's
 * callbacks into calls on a BridgeEventHandler. Each outgoing command becomes JavaScript source
 * text passed to mBridge.callJsMethod, and most are prefixed with the wrapper instance name, so
 * pauseAd() sends "adVPAIDWrapperInstance.pauseAd()". Startup runs in order: prepare invokes the
 * page's initVpaidWrapper(); once page script calls wrapperReady, initAd is sent with the creative
 * parameters; vpaidAdLoaded then reports onPrepared. Getter commands such as getAdVolume return
 * nothing directly, and their values come back later through the matching ...Result methods.
 * Incoming methods run on the WebView's JavaScript bridge thread, and only the skip and stop
 * notifications are moved to the UI thread.
 */
package com.alnenia.video.vast.vpaid;

import android.webkit.JavascriptInterface;

import java.util.Locale;

import com.alnenia.utils.AdViewUtils;

public class VpaidBridgeImpl implements VpaidBridge {
    final private static String LOG_TAG = "VpaidBridgeImpl";
    /**
     * Global JavaScript name of the wrapper object; callWrapper puts it and a dot in front of
     * every wrapper call.
     */
    final private static String WrapperInstance = "adVPAIDWrapperInstance";

    /**
     * Runs the generated JavaScript, receives every callback outcome and supplies the UI-thread
     * runner.
     */
    private final BridgeEventHandler mBridge;
    /**
     * Source of the size, view mode, bitrate, creative data and environment values sent with
     * initAd.
     */
    private final CreativeParams mCreativeParams;

    public VpaidBridgeImpl(BridgeEventHandler bridgeEventHandler, CreativeParams creativeParams) {
        mBridge = bridgeEventHandler;
        mCreativeParams = creativeParams;
    }

    /**
     * Invokes the page's global initVpaidWrapper() without the wrapper prefix; ad initialization
     * itself is sent later, from wrapperReady.
     */
    @Override
    public void prepare(){
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> initVpaidWrapper()");
        callJsMethod("initVpaidWrapper()");
    }

    @Override
    public void startAd(){
        AdViewUtils.logInfo("[vpaid-wrapper] ---- startAd() ----");
        callWrapper("startAd()");
    }

    @Override
    public void stopAd(){
        AdViewUtils.logInfo("[vpaid-wrapper] ---- stopAd() ----");
        callWrapper("stopAd()");
    }

    @Override
    public void pauseAd(){
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> pauseAd()");
        callWrapper("pauseAd()");
    }

    @Override
    public void resumeAd(){
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> resumeAd()");
        callWrapper("resumeAd()");
    }

    @Override
    public void skipAd(){
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> skipAd()");
        callWrapper("skipAd()");
    }

    @Override
    public void getAdSkippableState(){
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> getAdSkippableState()");
        callWrapper("getAdSkippableState()");
    }

    /**
     * Example: a volume of 0.5 is sent as adVPAIDWrapperInstance.setAdVolume(0.500000), because %f
     * always prints six decimals.
     */
    @Override
    public void setAdVolume(float volume){
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> setAdVolume(" + volume + ")");
        // The %f format uses a fixed locale, so the decimal separator is always the dot that
        // JavaScript expects.
        callWrapper(String.format(Locale.US, "setAdVolume(%1$f)", volume));
    }

    @Override
    public void getAdVolume(){
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> getAdVolume()");
        callWrapper("getAdVolume()");
    }

    @Override
    public void clearTimer(){
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> clearTimer()");
        callWrapper("clearTimer()");
    }

    /**
     * Used by the skip and stop callbacks so their mBridge calls run on the UI thread instead of
     * the JavaScript bridge thread.
     */
    private void runOnUiThread(Runnable action){
        mBridge.runOnUiThread(action);
    }

    private void callJsMethod(String jsMethod) {
        mBridge.callJsMethod(jsMethod);
    }

    /**
     * Example: getAdDuration() becomes adVPAIDWrapperInstance.getAdDuration().
     */
    private void callWrapper(String jsMethod) {
        callJsMethod(WrapperInstance + "." + jsMethod);
    }

    /**
     * Called from page script once the wrapper is set up; it answers by sending initAd.
     */
    @JavascriptInterface
    public void wrapperReady() {
        initAd();
    }

    /**
     * Each %s value is inserted verbatim into the script, so those CreativeParams getters must
     * already return JavaScript expressions such as quoted strings or object literals, and width
     * and height must be integral types or %d throws IllegalFormatConversionException. For a 320
     * by 250 creative the call begins adVPAIDWrapperInstance.initAd(320,250,.
     */
    private void initAd() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> initAd()");
        callWrapper(String.format("initAd(%1$d,%2$d,%3$s,%4$s,%5$s,%6$s)",
                mCreativeParams.getWidth(),
                mCreativeParams.getHeight(),
                mCreativeParams.getViewMode(),
                mCreativeParams.getDesiredBitrate(),
                mCreativeParams.getCreativeData(),
                mCreativeParams.getEnvironmentVars()));
    }

    /**
     * Echoes the version string back to the calling script unchanged.
     */
    @JavascriptInterface
    public String handshakeVersionResult(String var) {
        AdViewUtils.logInfo("[vpaid-wrapper]handshakeVersion()");
        return var;
    }

    /**
     * Ends the startup sequence: once the ad reports it has loaded, mBridge is told the creative
     * is prepared.
     */
    @JavascriptInterface
    public void vpaidAdLoaded() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdLoaded");
        mBridge.onPrepared();
    }

    /**
     * Several notifications, like this one, are only logged and change no state.
     */
    @JavascriptInterface
    public void vpaidAdStarted() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdStarted");
    }

    @JavascriptInterface
    public void initAdResult() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS ->Init ad done");
    }

    /**
     * Passes the wrapper's error text to mBridge for error tracking.
     */
    @JavascriptInterface
    public void vpaidAdError(String message) {
        AdViewUtils.logInfo("+++++ JS: vpaidAdError = " + message + " ++++++");
        mBridge.trackError(message);
    }

    @JavascriptInterface
    public void vpaidAdLog(String message) {
        AdViewUtils.logInfo("===== JS: vpaidAdLog = " + message + "=====");
    }

    @JavascriptInterface
    public void vpaidAdUserAcceptInvitation() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdUserAcceptInvitation");
    }

    @JavascriptInterface
    public void vpaidAdUserMinimize() {
        mBridge.postEvent("minimize");
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdUserMinimize");
    }

    @JavascriptInterface
    public void vpaidAdUserClose() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdUserClose");
        mBridge.onSelfClosed();
    }

    @JavascriptInterface
    public void vpaidAdSkippableStateChange() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdSkippableStateChange");

    }

    @JavascriptInterface
    public void vpaidAdExpandedChange() {
        mBridge.postEvent("ExpandedChange");
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdExpandedChange");
    }

    @JavascriptInterface
    public void getAdExpandedResult(String message) {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> getAdExpandedResult: " + message);
    }

    @JavascriptInterface
    public void vpaidAdSizeChange() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdSizeChange");
    }

    /**
     * onDurationChanged is called right after the request is sent, so it carries no new value; the
     * new duration reaches mBridge separately through onGetDurationResult.
     */
    @JavascriptInterface
    public void vpaidAdDurationChange() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdDurationChange");
        // Invokes the duration getter; the duration result arrives through getAdDurationResult.
        callWrapper("getAdDuration()");
        mBridge.onDurationChanged();
    }

    /**
     * Requests the remaining time; the answer arrives in getAdRemainingTimeResult and is posted as
     * a progress event.
     */
    @JavascriptInterface
    public void vpaidAdRemainingTimeChange() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdRemainingTimeChange");
        callWrapper("getAdRemainingTime()");
    }

    @JavascriptInterface
    public void vpaidAdLinearChange(){
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdLinearChange");
        mBridge.onAdLinearChange();
    }

    @JavascriptInterface
    public void vpaidAdPaused() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdPaused");
        mBridge.postEvent("pause");
    }

    @JavascriptInterface
    public void vpaidAdVideoStart() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdVideoStart");
        mBridge.postEvent("start");
    }

    /**
     * The wrapper's playing notification is reported as a resume event, while the first video
     * start is reported as start.
     */
    @JavascriptInterface
    public void vpaidAdPlaying() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdPlaying");
        mBridge.postEvent("resume");
    }

    /**
     * Acts only when the ad leaves click handling to the player: a non-empty url is opened through
     * mBridge, and an empty one posts a clickThrough event instead. With playerHandles false
     * nothing happens here.
     */
    @JavascriptInterface
    public void vpaidAdClickThruIdPlayerHandles(String url, String id, boolean playerHandles) {
        if (playerHandles) {
            AdViewUtils.logInfo("++++ vpaidAdClickThruIdPlayerHandles():url=" + url + ",id=" + id + ",handlers=" + playerHandles + "++++");
            if (url.length() > 0)
                mBridge.openUrl(url);
            else
                mBridge.postEvent("clickThrough");
        }
    }

    @JavascriptInterface
    public void vpaidAdVideoFirstQuartile() {
        mBridge.postEvent("firstQuartile");
    }

    @JavascriptInterface
    public void vpaidAdVideoMidpoint() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdVideoMidpoint");
        mBridge.postEvent("midpoint");
    }

    @JavascriptInterface
    public void vpaidAdVideoThirdQuartile() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdVideoThirdQuartile");
        mBridge.postEvent("thirdQuartile");
    }

    @JavascriptInterface
    public void vpaidAdVideoComplete() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdVideoComplete");
        mBridge.postEvent("complete");
    }

    /**
     * Answer to getAdSkippableState(), forwarded unchanged.
     */
    @JavascriptInterface
    public void getAdSkippableStateResult(boolean skip) {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> SkippableState: " + skip);
        mBridge.onGetSkippableState(skip);
    }

    /**
     * Any value, zero included, is posted as a progress event with the number as text, e.g. 12
     * becomes "12".
     */
    @JavascriptInterface
    public void getAdRemainingTimeResult(int duration) {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> getAdRemainingTimeResult: " + duration);
        if (duration == 0) {
            mBridge.postEvent("progress", String.valueOf(duration));
        } else {
            mBridge.postEvent("progress", String.valueOf(duration));
        }
    }

    @JavascriptInterface
    public void getAdDurationResult(int duration) {
        mBridge.onGetDurationResult(duration);
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> getAdDurationResult: " + duration+"+++");
    }

    @JavascriptInterface
    public void getAdLinearResult(boolean asset) {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> getAdLinearResult: "+asset);
    }

    /**
     * Like vpaidAdStopped, this hands its callback to the UI thread instead of calling mBridge on
     * the JavaScript bridge thread.
     */
    @JavascriptInterface
    public void vpaidAdSkipped() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdSkipped");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBridge.onAdSkipped();
            }
        });
    }

    @JavascriptInterface
    public void vpaidAdStopped() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdStopped");
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                    mBridge.onAdStopped();
            }
        });
    }

    /**
     * The impression goes straight to mBridge on the calling thread.
     */
    @JavascriptInterface
    public void vpaidAdImpression() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdImpression");
        mBridge.onAdImpression();
    }

    @JavascriptInterface
    public void vpaidAdInteraction() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdInteraction");
    }

    @JavascriptInterface
    public void vpaidAdVolumeChanged() {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> vpaidAdVolumeChanged");
        mBridge.onAdVolumeChange();
    }

    /**
     * Answer to getAdVolume(); the float is passed to mBridge unchanged.
     */
    @JavascriptInterface
    public void getAdVolumeResult(float volume) {
        AdViewUtils.logInfo("[vpaid-wrapper]JS -> getAdVolumeResult(): volume = " + volume);
        mBridge.onGetVolumeResult(volume);
    }

}
