/*
 * Wraps MediationAPI: start initialises it with the given mediator names and ad unit ids plus the
 * constructor's activity, ids, app key and debug flag, then starts it.
 */
package com.drabenex.xads.infrastructure.service

import android.app.Activity
import com.drabenex.xads.domain.service.MediationService
import com.drabenex.xads.mediation.MediationAPI

class MediationServiceDefault(
    private val activity: Activity,
    private val userId: String,
    private val appId: String,
    private val xMediatorAppKey: String,
    private val debug: Boolean
) : MediationService {

    /**
     * Duplicate ad unit ids collapse when the list becomes a set, while mediator names are passed
     * on as the list given.
     */
    override suspend fun start(mediators: List<String>, adunits: List<String>) {
        MediationAPI.initV2(
            mediatorsNames = mediators,
            activity = activity,
            userId = userId,
            appId = appId,
            xMediatorAppKey = xMediatorAppKey,
            adUnitIds = adunits.toSet(),
            debug = debug
        )

        MediationAPI.start()
    }
}
