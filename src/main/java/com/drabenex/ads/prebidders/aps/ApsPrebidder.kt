/*
 * Adapts an ApsInternalPrebidder to the Prebidder contract. isEnabledFor checks for the format's
 * slot-id extra. requestBid builds the size on the calling thread, then starts an APS ad request
 * from an IO coroutine. It reports the mapped RawBid, or null on failure, through onBidReceived.
 */
package com.drabenex.ads.prebidders.aps

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.drabenex.ads.prebid.PrebidConfiguration
import com.drabenex.ads.prebid.Prebidder
import com.drabenex.ads.prebid.domain.RawBid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ApsPrebidder(
    private val apsInternalPrebidder: ApsInternalPrebidder
) : Prebidder {
    override val id: String = apsInternalPrebidder.id

    /**
     * Checks key presence only; a null value still enables the prebidder and then makes getSize
     * throw.
     */
    override fun isEnabledFor(prebidConfiguration: PrebidConfiguration) =
        prebidConfiguration.extras.containsKey(apsInternalPrebidder.slotIdKey)

    override fun requestBid(
        prebidConfiguration: PrebidConfiguration,
        onBidReceived: (RawBid?) -> Unit
    ) {
        // Computed before launching, so a missing slot id throws to the caller instead of reaching
        // onBidReceived.
        val size = apsInternalPrebidder.getSize(prebidConfiguration)

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val dtbAdRequest = DTBAdRequest()
                dtbAdRequest.setSizes(size)
                dtbAdRequest.loadAd(object : DTBAdCallback {
                    override fun onFailure(adError: AdError) {
                        onBidReceived(null)
                    }

                    override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                        val rawBid = apsInternalPrebidder.mapResponse(dtbAdResponse)
                        onBidReceived(rawBid)
                    }
                })
            } catch (e: Exception) {
                // Errors while building or sending the request are reported as a missing bid, the
                // same as an SDK failure.
                onBidReceived(null)
            }
        }
    }
}
