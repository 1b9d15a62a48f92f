/*
 * Initializes one mediation network with the partner's mapped params plus those from
 * fetchXifaParams, passing the context and a weak Activity reference. The outcome is stored on the
 * loader's initResult whether it succeeds or fails. A thrown exception is logged and stored as an
 * initialization error instead of propagating to the caller.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference

internal class NetworkInitializer(
    private val mediationNetwork: NetworkAdapterLoader,
    private val sdkConfig: InitPartner,
    private val context: Context,
    private val activityRef: WeakReference<Activity>,
) {
    suspend operator fun invoke() {
        try {
            val startTime = mediationNetwork.timeProvider.timeMillis
            val initResult = mediationNetwork.initializableNetwork.initialize(
                                ParamsMapper.toNetworkParams(sdkConfig.params) +
                                mediationNetwork.fetchXifaParams() ,
                                context,
                                activityRef
                            )
            // Only a success reports the elapsed time to setExpiry, keyed by the partner name. For
            // example, a start of 1000 ms and an end of 1250 ms give 250.
            if (initResult is Either.Success) {
                mediationNetwork.statsRepository.setExpiry(
                    sdkConfig.name,
                    mediationNetwork.timeProvider.timeMillis - startTime
                )
            }
            mediationNetwork.initResult = initResult
        } catch (e: Throwable) {
            XMediatorLogger.error { "(MediationNetwork) Init exception: ${e.message}" }
            // Both the normal path and the exception path leave initResult set, so readers of the
            // loader always find an outcome.
            mediationNetwork.initResult = AdapterLoadError.Initialization.error()
        }
    }
}
