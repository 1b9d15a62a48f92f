// Stand-in for Google Mobile Ads' MediationRewardedAd (play-services-ads, not served here).
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
    void showAd(Context context);
}
