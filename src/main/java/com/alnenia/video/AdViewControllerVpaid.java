/*
 * Links a VPAID creative running in a WebView page to the player. Commands such as playAd, pause
 * and dismiss go straight to the bridge. Most of the bridge's callbacks are posted to the main
 * looper and passed on to the AdControllerInterface listener as vpaid_* calls. The creative
 * parameters are built once and shared with the bridge. initBridgeWrapper sets their size from the
 * WebView, so setWebView must come first and the view should already be laid out. dismiss stops
 * the ad and drops the listener, so later callbacks reach no one.
 */
package com.alnenia.video;

import android.os.Handler;
import android.os.Looper;

import com.alnenia.utils.AdViewUtils;
import com.alnenia.utils.Dips;
import com.alnenia.video.vast.vpaid.BridgeEventHandler;
import com.alnenia.video.vast.vpaid.CreativeParams;
import com.alnenia.video.vast.vpaid.VpaidBridge;
import com.alnenia.video.vast.vpaid.VpaidBridgeImpl;
import com.alnenia.views.CustomWebview;

/**
 * Drives a VPAID ad running in the VPAID wrapper page (VPAID_JS.html) through the bridge, and
 * turns the wrapper's events into the player's AdControllerInterface calls, on the main thread.
 */
public class AdViewControllerVpaid implements BridgeEventHandler {
    /**
     * All listener calls are posted through this handler, so the listener is only called on the
     * main thread, whatever thread the bridge reports on.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final CreativeParams creativeParams;
    private final VpaidBridgeImpl bridge;
    private AdControllerInterface listener = null;
    private CustomWebview webView = null;

    /** creativeParams: the initAd arguments, or null to build them from adParameters. */
    public AdViewControllerVpaid(CreativeParams creativeParams, String adParameters) {
        // The same object is handed to the bridge below, so a later setSize here changes what the
        // bridge sends.
        this.creativeParams = creativeParams != null ? creativeParams : new CreativeParams(adParameters);
        bridge = new VpaidBridgeImpl(this, this.creativeParams);
    }

    public void setListener(AdControllerInterface listener) {
        this.listener = listener;
    }

    /** The object the page reaches as "android". */
    public VpaidBridge getBridge() {
        return bridge;
    }

    public void setWebView(CustomWebview webView) {
        this.webView = webView;
    }

    /** The wrapper page has loaded: sizes the ad to it and starts the wrapper. */
    public void initBridgeWrapper() {
        if (webView != null) {
            // Converts the view's pixel size to dips. A view not yet laid out measures 0 by 0,
            // which would size the ad at 0.
            creativeParams.setSize(Dips.pixelsToIntDips(webView.getWidth(), webView.getContext()),
                    Dips.pixelsToIntDips(webView.getHeight(), webView.getContext()));
        }
        // Runs after the size is set, so the wrapper is prepared with the final dimensions.
        bridge.prepare();
    }

    public void playAd() {
        bridge.startAd();
    }

    public void pause() {
        bridge.pauseAd();
    }

    public void resume() {
        bridge.resumeAd();
    }

    public void skipVideo() {
        bridge.skipAd();
    }

    public void setVolume(float volume) {
        bridge.setAdVolume(volume);
    }

    public void clearTimer() {
        bridge.clearTimer();
    }

    public void dismiss() {
        // The timer is cleared before stopAd, so no pending timer step runs against an ad that is
        // stopping.
        bridge.clearTimer();
        bridge.stopAd();
        // With the listener gone, callbacks already posted, and onAdStopped from the stop, find
        // null and do nothing.
        listener = null;
    }

    @Override
    public void runOnUiThread(Runnable action) {
        // Always posts, even from the main thread, so the action runs on a later loop pass, never
        // inline.
        uiHandler.post(action);
    }

    @Override
    public void callJsMethod(String jsMethod) {
        if (webView != null) {
            // Prefixing "javascript:" makes the page run the text as script instead of loading it
            // as a page address.
            webView.loadUrlJs("javascript:" + jsMethod);
        }
    }

    @Override
    public void onPrepared() {
        runOnUiThread(() -> {
            if (listener != null) {
                listener.vpaid_onPrepared();
            }
        });
    }

    @Override
    public void trackError(String message) {
        // Errors go to the listener as an ordinary "error" event with the message as its value.
        postEvent("error", message);
    }

    @Override
    public void postEvent(String eventType) {
        // Events without a value send an empty string, never null.
        postEvent(eventType, "");
    }

    @Override
    public void postEvent(String eventType, String value) {
        // The listener is read when the posted action runs, not when it is posted, so a dismiss in
        // between drops the event.
        runOnUiThread(() -> {
            if (listener != null) {
                listener.vpaid_fireEvent(eventType, value);
            }
        });
    }

    @Override
    public void onSelfClosed() {
        // Each of these callbacks is passed on as a named event through the two-argument
        // postEvent.
        postEvent("selfClose");
    }

    @Override
    public void onDurationChanged() {
        postEvent("durationChange");
    }

    @Override
    public void onAdLinearChange() {
        postEvent("linearChange");
    }

    @Override
    public void openUrl(String url) {
        runOnUiThread(() -> {
            if (listener != null) {
                listener.vpaid_openUrl(url);
            }
        });
    }

    @Override
    public void onGetSkippableState(boolean skippable) {
        runOnUiThread(() -> {
            if (listener != null) {
                listener.vpaid_setSkippableState(skippable);
            }
        });
    }

    @Override
    public void onGetDurationResult(int duration) {
        runOnUiThread(() -> {
            if (listener != null) {
                listener.vpaid_setDurationTime(duration);
            }
        });
    }

    @Override
    public void onAdSkipped() {
        postEvent("skip");
    }

    @Override
    public void onAdStopped() {
        AdViewUtils.logInfo("[vpaid] ad stopped");
        // Called directly, not posted, so vpaid_dismiss runs on whatever thread the bridge calls
        // from.
        if (listener != null) {
            listener.vpaid_dismiss();
        }
    }

    @Override
    public void onAdImpression() {
        postEvent("impression");
    }

    /** Asks the ad for its volume; the answer comes back through onGetVolumeResult. */
    @Override
    public void onAdVolumeChange() {
        // Two steps: this only asks for the value, and onGetVolumeResult later passes on the
        // answer.
        bridge.getAdVolume();
    }

    @Override
    public void onGetVolumeResult(float volume) {
        // The float becomes text, so 0.5 reaches the listener as "0.5".
        postEvent("volume", String.valueOf(volume));
    }
}
