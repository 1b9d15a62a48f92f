/*
 * Turns the untyped mediation parameter map into a FairBidLoadParams value, and also exposes the
 * load info reported back to the core. createFrom reads every key leniently and fails only on the
 * placement id, returning an error Either and logging the whole map in that case. Every other
 * field falls back to false, null or "unknown" rather than failing.
 */
package com.drabenex.xmediator.mediation.fairbid.domain.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.fairbid.utils.fairBid

internal data class FairBidLoadParams(
    val placementId: String,
    val verbose: Boolean,
    val consent: Consent,
    val auctionId: String? = null,
    val isFairBidV2: Boolean,
    val subNetworkName: String,
    val creativeId: String?
) {

    /**
     * Built anew on each access from creativeId and subNetworkName, so it always reflects the
     * current values of this instance.
     */
    val loadInfo: AdapterLoadInfo
        get() = AdapterLoadInfo(
            creativeId = creativeId,
            networkName = subNetworkName
        )

    companion object {
        fun createFrom(params: Map<String, Any?>): Either<AdapterLoadError, FairBidLoadParams> {
            val placementId = params["placement_id"] as? String
            // Absent or null values stringify to "null", so verbose is true only for a value whose
            // text is "true" in any letter case.
            val verbose = params["verbose"].toString().toBoolean()
            val consent = Consent.createFrom(params)
            // Accepts any type through toString, so a numeric 42 becomes "42"; only an absent or
            // null value leaves auctionId null.
            val auctionId = params["auction_id"]?.toString()
            val isFairBidV2 = params["adapter_fairbid_v2"].toString().toBoolean()
            // A missing or non-String value falls back to "unknown", so loadInfo always carries a
            // network name.
            val subNetworkName = params["sub_network_name"] as? String ?: "unknown"
            val creativeId = params["creative_id"] as? String
            // The only hard failure: a missing, non-String, empty or whitespace-only placement id
            // such as "  " yields InvalidConfiguration.
            return if (placementId.isNullOrBlank()) {
                XMediatorLogger.error(Category.fairBid) { "FairBidLoadParams invalid placement_id in params: $params" }
                error(AdapterLoadError.InvalidConfiguration)
            } else success(
                FairBidLoadParams(
                    placementId,
                    verbose,
                    consent,
                    auctionId,
                    isFairBidV2,
                    subNetworkName,
                    creativeId
                )
            )
        }
    }
}
