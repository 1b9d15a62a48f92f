/*
 * Maps APS banner responses to RawBid objects for a 320x50 slot. getSize reads the slot id from
 * the configuration extras. mapResponse copies the response's custom params and tags the copy with
 * an MRAID format. It then derives a CPM from the first amznslots entry.
 */
package com.drabenex.ads.prebidders.aps

import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.drabenex.ads.prebid.PrebidConfiguration
import com.drabenex.ads.prebid.domain.RawBid
import com.drabenex.ads.prebid.toCpm
import java.math.BigDecimal

class ApsBannerPrebidder : ApsInternalPrebidder {
    override val id = "aps_ban"
    override val slotIdKey: String = ApsConfigurationExtras.BANNER_SLOT_ID

    /**
     * Throws IllegalStateException when the slot-id extra is absent or null; a non-String value
     * fails the cast instead.
     */
    override fun getSize(prebidConfiguration: PrebidConfiguration): DTBAdSize =
        DTBAdSize(320, 50, checkNotNull(prebidConfiguration.extras[slotIdKey] as String?) { "Missing slot id" })

    override fun mapResponse(dtbAdResponse: DTBAdResponse): RawBid {
        // Copying into a new HashMap keeps the added amzn_format key out of the response's own
        // map.
        val bannerPair = HashMap(dtbAdResponse.defaultDisplayAdsRequestCustomParams).apply {
            put("amzn_format", listOf("mraid"))
        }

        return RawBid(identifier = id, bidDictionary = bannerPair, getCpm(dtbAdResponse))
    }

    @Suppress("UNCHECKED_CAST")
    private fun getCpm(dtbAdResponse: DTBAdResponse): BigDecimal? {
        // A missing or non-List value gives null here, so the method then returns null.
        val amznSlots = dtbAdResponse.defaultDisplayAdsRequestCustomParams["amznslots"] as? List<String>
        val tag = amznSlots?.firstOrNull()?.toString()
        var result: BigDecimal? = tag?.toCpm()
        // The slot-based path runs only when toCpm returns null; a null tag leaves both steps
        // null.
        if (result == null) {
            val slot = tag?.bannerTagToSlot()
            result = slot?.bannerSlotToCpm()
        }
        return result
    }
}
