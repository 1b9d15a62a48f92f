/*
 * Requests a Criteo bid for the slot id carried in a prebid configuration's extras. requestBid
 * builds an AdUnit from that id through the injected function, then loads a bid through
 * CriteoWrapper. The wrapper copies the bid into a string map, and an encoded display URL is added
 * to that map. The map and its parsed price are then wrapped in a RawBid. A failure before the
 * load reaches the callback as null, and so does an empty bid map.
 */
package com.drabenex.ads.prebidders.criteo

import com.criteo.publisher.model.AdUnit
import com.drabenex.ads.prebid.PrebidConfiguration
import com.drabenex.ads.prebid.Prebidder
import com.drabenex.ads.prebid.domain.RawBid
import com.drabenex.ads.prebid.toCpm

class CriteoPrebidder(
        override val id: String,
        private val slotIdParam: String,
        private val criteoWrapper: CriteoWrapper,
        private val encodeUtils: EncodeUtils,
        private val criteoAdUnit: (String) -> AdUnit
) : Prebidder {

    /**
     * Enabled only when the extras contain the slot id key, which getAdUnitConfiguration later
     * requires.
     */
    override fun isEnabledFor(prebidConfiguration: PrebidConfiguration) =
            prebidConfiguration.extras.containsKey(slotIdParam)

    override fun requestBid(prebidConfiguration: PrebidConfiguration, onBidReceived: (RawBid?) -> Unit) {
        try {
            val criteoAdUnit = getAdUnitConfiguration(prebidConfiguration)
            requestCriteoBid(criteoAdUnit) { prebidMap ->
                val rawBid = createRawBidData(prebidMap)
                onBidReceived.invoke(rawBid)
            }
        } catch (exception: Exception) {
            // A missing slot id, or a throwing AdUnit factory or loadBid call, is reported as a
            // null bid instead of an exception.
            onBidReceived.invoke(null)
        }
    }

    private fun getAdUnitConfiguration(prebidConfiguration: PrebidConfiguration): AdUnit {

        val criteoSlotId = checkNotNull(prebidConfiguration.extras[slotIdParam]) { "Missing slot id" }

        return criteoAdUnit(criteoSlotId)
    }

    private fun createRawBidData(prebidMap: Map<String, String>?) = prebidMap?.let {

        // The price comes from the crt_cpm entry through toCpm and stays null when that key is
        // absent.
        val price = prebidMap[CTRL_CMP_MAP]?.toCpm()

        RawBid(id, prebidMap, price)
    }

    private fun requestCriteoBid(adUnit: AdUnit, bidMapCallback: (Map<String, String>?) -> Unit) {
        criteoWrapper.loadBid(adUnit) { bid ->
            val bidDictionary = hashMapOf<String, String>()
            criteoWrapper.enrichAdObjectWithBid(bidDictionary, bid)

            // If the map is still empty after enrichment, there is no usable bid, so null is
            // passed on.
            if (bidDictionary.isEmpty()) {
                bidMapCallback.invoke(null)
            } else {
                val map = addDFPCompatibleItem(bidDictionary)
                bidMapCallback.invoke(map)
            }
        }
    }

    private fun addDFPCompatibleItem(map: HashMap<String, String>): HashMap<String, String> {
        // Stores the encoded display URL under a lowercase key alongside the original, then
        // returns the same map instance.
        map[CTRL_DISPLAY_URL_MAP]?.let { displayUrlValue ->
            encodeUtils.createDfpCompatibleString(displayUrlValue)?.also { encodedDisplayProperty ->
                map[DFPCOMPATIBLE_CTRL_DISPLAY_URL_MAP] = encodedDisplayProperty
            }
        }
        return map
    }

    companion object {
        const val CTRL_CMP_MAP = "crt_cpm"
        const val CTRL_DISPLAY_URL_MAP = "crt_displayUrl"
        const val DFPCOMPATIBLE_CTRL_DISPLAY_URL_MAP = "crt_displayurl"
    }
}
