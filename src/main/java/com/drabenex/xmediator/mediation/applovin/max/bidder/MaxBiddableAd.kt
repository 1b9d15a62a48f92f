package com.drabenex.xmediator.mediation.applovin.max.bidder

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * A MAX ad whose load is the bid: it answers with the loaded ad's price and network.
 */
interface MaxBiddableAd {
    /**
     * Suspends until the load ends; a failed load comes back as the error side.
     */
    suspend fun bids(): Either<AdapterLoadError, MaxBidSuccess>
}
