// Stand-in for Google Mobile Ads' MediationInterstitialAd (play-services-ads, not served here).
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationInterstitialAd {
    void showAd(Context context);
}
