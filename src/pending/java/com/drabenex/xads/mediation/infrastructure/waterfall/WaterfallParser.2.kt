package com.drabenex.xads.mediation.infrastructure.waterfall

import java.util.Locale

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

internal fun MutableMap<String, Any>.appendNetworkLatency(
    winningNetwork: WaterfallInstance.Successful?
) = setIfNotNull("waterfall_network_latency", winningNetwork?.latency)

/**
 * With no failures the key is left out entirely rather than set to an empty list. The other list
 * appenders here follow the same rule.
 */
internal fun MutableMap<String, Any>.appendNetworkErrors(
    failedNetworks: List<WaterfallInstance.Failed>
) = apply {
    if (failedNetworks.isNotEmpty()) {
        this["waterfall_network_error"] = failedNetworks.map {
            it.mediationError.getErrorMessageWithNetwork(it.information.name)
        }
    }
}

internal fun MutableMap<String, Any>.appendMediationErrors(
    failedNetworks: List<WaterfallInstance.Failed>
) = apply {
    if (failedNetworks.isNotEmpty()) {
        this["waterfall_mediation_error"] = failedNetworks.map {
            it.mediationError.error
        }
    }
}

/**
 * Position is 1-based: a winner at index 0 gives 1. If the winner is not in the list, indexOf
 * returns -1 and the value stored is 0.
 */
internal fun MutableMap<String, Any>.appendNetworkPosition(
    waterfallInstances: List<WaterfallInstance>,
    winningNetwork: WaterfallInstance.Successful?
) = setIfNotNull(
    "waterfall_position",
    winningNetwork?.let { waterfallInstances.indexOf(it).plus(1) }
)

/**
 * Counts how many tried entries share the winner's name, so a network tried twice before winning
 * under the same name gives 2. The value is stored under "waterfall_network_position" even though
 * it is a count.
 */
internal fun MutableMap<String, Any>.appendRepeatedCount(
    winningNetwork: WaterfallInstance.Successful?,
    triedNetworks: List<WaterfallInstance.Tried>
) = setIfNotNull(
    "waterfall_network_position",
    winningNetwork?.let {
        triedNetworks.filter { tryFinished ->
            tryFinished.information.name == winningNetwork.information.name
        }.size
    }
)

internal fun MutableMap<String, Any>.appendTotalLatency(
    triedNetworks: List<WaterfallInstance.Tried>
) = apply {
    if (triedNetworks.isNotEmpty()) {
        // Sums every tried latency, failed and successful, and rounds the total to 3 decimals; the
        // per-network list under "waterfall_latency" stays unrounded.
        this["latency"] = triedNetworks.map { it.latency }.sum().normalize()
    }
}

internal fun MutableMap<String, Any>.appendWaterfallLatency(
    triedNetworks: List<WaterfallInstance.Tried>
) = apply {
    if (triedNetworks.isNotEmpty()) {
        this["waterfall_latency"] = triedNetworks.map { it.latency }
    }
}

internal fun MutableMap<String, Any>.appendWaterfall(
    triedNetworks: List<WaterfallInstance.Tried>
) = apply {
    if (triedNetworks.isNotEmpty()) {
        this["waterfall"] = triedNetworks.map { it.information.name }
    }
}

internal fun MutableMap<String, Any>.appendRawWaterfall(
    waterfallInstances: List<WaterfallInstance>
) = apply {
    if (waterfallInstances.isNotEmpty()) {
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
        // Instances without an id are dropped, so this list can be shorter than "waterfall_raw"
        // and its positions need not line up with it.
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
 * A null value leaves the map untouched and never removes an existing key, so absent data simply
 * omits the key. Returns the map so calls can be chained.
 */
private fun <K, V : Any> MutableMap<K, V>.setIfNotNull(key: K, value: V?) = apply {
    if (value != null) {
        this[key] = value
    }
}
