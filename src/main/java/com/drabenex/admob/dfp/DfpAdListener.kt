/*
 * Forwards ad view events to mediation callbacks: a load success hands the banner to the load
 * callback and keeps the event callback it returns, a load failure passes the error on, and open,
 * impression, close and click events go to the kept callback.
 */
package com.drabenex.admob.dfp

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback

internal class DfpAdListener(
    private val callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>,
    private val dfpCustomEventBanner: DfpCustomEventBanner
) : AdListener() {

    /**
     * Null until a load succeeds, so any event that comes before that is dropped.
     */
    private var bannerAdCallback: MediationBannerAdCallback? = null

    override fun onAdLoaded() {
        bannerAdCallback = callback.onSuccess(dfpCustomEventBanner)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        callback.onFailure(loadAdError)
    }

    override fun onAdOpened() {
        bannerAdCallback?.onAdOpened()
    }

    override fun onAdImpression() {
        bannerAdCallback?.reportAdImpression()
    }

    override fun onAdClosed() {
        bannerAdCallback?.onAdClosed()
    }

    override fun onAdClicked() {
        bannerAdCallback?.reportAdClicked()
    }

}
