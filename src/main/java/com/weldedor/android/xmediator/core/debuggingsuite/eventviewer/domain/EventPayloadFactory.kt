package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.internal.AppDetails
import com.weldedor.android.xmediator.core.internal.LoadResult2
import com.weldedor.android.xmediator.core.internal.ShowDetails

/**
 * What the event viewer shows of one ad event: the ad, its app, and the event's load result, show
 * details or failure reason when it has them.
 */
internal data class EventPayload(
    val placementId: String,
    val adType: AdType,
    val appDetails: AppDetails,
    val loadResult: LoadResult2?,
    val showDetails: ShowDetails?,
    val reason: String?,
)

/**
 * Builds the event viewer payloads of one placement's ad.
 */
internal class EventPayloadFactory(
    val placementId: String,
    private val adType: AdType,
    private val appDetails: AppDetails,
) {
    /**
     * Every argument defaults to null, so a payload carries only what its event has. The
     * placement, ad type and app details are the same for every payload this factory builds.
     */
    fun build(loadResult: LoadResult2? = null, showDetails: ShowDetails? = null, reason: String? = null): EventPayload =
        EventPayload(placementId, adType, appDetails, loadResult, showDetails, reason)
}
