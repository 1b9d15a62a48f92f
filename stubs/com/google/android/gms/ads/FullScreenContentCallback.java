// Stand-in for Google Mobile Ads' FullScreenContentCallback (play-services-ads, not served here):
// the callbacks of a shown interstitial or rewarded ad, each empty unless overridden.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
