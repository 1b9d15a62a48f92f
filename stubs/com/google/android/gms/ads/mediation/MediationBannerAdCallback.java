// Stand-in for Google Mobile Ads' MediationBannerAdCallback (play-services-ads, not served here).
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback extends MediationAdCallback {
}
