package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.core.Either

/**
 * Loads a placement's ad: the loaded ad with its load result, or why none loaded.
 */
internal interface AdLoader {
    /**
     * The left side is the outcome that prevented a load, and the right side holds the loaded ad.
     */
    suspend fun load(placementId: String, bidResult: BidResults, customProperties: CustomProperties): Either<LoadOutcome, LoadableHolder>
}
