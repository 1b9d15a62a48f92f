// Not a MAX class: the common part of the MAX interstitial and rewarded stand-ins. loadAd answers
// on the main thread with onAdLoaded (a placeholder ad at StandInAppLovin's revenue) or, after
// StandInAppLovin.failNextLoad(), onAdLoadFailed 204; showAd shows it full screen with
// onAdDisplayed and onAdRevenuePaid, a tap gives onAdClicked, closing gives [onClosing] then
// onAdHidden; showing without a loaded ad gives onAdDisplayFailed.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.StandInAppLovin;
import com.drabenex.stubs.ads.Placeholder;

abstract class MaxFullscreenAd {
    private final String adUnitId;
    private final Activity activity;
    private final MaxAdFormat format;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    MaxFullscreenAd(String adUnitId, Activity activity, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.format = format;
    }

    abstract MaxAdListener listener();

    void onClosing(MaxAd ad) {
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd() {
        Placeholder.post(() -> {
            MaxAdListener listener = listener();
            if (StandInAppLovin.takeFailure()) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill"));
            } else {
                ad = new MaxAd(adUnitId, format, StandInAppLovin.revenue());
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        MaxAd shown = ad;
        ad = null;
        MaxAdListener listener = listener();
        if (shown == null) {
            if (listener != null) listener.onAdDisplayFailed(null, new MaxError(-24, "Ad not ready"));
            return;
        }
        Placeholder.showFullScreen(activity, "MAX " + format,
                () -> {
                    if (listener != null) listener.onAdDisplayed(shown);
                    if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
                },
                () -> { if (listener != null) listener.onAdClicked(shown); },
                () -> {
                    onClosing(shown);
                    if (listener != null) listener.onAdHidden(shown);
                });
    }

    public void destroy() {
        ad = null;
    }
}
