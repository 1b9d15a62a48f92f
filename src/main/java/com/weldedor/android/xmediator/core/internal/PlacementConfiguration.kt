/*
 * Pairs a placement with its loading settings; adType is read from the placement on every access
 * instead of being stored.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal data class PlacementConfiguration(
    val placement: PlacementInfo,
    val isLazyLoad: Boolean,
    val bufferSize: Int,
    val priority: Int
) {
    val adType: AdType
        get() = placement.adType
}
