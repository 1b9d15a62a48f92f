package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceResult

/**
 * Carries over the state's information, latency and, by outcome, its error or its adapter's load
 * info.
 */
internal fun InstanceState.toInstanceResult(): InstanceResult =
    when (this) {
        is InstanceState.UnusedState -> InstanceResult.Unused(
            information = information.toInstanceInformation(),
        )
        is InstanceState.FailureState -> InstanceResult.Failure(
            error = error,
            latencyInMillis = latency,
            information = information.toInstanceInformation(),
        )
        is InstanceState.SuccessState -> InstanceResult.Success(
            creativeId = adapterLoadInfo.creativeId,
            subNetworkName = adapterLoadInfo.networkName,
            latencyInMillis = latency,
            information = information.toInstanceInformation(),
        )
    }
