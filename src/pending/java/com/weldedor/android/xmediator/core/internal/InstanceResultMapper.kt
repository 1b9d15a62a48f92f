package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceResult

/**
 * Tokens are always null here; only the state's id, error, reason, result and meta are carried
 * over.
 */
internal fun InstanceState.toInstanceResult(): InstanceResult =
    when (this) {
        is InstanceState.UnusedState -> InstanceResult.Unused(
            instanceId = id.resolve(),
        )
        is InstanceState.FailureState -> InstanceResult.Failure(
            instanceId = id.resolve(),
            error = error,
            reason = reason,
            token = null
        )
        is InstanceState.SuccessState -> InstanceResult.Success(
            instanceId = id.resolve(),
            databid = result,
            meta = meta,
            token = null
        )
    }
