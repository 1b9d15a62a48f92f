package com.drabenex.xads.mediation.infrastructure.waterfall

class WaterfallParser {
    fun parse(waterfallInstances: List<WaterfallInstance>): Map<String, Any> {
        // Tried covers both outcomes, so this list holds failures and the success. Unused entries
        // are left out.
        val triedInstances = waterfallInstances.filterIsInstance<WaterfallInstance.Tried>()
        val failedInstances = waterfallInstances.filterIsInstance<WaterfallInstance.Failed>()
        // Only the first Successful counts. Later ones are ignored, and if there is none, null is
        // passed to every network-specific appender.
        val successfulInstance = waterfallInstances.filterIsInstance<WaterfallInstance.Successful>().firstOrNull()

        return buildMap(waterfallInstances, triedInstances, failedInstances, successfulInstance)
    }

    /**
     * Each appender writes its own keys into one mutable map. The order matters only if two
     * appenders write the same key, and then the later one wins.
     */
    private fun buildMap(
        waterfallInstances: List<WaterfallInstance>,
        triedInstances: List<WaterfallInstance.Tried>,
        failedInstances: List<WaterfallInstance.Failed>,
        successfulInstance: WaterfallInstance.Successful?
    ) = mutableMapOf<String, Any>().appendWaterfallClassnames(waterfallInstances)
        .appendRawWaterfall(waterfallInstances)
        .appendMediationErrors(failedInstances)
        .appendNetworkErrors(failedInstances)
        .appendWaterfallLatency(triedInstances)
        .appendTotalLatency(triedInstances)
        .appendWaterfall(triedInstances)
        .appendNetworkName(successfulInstance)
        .appendNetworkClassname(successfulInstance)
        .appendEstimatedEcpm(successfulInstance)
        .appendBaseEcpm(successfulInstance)
        .appendNetworkLatency(successfulInstance)
        .appendNetworkPosition(waterfallInstances, successfulInstance)
        .appendRepeatedCount(successfulInstance, triedInstances)
        .appendCreativeId(successfulInstance)
        .appendSubNetwork(successfulInstance)
        .appendWaterfallEcpm(waterfallInstances)
        .appendWaterfallInstanceIds(waterfallInstances)

    /**
     * These are the map keys the parser can produce; changing one renames a field for every
     * consumer of the map.
     */
    companion object {
        const val INSTANCE_IDS = "instance_ids"
        const val WATERFALL_ECPM = "waterfall_ecpm"
        const val SUB_NETWORK = "sub_network"
        const val CREATIVE_ID = "creative_id"
        const val WATERFALL_POSITION = "waterfall_position"
        const val WATERFALL_NETWORK_POSITION = "waterfall_network_position"
        const val LATENCY = "latency"
        const val WATERFALL_NETWORK_LATENCY = "waterfall_network_latency"
        const val BASE_ESTIMATED_ECPM = "base_estimated_ecpm"
        const val ESTIMATED_ECPM = "estimated_ecpm"
        const val NETWORK_CLASSNAME = "network_classname"
        const val NETWORK = "network"
        const val WATERFALL = "waterfall"
        const val WATERFALL_LATENCY = "waterfall_latency"
        const val WATERFALL_NETWORK_ERROR = "waterfall_network_error"
        const val WATERFALL_MEDIATION_ERROR = "waterfall_mediation_error"
        const val WATERFALL_RAW = "waterfall_raw"
        const val WATERFALL_CLASSNAMES = "waterfall_classnames"
    }
}
