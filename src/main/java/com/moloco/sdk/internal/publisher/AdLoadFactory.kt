package com.moloco.sdk.internal.publisher

import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.internal.ortb.model.parseBid
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoad as XenossAdLoad
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal object AdLoadFactory {
    /**
     * Each load parses the bid response, builds the ad for its bid with [createXenossAd] and loads
     * it, in [scope]; the listener hears of a bid response without a bid (AD_LOAD_BID_PARSE_ERROR)
     * or an ad that failed to load (AD_LOAD_FAILED). isLoaded is the last built ad's.
     */
    fun createAdLoad(
        scope: CoroutineScope,
        placementName: String,
        createXenossAd: (Bid) -> XenossAdLoad,
    ): AdLoad = object : AdLoad {
        // Holds the newest built ad, even before it has loaded.
        private var xenossAd: XenossAdLoad? = null

        override val isLoaded: Boolean
            get() = xenossAd?.isLoaded == true

        // Returns at once. The listener is called later, from [scope].
        override fun load(bidResponseJson: String, adLoadListener: AdLoad.Listener?) {
            scope.launch {
                val bid = parseBid(bidResponseJson)
                // With no bid, no ad is built, and the previously built ad stays in xenossAd.
                if (bid == null) {
                    adLoadListener?.onAdLoadFailed(error(MolocoAdError.ErrorType.AD_LOAD_BID_PARSE_ERROR))
                    return@launch
                }
                // Stored before load is called, so isLoaded follows this ad from the start.
                val ad = createXenossAd(bid).also { xenossAd = it }
                ad.load(object : XenossAdLoad.Listener {
                    override fun onLoad() {
                        adLoadListener?.onAdLoadSuccess(createAdInfo(placementName))
                    }

                    override fun onLoadError() {
                        adLoadListener?.onAdLoadFailed(error(MolocoAdError.ErrorType.AD_LOAD_FAILED))
                    }
                })
            }
        }

        // Every error names "Moloco" as the network, along with this placement.
        private fun error(type: MolocoAdError.ErrorType) = MolocoAdError("Moloco", placementName, type)
    }
}
