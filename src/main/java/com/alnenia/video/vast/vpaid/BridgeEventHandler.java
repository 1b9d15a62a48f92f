package com.alnenia.video.vast.vpaid;

/**
 * The player side of the VPAID bridge: runs script calls in the page and receives the wrapper's
 * events and answers.
 */
public interface BridgeEventHandler {

    void runOnUiThread(Runnable action);

    void callJsMethod(String jsMethod);

    void onPrepared();

    void trackError(String message);

    void postEvent(String eventType);

    void postEvent(String eventType, String value);

    void onSelfClosed();

    void onDurationChanged();

    void onAdLinearChange();

    void openUrl(String url);

    /**
     * Answers to the wrapper's queries for the skippable state, the duration and the volume arrive
     * through these result methods.
     */
    void onGetSkippableState(boolean skippable);

    void onGetDurationResult(int duration);

    void onAdSkipped();

    void onAdStopped();

    void onAdImpression();

    void onAdVolumeChange();

    void onGetVolumeResult(float volume);
}
