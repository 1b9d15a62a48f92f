package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError

/**
 * Only entries that are InstanceState.Result are mapped; any other BidResult is dropped, so the
 * output can be shorter than the input.
 */
internal fun List<BidResult>.toAdapterResults(): List<BidResultDto> =
    filterIsInstance<InstanceState.Result>().map { result ->
        val successInfo = (result as? InstanceState.SuccessState)?.loadInfo
        // A result that is neither success nor failure keeps both successInfo and errorCode null.
        val errorCode = (result as? InstanceState.FailureState)?.error?.toErrorCode()

        BidResultDto(
            partnerId = result.instance.partnerId,
            placement = result.instance.placement,
            subNetwork = successInfo?.subNetwork,
            adUnitId = result.instance.adUnitId,
            creativeId = successInfo?.creativeId,
            durationMs = result.duration.inWholeMilliseconds,
            results = errorCode,
            auction = result.instance.auction,
        )
    }

internal fun InstanceError.toErrorCode(): String =
    when (this) {
        is InstanceError.LoadFailed -> when {
            // Both parts present give "adapterCode_errorName"; with only the adapter code, just
            // that code; with neither, "network".
            adapterCode != null && errorName != null -> "${adapterCode}_$errorName"
            adapterCode != null -> adapterCode.toString()
            else -> errorName
        } ?: "network"
        // Each remaining error kind maps to a fixed short code, so the when stays exhaustive over
        // InstanceError.
        InstanceError.Timeout -> "timeout"
        InstanceError.InitializationFailed -> "init"
        is InstanceError.InvalidConfiguration -> "config"
        InstanceError.InvalidClassname -> "classname"
        InstanceError.UnsupportedType -> "unsupported"
        is InstanceError.Skipped -> "skipped"
        InstanceError.ReinitializationUnsupported -> "reinit"
        InstanceError.InitTimeout -> "init_timeout"
        InstanceError.Unexpected -> "unexpected"
    }
