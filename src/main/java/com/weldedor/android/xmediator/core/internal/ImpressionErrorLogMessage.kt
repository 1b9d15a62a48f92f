/*
 * Lazily builds an error log line for a failed banner impression, with the lifecycle id, the
 * network name if known, and the error code and message.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.ImpressionData

internal class ImpressionErrorLogMessage(private val request: BannerImpressionTracker, private val error: AdViewError.ViewErrorBase) : () -> String {
    override fun invoke(): String {
        val networkName = ImpressionData.from(request.waterfallLoaded.loadResult.toLoadResult(), request.placementId)?.networkName
        // A null ImpressionData or a null network name leaves the network part empty.
        return "(lid:${request.waterfallLoaded.loadResult.lifecycleId}) Impression result error: network=  " + "${networkName?.let { "Network: ($it). " } ?: ""}" +
                " code=${error.code}, message=${error.message}"
    }
}
