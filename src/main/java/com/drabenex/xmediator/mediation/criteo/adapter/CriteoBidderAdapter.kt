/*
 * Turns one Criteo bid request for an ad unit into the prebid core's response. getBids suspends
 * until Criteo's loadBid callback answers, then maps a bid to its price and targeting, or the lack
 * of one to an error.
 */
package com.drabenex.xmediator.mediation.criteo.adapter

import com.criteo.publisher.Criteo
import com.criteo.publisher.model.AdUnit
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.TargetingParser
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback

/**
 * Asks Criteo for a bid on [adUnit]; a bid is priced by Criteo and comes back as its targeting
 * keys (crt_cpm, crt_displayUrl, crt_size), no bid as RequestFailed "no_bid". Consent was given
 * to the SDK at init and on creation.
 */
class CriteoBidderAdapter(
    private val adUnit: AdUnit,
    @Suppress("unused") private val consent: ConsentConfiguration,
) : BidderAdapter {
    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> = wrapCallback { continuation ->
        val criteo = try {
            // When getInstance throws IllegalStateException, the request ends with Initialization
            // and no bid is asked for.
            Criteo.getInstance()
        } catch (exception: IllegalStateException) {
            return@wrapCallback continuation.resume(error(AdapterLoadError.Initialization))
        }
        criteo.loadBid(adUnit) { bid ->
            if (bid == null) {
                // A null bid means Criteo offered none.
                continuation.resume(error(AdapterLoadError.RequestFailed(errorName = "no_bid")))
            } else {
                val targeting = HashMap<String, String>()
                // Criteo fills the empty map with the bid's targeting keys.
                criteo.enrichAdObjectWithBid(targeting, bid)
                // The price becomes a Float, for example 1.25 becomes 1.25f; the targeting is sent
                // both as keywords and as the raw map under custom_targeting.
                continuation.resume(
                    success(
                        BidderAdapterResponse(
                            bid.price.toFloat(),
                            localParams = mapOf(
                                "keywords" to TargetingParser().toKeywords(targeting),
                                "custom_targeting" to targeting
                            )
                        )
                    )
                )
            }
        }
    }
}
