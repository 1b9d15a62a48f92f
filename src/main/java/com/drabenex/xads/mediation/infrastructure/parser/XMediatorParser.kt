/*
 * Turns an XMediator LoadResult into the waterfall analytics map. Each instance result becomes a
 * WaterfallInstance with a shortened class name and a latency in seconds, and the list goes to
 * WaterfallParser. Its keys are then merged with the load result's extras, the parse time and the
 * lifecycle id.
 */
package com.drabenex.xads.mediation.infrastructure.parser

import com.drabenex.xads.mediation.infrastructure.waterfall.InstanceInformation
import com.drabenex.xads.mediation.infrastructure.waterfall.WaterfallInstance
import com.drabenex.xads.mediation.infrastructure.waterfall.WaterfallParser
import com.drabenex.xmediator.core.api.entities.InstanceResult
import com.drabenex.xmediator.core.api.entities.LoadResult
import kotlin.time.DurationUnit
import com.drabenex.xmediator.core.api.entities.InstanceInformation as XMediatorInstanceInformation

class XMediatorParser(
    private val waterfallParser: WaterfallParser = WaterfallParser()
) {

    @Suppress("MagicNumber")
    fun parse(loadResult: LoadResult): Map<String, Any?> {
        // The timing covers both the conversion and waterfallParser.parse, in wall-clock
        // milliseconds.
        val startTime = System.currentTimeMillis()
        val waterfallAnalyticKeys = waterfallParser.parse(loadResult.toWaterfallInstances())
        val parseTime = System.currentTimeMillis() - startTime
        // On a duplicate key the right-hand map wins, so the extras override the waterfall keys
        // and the two fixed keys override both.
        return waterfallAnalyticKeys + loadResult.extras + mapOf(
            WATERFALL_PARSE_TIME to parseTime,
            XMED_LIFECYCLE_ID to loadResult.lifecycleId
        )
    }

    private fun LoadResult.toWaterfallInstances(): List<WaterfallInstance> = instances.map { instanceResult ->
        when (instanceResult) {
            is InstanceResult.Failure -> instanceResult.toFailedInstance()
            is InstanceResult.Unused -> instanceResult.toUnusedInstance()
            is InstanceResult.Success -> instanceResult.toSuccessInstance()
        }
    }

    private fun InstanceResult.Failure.toFailedInstance(): WaterfallInstance.Failed =
        WaterfallInstance.Failed(
            mediationError = error.getMediationError(),
            latency = latencyInMillis.toDouble(DurationUnit.SECONDS),
            information = information.mapInformation()
        )

    private fun InstanceResult.Success.toSuccessInstance(): WaterfallInstance.Successful =
        WaterfallInstance.Successful(
            creativeId = creativeId,
            subNetworkName = subNetworkName,
            latency = latencyInMillis.toDouble(DurationUnit.SECONDS),
            information = information.mapInformation()
        )

    private fun InstanceResult.Unused.toUnusedInstance(): WaterfallInstance.Unused =
        WaterfallInstance.Unused(information.mapInformation())

    private fun XMediatorInstanceInformation.mapInformation(): InstanceInformation = InstanceInformation(
        name = name,
        classname = classname.toSimpleName(),
        ecpm = ecpm,
        id = id
    )

    /**
     * Keeps the text after the last dot, so "com.a.Adapter" becomes "Adapter". A name without dots
     * comes back whole, because split always yields at least one element.
     */
    private fun String.toSimpleName(): String = split(".").lastOrNull() ?: this

    companion object {
        /**
         * Key names written into the returned map alongside the waterfall keys.
         */
        const val WATERFALL_PARSE_TIME = "waterfall_parse_time"
        const val XMED_LIFECYCLE_ID = "xmed_lifecycle_id"
    }
}
