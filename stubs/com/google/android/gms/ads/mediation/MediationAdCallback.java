// Stand-in for Google Mobile Ads' MediationAdCallback (play-services-ads, not served here): an adapter reports
// its ad's events to it.
package com.google.android.gms.ads.mediation;

public interface MediationAdCallback {
    void onAdOpened();

    void onAdClosed();

    void reportAdImpression();

    void reportAdClicked();
}
