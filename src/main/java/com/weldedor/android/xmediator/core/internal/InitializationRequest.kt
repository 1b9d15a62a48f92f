package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.UserProperties

/**
 * The grouped request object for the initialization
 *
 * @property sessionId the ID of the current session
 * @property placementIds the ids of the placements
 * @property appDetails the details of the application
 * @property device key information of the device
 * @property appStatus app status
 * @property consent consent state
 * @property globalStatsReport information about the global stats
 */
internal data class InitializationRequest(
    val sessionId: String?,
    val test: Boolean,
    val verbose: Boolean,
    val userProperties: UserProperties,
    val placementIds: Set<String>?,
    val appDetails: AppDetails,
    val device: Device,
    val appStatus: AppStatus,
    val consent: ConsentState,
    val globalStatsReport: GlobalStatsReport,
)
