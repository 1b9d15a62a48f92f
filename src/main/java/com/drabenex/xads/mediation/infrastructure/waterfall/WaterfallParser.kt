/*
 * Flattens an ordered waterfall into a string-keyed map of analytics fields. parse splits the list
 * into tried entries, failed entries and the first successful entry. buildMap then passes these
 * through a chain of extension functions, each adding one key to the same mutable map and
 * returning it. List-based keys are written only when their list is non-empty. Winner keys are
 * written only when a success exists and the value is non-null, so missing data means a missing
 * key rather than an empty value.
 */
package com.drabenex.xads.mediation.infrastructure.waterfall

import java.util.Locale

class WaterfallParser {
    /**
     * Only the first Successful entry counts as the winner; any later success still shows up in
     * the list-based fields.
     */
    fun parse(waterfallInstances: List<WaterfallInstance>): Map<String, Any> {
        val triedInstances = waterfallInstances.filterIsInstance<WaterfallInstance.Tried>()
        val failedInstances = waterfallInstances.filterIsInstance<WaterfallInstance.Failed>()
        val successfulInstance = waterfallInstances.filterIsInstance<WaterfallInstance.Successful>().firstOrNull()

        return buildMap(waterfallInstances, triedInstances, failedInstances, successfulInstance)
    }

    /**
     * mutableMapOf keeps insertion order, so the keys come out in this chain's order; every step
     * mutates and returns the same map.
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
     * The append functions below write these same keys as literal strings, so renaming a key here
     * alone does not change the output.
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

internal fun MutableMap<String, Any>.appendNetworkName(
    winningNetwork: WaterfallInstance.Successful?
) = setIfNotNull("network", winningNetwork?.information?.name)

internal fun MutableMap<String, Any>.appendNetworkClassname(
    winningNetwork: WaterfallInstance.Successful?
) = setIfNotNull("network_classname", winningNetwork?.information?.classname)

internal fun MutableMap<String, Any>.appendEstimatedEcpm(
    winningNetwork: WaterfallInstance.Successful?
) = setIfNotNull("estimated_ecpm", winningNetwork?.information?.ecpm)

internal fun MutableMap<String, Any>.appendBaseEcpm(
    winningNetwork: WaterfallInstance.Successful?
) = setIfNotNull("base_estimated_ecpm", winningNetwork?.information?.baseEcpm)

/**
 * This is the latency of the winning attempt alone, unlike the summed latency field.
 */
internal fun MutableMap<String, Any>.appendNetworkLatency(
    winningNetwork: WaterfallInstance.Successful?
) = setIfNotNull("waterfall_network_latency", winningNetwork?.latency)

internal fun MutableMap<String, Any>.appendNetworkErrors(
    failedNetworks: List<WaterfallInstance.Failed>
) = apply {
    if (failedNetworks.isNotEmpty()) {
        // Entries follow the order of the failed list, matching waterfall_mediation_error index
        // for index.
        this["waterfall_network_error"] = failedNetworks.map {
            it.mediationError.getErrorMessageWithNetwork(it.information.name)
        }
    }
}

internal fun MutableMap<String, Any>.appendMediationErrors(
    failedNetworks: List<WaterfallInstance.Failed>
) = apply {
    if (failedNetworks.isNotEmpty()) {
        // These are the raw error values, without the network prefix that the other error field
        // adds.
        this["waterfall_mediation_error"] = failedNetworks.map {
            it.mediationError.error
        }
    }
}

/**
 * indexOf uses data-class equality and the result is 1-based, with Unused entries counted: for
 * [Unused A, Failed B, Successful C] the position is 3.
 */
internal fun MutableMap<String, Any>.appendNetworkPosition(
    waterfallInstances: List<WaterfallInstance>,
    winningNetwork: WaterfallInstance.Successful?
) = setIfNotNull(
    "waterfall_position",
    winningNetwork?.let { waterfallInstances.indexOf(it).plus(1) }
)

internal fun MutableMap<String, Any>.appendRepeatedCount(
    winningNetwork: WaterfallInstance.Successful?,
    triedNetworks: List<WaterfallInstance.Tried>
) = setIfNotNull(
    "waterfall_network_position",
    winningNetwork?.let {
        // Counts the tried entries that share the winner's name, the winner included: [Failed X,
        // Failed Y, Successful X] gives 2. Unused entries with that name are not counted.
        triedNetworks.filter { tryFinished ->
            tryFinished.information.name == winningNetwork.information.name
        }.size
    }
)

internal fun MutableMap<String, Any>.appendTotalLatency(
    triedNetworks: List<WaterfallInstance.Tried>
) = apply {
    if (triedNetworks.isNotEmpty()) {
        // Sums every tried latency and then rounds the total: 0.1234 plus 0.2 gives 0.3234, which
        // is stored as 0.323.
        this["latency"] = triedNetworks.map { it.latency }.sum().normalize()
    }
}

internal fun MutableMap<String, Any>.appendWaterfallLatency(
    triedNetworks: List<WaterfallInstance.Tried>
) = apply {
    if (triedNetworks.isNotEmpty()) {
        // These latencies stay unrounded, one per tried entry, in waterfall order.
        this["waterfall_latency"] = triedNetworks.map { it.latency }
    }
}

internal fun MutableMap<String, Any>.appendWaterfall(
    triedNetworks: List<WaterfallInstance.Tried>
) = apply {
    if (triedNetworks.isNotEmpty()) {
        // Only tried names appear here, so Unused entries show up in waterfall_raw but not in this
        // list.
        this["waterfall"] = triedNetworks.map { it.information.name }
    }
}

internal fun MutableMap<String, Any>.appendRawWaterfall(
    waterfallInstances: List<WaterfallInstance>
) = apply {
    if (waterfallInstances.isNotEmpty()) {
        // Includes every entry, untried ones too, so its indexes line up with waterfall_classnames
        // and waterfall_ecpm.
        this["waterfall_raw"] = waterfallInstances.map { it.information.name }
    }
}

internal fun MutableMap<String, Any>.appendWaterfallClassnames(
    waterfallInstances: List<WaterfallInstance>
) = apply {
    if (waterfallInstances.isNotEmpty()) {
        this["waterfall_classnames"] =
            waterfallInstances.map { it.information.classname }
    }
}

internal fun MutableMap<String, Any>.appendWaterfallEcpm(
    instances: List<WaterfallInstance>
) = apply {
    if (instances.isNotEmpty()) {
        this["waterfall_ecpm"] = instances.map { it.information.ecpm }
    }
}

internal fun MutableMap<String, Any>.appendWaterfallInstanceIds(
    instances: List<WaterfallInstance>
) = apply {
    if (instances.isNotEmpty()) {
        // mapNotNull drops entries without an id, so this list can be shorter than waterfall_raw
        // and its indexes need not match.
        this["instance_ids"] = instances.mapNotNull { it.information.id }
    }
}

/**
 * Round a double value to 3 decimal places or less. (e.g 1.23456 -> 1.235)
 *
 * @return the rounded [Double] value.
 */
fun Double.normalize(): Double {
    return String.format(Locale.ENGLISH, "%.3f", this).toDouble()
}

internal fun MutableMap<String, Any>.appendCreativeId(
    winningNetwork: WaterfallInstance.Successful?
) = setIfNotNull("creative_id", winningNetwork?.creativeId)

internal fun MutableMap<String, Any>.appendSubNetwork(
    winningNetwork: WaterfallInstance.Successful?
) = setIfNotNull("sub_network", winningNetwork?.subNetworkName)

/**
 * Returns the map in both cases so it fits the call chain; a null value leaves any earlier entry
 * for the key untouched.
 */
private fun <K, V : Any> MutableMap<K, V>.setIfNotNull(key: K, value: V?) = apply {
    if (value != null) {
        this[key] = value
    }
}
