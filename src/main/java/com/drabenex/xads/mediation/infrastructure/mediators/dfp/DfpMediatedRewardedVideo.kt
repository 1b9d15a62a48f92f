/*
 * Loads and shows one Ad Manager rewarded ad for a single ad unit, and the object is its own SDK
 * load callback. The load path matches the interstitial: lifecycle request, onRequested, then
 * RewardedAd.load with this object as callback. It also tracks the reward: isRewardGranted is
 * cleared on each load, set by the reward lambda given to show, and read on dismissal to choose
 * between onClose and onCancel. The show callbacks rebuild the property map at each event rather
 * than once.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.dfp

import android.app.Activity
import android.content.Context
import com.drabenex.xads.mediation.domain.model.FullscreenLoadEventListener
import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.infrastructure.parser.GAMParser
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class DfpMediatedRewardedVideo(
    private val adUnit: String,
    private val context: Context,
    private val coroutineScope: CoroutineScope = MainScope(),
    private val gamParser: GAMParser = GAMParser(),
    private val lifecycleService: LifecycleService
) : RewardedAdLoadCallback(), MediatedFullscreen {

    private var rewardedAd: RewardedAd? = null
    private var loadEventListener: FullscreenLoadEventListener? = null
    private var job: Job? = null
    /**
     * Internal so code in the same module can read or set it. Reset only in load and set only in
     * show's reward lambda.
     */
    internal var isRewardGranted = false

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        this.rewardedAd = rewardedAd
        // Builds the properties from the ad just delivered, through the RewardedAd extension
        // below.
        loadEventListener?.onLoaded(rewardedAd.getProperties())
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        loadEventListener?.onFailedToLoad(loadAdError.getProperties())
    }

    override fun load(loadEventListener: FullscreenLoadEventListener) {
        this.loadEventListener = loadEventListener
        job = coroutineScope.launch {
            lifecycleService.request(adUnit)
            loadEventListener.onRequested(dfpProperties(adUnit) + lifecycleProperty())
            val adRequest = AdManagerAdRequest.Builder().build()
            // Clears the flag before each load so a reward from an earlier show is not counted
            // again.
            isRewardGranted = false
            RewardedAd.load(context, adUnit, adRequest, this@DfpMediatedRewardedVideo)
        }
    }

    override fun show(showEventListener: FullscreenShowEventListener) {
        // Each callback calls getProperties when it fires, so the map reflects the state at that
        // moment.
        rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                showEventListener.onShow(getProperties())
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                showEventListener.onFailedToShow(getProperties())
            }

            override fun onAdDismissedFullScreenContent() {
                // If the reward lambda ran before dismissal, the listener gets onClose; if the
                // user leaves first, it gets onCancel.
                if(isRewardGranted) {
                    showEventListener.onClose(getProperties())
                } else {
                    showEventListener.onCancel(getProperties())
                }

            }

            override fun onAdImpression() {
                showEventListener.onImpression(getProperties())
            }
        }
        // Requires the context to be an Activity. The trailing lambda is the SDK's reward listener
        // and only sets the flag.
        rewardedAd?.show(context as Activity) {
            isRewardGranted = true
        }
    }

    override fun isReady(): Boolean = rewardedAd != null

    /**
     * Reads the stored ad's responseInfo, so before any successful load only the base and
     * lifecycle keys remain.
     */
    internal fun getProperties(): Map<String, Any> =
        dfpProperties(adUnit) + (rewardedAd?.responseInfo).properties() + lifecycleProperty()

    private fun RewardedAd.getProperties(): Map<String, Any> =
        dfpProperties(adUnit) + responseInfo.properties() + lifecycleProperty()

    /**
     * The receiver is nullable, so a null error still gives the base and lifecycle keys.
     */
    private fun LoadAdError?.getProperties(): Map<String, Any> =
        dfpProperties(adUnit) + (this?.responseInfo).properties() + lifecycleProperty()

    /**
     * A null receiver or a null parse result both give an empty map.
     */
    private fun ResponseInfo?.properties(): Map<String, Any> =
        this?.let { gamParser.parse(it, adUnit) } ?: mapOf()

    private fun lifecycleProperty(): Map<String, Any> {
        return lifecycleService.getLifecycle(adUnit)?.property ?: mapOf()
    }

}
