/*
 * Flattens one ad waterfall run into a summary record and then into tracking properties.
 * fromInstances splits the instances by subtype (Tried, Failed, Successful) and derives name
 * lists, latency totals, error messages and details of the winning instance.
 * toCustomTrackingProperties then maps each field to a string key. The list fields are always
 * written, while the winner fields are written only when present.
 */
package com.drabenex.ads.core.space.domain.tracking.waterfall

import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import java.util.Locale

/**
 * The winner fields are all null when the input holds no Successful instance. The ids list drops
 * null ids, so it need not line up index by index with the name lists.
 */
data class WaterfallResultDTO(
    val allNetworksNames: List<String>,
    val allNetworksClassnames: List<String>,
    val triedNetworkNames: List<String>,
    val triedNetworkLatencies: List<Double>,
    val triedNetworksTotalLatency: Double,
    val winningNetworkPosition: Int?,
    val winningNetworkEcpm: Float?,
    val winningNetworkBaseEcpm: Float?,
    val winningNetworkLatency: Double?,
    val winningNetworkName: String?,
    val winningNetworkClassname: String?,
    val winningNetworkRepeatedCount: Int?,
    val winningNetworkCreativeId: String?,
    val winningNetworkSubNetwork: String?,
    val failedMediationErrors: List<String>,
    val failedNetworkErrors: List<String>,
    val waterfallEcpm: List<Float>,
    val waterfallInstanceIds: List<String>
) {

    companion object {
        fun fromInstances(waterfallInstances: List<WaterfallInstance>): WaterfallResultDTO {

            val triedInstances = waterfallInstances.filterIsInstance<WaterfallInstance.Tried>()
            val failedInstances = waterfallInstances.filterIsInstance<WaterfallInstance.Failed>()
            // Only the first Successful instance counts as the winner, and any later ones are
            // ignored.
            val successfulInstance = waterfallInstances.filterIsInstance<WaterfallInstance.Successful>().firstOrNull()

            val triedNetworkLatencies = triedInstances.map { it.latency }
            val allNetworksNames = waterfallInstances.map { it.information.name }
            val allNetworksClassnames = waterfallInstances.map { it.information.classname }
            val triedNetworkNames = triedInstances.map { it.information.name }
            val triedNetworksTotalLatency = triedNetworkLatencies.sum().normalize()
            // This is a one-based position among the tried instances: if the tried list is [A, B,
            // C] and C won, the result is 3. If the winner is not in that list, indexOf returns -1
            // and the position becomes 0.
            val winningNetworkPosition = successfulInstance?.let { triedInstances.indexOf(it) + 1 }
            val winningNetworkEcpm = successfulInstance?.information?.ecpm
            val winningNetworkBaseEcpm = successfulInstance?.information?.baseEcpm
            val winningNetworkLatency = successfulInstance?.latency
            val winningNetworkName = successfulInstance?.information?.name
            val winningNetworkClassname = successfulInstance?.information?.classname
            // This counts the tried entries that share the winner's name. With tried names [A, B,
            // A] and winner A, the result is 2.
            val winningNetworkRepeatedCount =
                successfulInstance?.let { instance -> triedNetworkNames.count { it == instance.information.name } }
            val winningNetworkCreativeId = successfulInstance?.creativeId
            val winningNetworkSubNetwork = successfulInstance?.subNetworkName

            // This keeps the raw error text of each failed instance, in waterfall order, alongside
            // the same failures formatted with their network name.
            val failedMediationErrors = failedInstances.map { it.mediationError.error }
            val failedNetworkErrors = failedInstances.map {
                it.mediationError.getErrorMessageWithNetwork(it.information.name)
            }

            // waterfallEcpm covers every instance, not only the tried ones.
            return WaterfallResultDTO(
                allNetworksNames = allNetworksNames,
                allNetworksClassnames = allNetworksClassnames,
                triedNetworkNames = triedNetworkNames,
                triedNetworkLatencies = triedNetworkLatencies,
                triedNetworksTotalLatency = triedNetworksTotalLatency,
                winningNetworkPosition = winningNetworkPosition,
                winningNetworkEcpm = winningNetworkEcpm,
                winningNetworkBaseEcpm = winningNetworkBaseEcpm,
                winningNetworkLatency = winningNetworkLatency,
                winningNetworkName = winningNetworkName,
                winningNetworkClassname = winningNetworkClassname,
                winningNetworkRepeatedCount = winningNetworkRepeatedCount,
                winningNetworkCreativeId = winningNetworkCreativeId,
                winningNetworkSubNetwork = winningNetworkSubNetwork,
                failedMediationErrors = failedMediationErrors,
                failedNetworkErrors = failedNetworkErrors,
                waterfallEcpm = waterfallInstances.map { it.information.ecpm },
                waterfallInstanceIds = waterfallInstances.mapNotNull { it.information.id }
            )
        }

        // Rounds to three decimals
        private fun Double.normalize(): Double =
            String.format(Locale.ENGLISH, "%.3f", this).toDouble()
    }

    /**
     * The list-valued keys are set even when their lists are empty, so consumers always see them.
     */
    fun toCustomTrackingProperties(): CustomTrackingProperties {
        val map = mutableMapOf<String, Any>()
        map["waterfall_raw"] = allNetworksNames
        map["waterfall_classnames"] = allNetworksClassnames
        map["waterfall"] = triedNetworkNames
        map["waterfall_latency"] = triedNetworkLatencies
        map["latency"] = triedNetworksTotalLatency
        map["waterfall_mediation_error"] = failedMediationErrors
        map["waterfall_network_error"] = failedNetworkErrors
        map["waterfall_ecpm"] = waterfallEcpm
        // These winner keys are left out entirely when there is no winning instance, instead of
        // being stored as null.
        map.setIfNotNull("waterfall_position", winningNetworkPosition)
        map.setIfNotNull("waterfall_network_position", winningNetworkRepeatedCount)
        map.setIfNotNull("estimated_ecpm", winningNetworkEcpm)
        map.setIfNotNull("base_estimated_ecpm", winningNetworkBaseEcpm)
        map.setIfNotNull("waterfall_network_latency", winningNetworkLatency)
        map.setIfNotNull("network", winningNetworkName)
        map.setIfNotNull("network_classname", winningNetworkClassname)
        map.setIfNotNull("creative_id", winningNetworkCreativeId)
        map.setIfNotNull("sub_network", winningNetworkSubNetwork)
        // instance_ids is omitted when no instance carried a non-null id.
        map.addIfValueNotEmpty("instance_ids", waterfallInstanceIds)
        return CustomTrackingProperties.from(map)
    }

    /**
     * This stores the value only when it is non-null, so the map never holds null entries.
     */
    private fun <K, V> MutableMap<K, V>.setIfNotNull(key: K, value: V?) {
        value?.let { this[key] = it }
    }

    /**
     * This stores the list only when it has at least one element.
     */
    private fun MutableMap<String, Any>.addIfValueNotEmpty(key: String, value: List<String>) {
        if (value.isNotEmpty()) this[key] = value
    }

}
