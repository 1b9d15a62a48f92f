// Stand-in for Amazon Publisher Services' DTBAdInterstitial (aps-sdk, not served here). fetchAd
// with a bid's info calls onAdLoaded on the main thread (onAdFailed for an empty bid info); show()
// opens a full-screen dialog with the word "APS" and calls onAdOpen and onImpressionFired; a click
// calls onAdClicked; closing it calls onVideoCompleted for a video bid, then onAdClosed.
package com.amazon.device.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

public class DTBAdInterstitial {
    private final Activity activity;
    private final DTBAdInterstitialListener listener;
    private String bidInfo;

    public DTBAdInterstitial(Activity activity, DTBAdInterstitialListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void fetchAd(String bidInfo) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bidInfo == null || bidInfo.isEmpty()) {
                listener.onAdFailed(null);
            } else {
                this.bidInfo = bidInfo;
                listener.onAdLoaded(null);
            }
        });
    }

    public void show() {
        if (bidInfo == null) return;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(DTBAdView.placeholder(activity, () -> listener.onAdClicked(null)));
        dialog.setOnDismissListener(d -> {
            if (bidInfo.endsWith("|video")) listener.onVideoCompleted(null);
            listener.onAdClosed(null);
        });
        dialog.show();
        listener.onAdOpen(null);
        listener.onImpressionFired(null);
    }
}
