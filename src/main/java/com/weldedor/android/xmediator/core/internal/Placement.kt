/*
 * Pairs an ad type with a placement id as one value.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal data class Placement(val adType: AdType, val placementId: String)
