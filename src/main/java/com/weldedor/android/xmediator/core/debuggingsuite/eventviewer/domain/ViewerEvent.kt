/*
 * Defines the immutable record of one ad event for the event viewer. Each record is tagged with an
 * event kind and carries app, session and placement context, along with optional load or show
 * outcome data.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.internal.LoadResult2
import com.weldedor.android.xmediator.core.internal.ShowDetails

internal data class ViewerEvent(
    val timestamp: Long,
    val sessionId: String,
    val placementId: String,
    val uuid: String?,
    val lifecycleId: String?,
    val type: Type,
    val adType: AdType,
    val loadResult: LoadResult2?,
    val showDetails: ShowDetails?,
    val appKey: String,
    val appVersion: String,
    val sdkVersion: String,
    val bundleId: String,
) {

    enum class Type {
        Created,
        Loading,
        MatchedRequest,
        UnmatchedRequest,
        FailedRequest,
        Impression,
        ImpressionError,
        Clicked,
        EarnedReward,
        Closed,
        Destroyed,
    }
}
