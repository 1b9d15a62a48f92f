/*
 * Groups the data of one placement's notification: session, app, device, load result, stats, user
 * properties, ad type, consent, global stats, plus optional show details and ad opportunity
 * report.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal data class NotificationPayload(
    val placementId: String,
    val sessionId: String,
    val appDetails: AppDetails,
    val loadResult: LoadResult2,
    val stats: Map<String, Any?>,
    val userProperties: UserProperties,
    val type: AdType,
    val device: Device,
    val showDetails: ShowDetails?,
    val consent: ConsentState,
    val adOpportunityReport: AdOpportunityReport?,
    val globalStatsReport: GlobalStatsReport
)
