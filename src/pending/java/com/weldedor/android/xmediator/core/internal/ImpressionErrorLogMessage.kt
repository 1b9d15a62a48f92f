package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.ImpressionData

internal class ImpressionErrorLogMessage(private val request: ImpressionRequest, private val error: ImpressionResult.Error) : () -> String {
    override fun invoke(): String {
        // The network name may be null, and then the "Network:" fragment is left out of the
        // message entirely.
        val networkName = ImpressionData.from(request.adInstance.network.toImpressionInput(), request.placement)?.networkName
        return "(lid:${request.adInstance.network.loadId}) Impression result error: network=  " + "${networkName?.let { "Network: ($it). " } ?: ""}" +
                " code=${error.code}, message=${error.message}"
    }
}
