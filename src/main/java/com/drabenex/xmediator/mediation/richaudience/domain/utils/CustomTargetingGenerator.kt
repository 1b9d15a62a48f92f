/*
 * Contract for deriving string key-value targeting pairs from an RaExchangeBid.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.utils

import com.drabenex.xmediator.mediation.richaudience.domain.entities.response.RaExchangeBid

interface CustomTargetingGenerator {
    fun generate(raExchangeBid: RaExchangeBid): Map<String, String>
}
