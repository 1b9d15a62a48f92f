/*
 * Mediation adapter that loads an Ad Manager rewarded ad for the ad unit given in the server
 * parameters and passes its lifecycle on to the mediation SDK. loadRewardedAd must succeed before
 * showAd: a successful load stores the RewardedAd and the callback returned by onSuccess, and
 * showAd reads both. While the ad shows, full-screen events go to that stored callback, and
 * dismissal clears the stored ad, so each load backs one show.
 */
package com.drabenex.admob.dfp

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class DfpCustomEventRewarded : Adapter(), MediationRewardedAd {

    /**
     * Set only by a successful load and cleared on load failure or dismissal; showAd treats null
     * as not preloaded.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Returned by onSuccess after a load; every forward uses a safe call, so events that arrive
     * before any successful load are dropped.
     */
    private var rewardedAdCallback: MediationRewardedAdCallback? = null

    /**
     * No setup runs here, and loading does not depend on anything this method would prepare.
     */
    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        list: MutableList<MediationConfiguration>
    ) {
    }

    /**
     * Both version methods report the same fixed triple.
     */
    override fun getSDKVersionInfo(): VersionInfo {
        return VersionInfo(20, 2, 0)
    }
    override fun getVersionInfo(): VersionInfo {
        return VersionInfo(20, 2, 0)
    }

    override fun loadRewardedAd(
        mediationConfiguration: MediationRewardedAdConfiguration,
        mediationAdLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {

        mediationConfiguration.apply {
            // The ad unit id comes from the server parameter under the key "parameter"; when it is
            // absent the load fails with code 1 and no request is sent.
            val rewardedAdUnit = serverParameters.getString("parameter")

            if (rewardedAdUnit == null) {
                mediationAdLoadCallback.onFailure(adUnitNotConfigureError())
            } else {
                // Loads with an empty Ad Manager request; the result arrives later on one of the
                // two callbacks below.
                RewardedAd.load(
                    context,
                    rewardedAdUnit,
                    AdManagerAdRequest.Builder().build(),
                    object : RewardedAdLoadCallback() {
                        override fun onAdLoaded(rewardedAd: RewardedAd) {
                            this@DfpCustomEventRewarded.rewardedAd = rewardedAd
                            // The ad is stored before success is reported, so a showAd triggered
                            // by that report finds it; the returned callback is kept for show
                            // events.
                            rewardedAdCallback = mediationAdLoadCallback.onSuccess(this@DfpCustomEventRewarded)
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            rewardedAd = null
                            mediationAdLoadCallback.onFailure(loadAdError)
                        }
                    }
                )
            }
        }
    }

    override fun showAd(context: Context) {
        // The local copy lets the null check smart-cast; a null ad or a context that is not an
        // Activity yields error code 0.
        val rewardedAd = rewardedAd
        if (rewardedAd == null || context !is Activity) {
            rewardedAdCallback?.onAdFailedToShow(preloadError())
        } else {

            // Installed anew on every show, replacing any earlier callback on the ad object.
            rewardedAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    rewardedAdCallback?.onAdFailedToShow(adError)
                }

                override fun onAdShowedFullScreenContent() {
                    rewardedAdCallback?.onAdOpened()
                    rewardedAdCallback?.onVideoStart()
                }

                override fun onAdDismissedFullScreenContent() {
                    // Because of this clearing, a second showAd without a new load fails with code
                    // 0; video completion is reported on every dismissal, followed by close.
                    this@DfpCustomEventRewarded.rewardedAd = null
                    rewardedAdCallback?.onVideoComplete()
                    rewardedAdCallback?.onAdClosed()
                }

                override fun onAdImpression() {
                    rewardedAdCallback?.reportAdImpression()
                }
            }

            // The reward arrives through this lambda, separately from the dismissal path.
            this.rewardedAd?.show(context) { reward ->
                rewardedAdCallback?.onUserEarnedReward(reward)
            }
        }
    }

    /**
     * Code 0 means no ad is preloaded and code 1 means no ad unit; both errors use the same fixed
     * domain string.
     */
    private fun preloadError(): AdError {
        return AdError(0, "Rewarded not preloaded", "undefined")
    }

    private fun adUnitNotConfigureError(): AdError {
        return AdError(1, "Ad unit not configured", "undefined")
    }
}
