// Stand-in for Google Mobile Ads' MediationAdLoadCallback (play-services-ads, not served here): an adapter reports
// its load to it, and gets back the callback for the ad's later events.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    MediationAdCallbackT onSuccess(MediationAdT mediationAd);

    void onFailure(AdError adError);
}
