package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError

/**
 * Only these four app fields are copied into the request.
 */
internal fun AppDetails.map(): AppInfo =
    AppInfo(
        appKey = appKey,
        platform = platform,
        bundleId = bundleId,
        appVersion = appVersion
    )

/**
 * Only attempted instances (success or failure) are mapped; unused ones are dropped, so the output
 * can be shorter than the input.
 */
internal fun List<InstanceState>.toAdapterResults(): List<BidResultDto> =
    filterIsInstance<InstanceState.TimedResult>().map { result ->
        val successInfo = (result as? InstanceState.Success)?.adapterLoadInfo
        // A result that is neither success nor failure keeps both successInfo and errorCode null.
        val errorCode = (result as? InstanceState.Failure)?.error?.toErrorCode()

        BidResultDto(
            id = result.information.id,
            partner = result.information.name,
            subPartner = successInfo?.networkName,
            ecpm = result.information.ecpm,
            creativeId = successInfo?.creativeId,
            latency = result.latency.inWholeMilliseconds,
            error = errorCode,
            notifyParams = result.information.notifyParams,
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
