/*
 * Interstitial counterpart of the banner mapper: it requests an interstitial size for the
 * configured slot and turns responses into RawBid objects. The CPM comes from the first amznslots
 * entry of the copied params. That entry is parsed directly or, failing that, through the
 * interstitial slot mapping.
 */
package com.drabenex.ads.prebidders.aps

import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.drabenex.ads.prebid.PrebidConfiguration
import com.drabenex.ads.prebid.domain.RawBid
import com.drabenex.ads.prebid.toCpm
import java.math.BigDecimal

class ApsInterstitialPrebidder : ApsInternalPrebidder {

    override val slotIdKey: String = ApsConfigurationExtras.INTERSTITIAL_SLOT_ID
    override val id: String = "aps_int"

    override fun mapResponse(dtbAdResponse: DTBAdResponse): RawBid {
        // Copying keeps the added amzn_format entry out of the response's map; the CPM is then
        // read from this copy.
        val interstitialPair = HashMap(dtbAdResponse.defaultDisplayAdsRequestCustomParams).apply {
            put("amzn_format", listOf("mraid"))
        }

        val cpm = getCpm(interstitialPair)

        return RawBid(id, interstitialPair, cpm)
    }

    override fun getSize(prebidConfiguration: PrebidConfiguration): DTBAdSize =
        DTBAdSize.DTBInterstitialAdSize(checkNotNull(prebidConfiguration.extras[slotIdKey] as String?) { "Missing slot id" })

    private fun getCpm(dtbAdResponse: Map<String, List<String>>): BigDecimal? {
        val amznSlots = dtbAdResponse["amznslots"]
        val tag = amznSlots?.firstOrNull()?.toString()
        var result: BigDecimal? = tag?.toCpm()
        // The interstitial slot mapping is used only when direct parsing yields null; with no
        // amznslots entry the CPM stays null.
        if (result == null) {
            val slot = tag?.interstitialTagToSlot()
            result = slot?.interstitialSlotToCpm()
        }
        return result
    }
}
