// Stand-in for Ogury's OguryInterstitialAd (com.ogury.ed, not served here): load calls onAdLoaded
// on the main thread (onAdError 2003 "no ad" for an empty ad unit id); show opens a full-screen
// "Ogury" placeholder and calls onAdDisplayed and the impression listener; closing it calls
// onAdClosed. Showing an ad not loaded calls onAdError 2004.
package com.ogury.ed;

import android.content.Context;

import com.drabenex.stubs.ads.Placeholder;
import com.ogury.core.OguryError;

public class OguryInterstitialAd {
    private final Context context;
    private final String adUnitId;
    private OguryInterstitialAdListener listener;
    private OguryAdImpressionListener impressionListener;
    private boolean loaded;

    public OguryInterstitialAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setListener(OguryInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setAdImpressionListener(OguryAdImpressionListener impressionListener) {
        this.impressionListener = impressionListener;
    }

    public void load() {
        Placeholder.post(() -> {
            // Only a null or empty ad unit id fails here, unlike Ogury, whose load asks its
            // servers.
            loaded = adUnitId != null && !adUnitId.isEmpty();
            if (listener == null) return;
            if (loaded) listener.onAdLoaded();
            else listener.onAdError(new OguryError(2003, "no ad"));
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            if (listener != null) listener.onAdError(new OguryError(2004, "ad not loaded"));
            return;
        }
        loaded = false;
        Placeholder.showFullScreen(context, "Ogury",
                () -> {
                    if (listener != null) listener.onAdDisplayed();
                    if (impressionListener != null) impressionListener.onAdImpression();
                },
                () -> {
                    if (listener != null) listener.onAdClicked();
                },
                () -> {
                    if (listener != null) listener.onAdClosed();
                });
    }
}
