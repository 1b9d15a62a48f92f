/*
 * Converts a mediation load result into flat tracking properties that describe the waterfall.
 * toCustomTrackingProperties times parseWaterfall, which maps each instance result to a
 * WaterfallInstance, summarises the list through WaterfallResultDTO and merges in the result's
 * extras. The parse time and lifecycle id are appended last. The remaining functions are the
 * per-kind mappers, error mapping and classname shortening used along that path.
 */
package com.drabenex.xads.xmediator.tracking

import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.tracking.waterfall.InstanceInformation
import com.drabenex.ads.core.space.domain.tracking.waterfall.MediationError
import com.drabenex.ads.core.space.domain.tracking.waterfall.WaterfallInstance
import com.drabenex.ads.core.space.domain.tracking.waterfall.WaterfallResultDTO
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.api.entities.InstanceResult
import com.drabenex.xmediator.core.api.entities.LoadResult
import kotlin.time.DurationUnit

/**
 * The timed block covers instance mapping and merging the extras; timeTaken is the wall-clock
 * difference in milliseconds, reported under waterfall_parse_time.
 */
public fun LoadResult.toCustomTrackingProperties(): CustomTrackingProperties {
    val (properties, timeTaken) = measureTimedValue {
        this.parseWaterfall()
    }
    return properties + ("waterfall_parse_time" to timeTaken) + ("xmed_lifecycle_id" to lifecycleId)
}

private fun LoadResult.parseWaterfall(): CustomTrackingProperties {
    val instances = this.toWaterfallInstances()
    val waterfallProperties = WaterfallResultDTO.fromInstances(instances).toCustomTrackingProperties()
    // Extras are added after the waterfall keys, so an extra sharing a key with a waterfall
    // property may take its place. Extras and the lifecycle id may hold nulls, which are carried as
    // they are.
    @Suppress("UNCHECKED_CAST")
    return waterfallProperties + CustomTrackingProperties.from(extras as Map<String, Any>)
}

/**
 * Produces one WaterfallInstance per result, in the same order, so an empty instance list gives an
 * empty list; the when is exhaustive over the three InstanceResult kinds.
 */
public fun LoadResult.toWaterfallInstances(): List<WaterfallInstance> {
    return instances.map { result ->
        when (result) {
            is InstanceResult.Failure -> result.toFailedInstance()
            is InstanceResult.Unused -> result.toUnusedInstance()
            is InstanceResult.Success -> result.toSuccessInstance()
        }
    }
}

/**
 * Latency is a Duration converted to seconds as a Double, so 1500 ms becomes 1.5.
 */
public fun InstanceResult.Failure.toFailedInstance(): WaterfallInstance.Failed = WaterfallInstance.Failed(
    mediationError = error.getMediationError(),
    latency = latencyInMillis.toDouble(DurationUnit.SECONDS),
    information = mapInformation(information)
)

public fun InstanceResult.Success.toSuccessInstance(): WaterfallInstance.Successful = WaterfallInstance.Successful(
    creativeId = creativeId,
    subNetworkName = subNetworkName,
    latency = latencyInMillis.toDouble(DurationUnit.SECONDS),
    information = mapInformation(information)
)

public fun InstanceResult.Unused.toUnusedInstance(): WaterfallInstance.Unused = WaterfallInstance.Unused(
    information = mapInformation(information)
)

/**
 * Only LoadFailed, InvalidConfiguration and Skipped carry data into the mediation error;
 * LoadFailed keeps its code and name, and its reason is dropped.
 */
public fun InstanceError.getMediationError(): MediationError {
    return when (this) {
        is InstanceError.LoadFailed -> MediationError.Network(getErrorString(adapterCode, errorName))
        is InstanceError.Timeout -> MediationError.Timeout
        is InstanceError.InitTimeout -> MediationError.InitTimeout
        is InstanceError.InitializationFailed -> MediationError.Initialization
        is InstanceError.InvalidConfiguration -> MediationError.Configuration(key)
        is InstanceError.InvalidClassname -> MediationError.Classname
        is InstanceError.ReinitializationUnsupported -> MediationError.ReInitialization
        is InstanceError.UnsupportedType -> MediationError.UnsupportedType
        is InstanceError.Skipped -> MediationError.Skipped(reason)
        is InstanceError.Unexpected -> MediationError.Unexpected
    }
}

/**
 * Joins whatever is present: code 3 with name "NO_FILL" gives "3_NO_FILL", code alone gives "3",
 * and when both are null the literal text "null" is returned.
 */
public fun getErrorString(adapterCode: Int?, errorName: String?): String {
    return when {
        adapterCode != null && errorName != null -> "${adapterCode}_$errorName"
        adapterCode != null -> adapterCode.toString()
        errorName != null -> errorName
        else -> "null"
    }
}

private fun mapInformation(information: com.drabenex.xmediator.core.api.entities.InstanceInformation) = InstanceInformation(
    name = information.name,
    classname = information.classname.toSimpleName(),
    ecpm = information.ecpm,
    id = information.id
)

/**
 * Keeps the text after the last dot, so "a.b.Adapter" becomes "Adapter"; a name with no dot comes
 * back whole, and one ending in a dot yields an empty string.
 */
private fun String.toSimpleName(): String {
    return split(".").lastOrNull() ?: this
}

/**
 * Wraps a single key-value pair as properties so it can be merged with the + used throughout this
 * file.
 */
private operator fun CustomTrackingProperties.plus(pair: Pair<String, Any?>): CustomTrackingProperties {
    @Suppress("UNCHECKED_CAST")
    return this + CustomTrackingProperties.from(pair as Pair<String, Any>)
}

// Measures the block's execution time in milliseconds.
private inline fun <T> measureTimedValue(block: () -> T): TimedValue<T> {
    val start = System.currentTimeMillis()
    val value = block()
    val end = System.currentTimeMillis()
    return TimedValue(value, end - start)
}
