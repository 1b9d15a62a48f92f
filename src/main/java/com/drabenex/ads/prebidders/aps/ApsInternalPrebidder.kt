/*
 * Format-specific strategy used by ApsPrebidder: it supplies the extras key, the id, the request
 * size and the mapping from response to RawBid.
 */
package com.drabenex.ads.prebidders.aps

import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.drabenex.ads.prebid.PrebidConfiguration
import com.drabenex.ads.prebid.domain.RawBid

interface ApsInternalPrebidder {
    val slotIdKey: String

    val id: String

    fun mapResponse(dtbAdResponse: DTBAdResponse): RawBid

    fun getSize(prebidConfiguration: PrebidConfiguration): DTBAdSize
}
