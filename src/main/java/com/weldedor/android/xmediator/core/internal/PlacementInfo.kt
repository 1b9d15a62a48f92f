package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/** A placement the app uses, with its ad type. */
internal data class PlacementInfo(
    val adType: AdType,
    val placementId: String,
)
