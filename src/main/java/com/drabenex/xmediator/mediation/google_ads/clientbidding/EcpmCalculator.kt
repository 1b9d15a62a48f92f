package com.drabenex.xmediator.mediation.google_ads.clientbidding

import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.mediation.google_ads.utils.GoogleLogger

/** A Google ad unit of a bid slot and the eCPM it is bought at (its price floor). */
data class PricedPlacement(val adUnitId: String, val ecpm: Float)

/**
 * Prices Google's bids: each bid partner of a slot is a Google ad unit (its id) with a floor
 * (`ecpm` param); an ad that fills a unit is worth that unit's floor. Legacy tries only the
 * server's first unit; recursive tries every unit, best floor first; the recursive fallback tries
 * the remaining units in the server's order after the first one failed.
 */
class EcpmCalculator(
    private val logger: GoogleLogger,
    private val isTest: Boolean,
    private val legacyEnabled: Boolean,
    private val recursiveEnabled: Boolean,
    private val recursiveFallbackEnabled: Boolean,
) {
    fun placements(bidSlot: BidSlot): List<PricedPlacement> {
        // Partners without a numeric ecpm param are dropped, so they are never loaded.
        val all = bidSlot.bidPartners.orEmpty().mapNotNull { partner ->
            (partner.params["ecpm"] as? Number)?.let { PricedPlacement(partner.id, it.toFloat()) }
        }
        val placements = when {
            // Legacy wins over recursive. For example, floors [2.0, 5.0, 3.0] give 5.0, 3.0, 2.0
            // here, all three in that order under the fallback, and 2.0 alone otherwise.
            recursiveEnabled && !legacyEnabled -> all.sortedByDescending { it.ecpm }
            recursiveFallbackEnabled -> all
            else -> all.take(1)
        }
        logger.debug { "placements (test=$isTest): $placements" }
        return placements
    }
}
