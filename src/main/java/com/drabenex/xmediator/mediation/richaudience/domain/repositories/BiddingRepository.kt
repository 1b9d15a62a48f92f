/*
 * Domain contract for obtaining one RaExchangeBid for a Request, where a failure comes back as the
 * AdapterLoadError side of Either instead of being thrown.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.repositories

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.richaudience.domain.Request
import com.drabenex.xmediator.mediation.richaudience.domain.entities.response.RaExchangeBid

interface BiddingRepository {

    suspend fun getBid(
        request: Request
    ): Either<AdapterLoadError, RaExchangeBid>
}
