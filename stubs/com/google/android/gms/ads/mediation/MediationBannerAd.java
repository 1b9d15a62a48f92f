// Stand-in for Google Mobile Ads' MediationBannerAd (play-services-ads, not served here).
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {
    View getView();
}
