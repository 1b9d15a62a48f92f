package com.drabenex.xmediator.core.api.entities

import kotlin.time.Duration

/** What happened to one waterfall instance in a load. */
sealed class InstanceResult {
    /**
     * Every outcome carries the instance's information, so the network can be named whether it
     * filled, failed or was never tried.
     */
    abstract val information: InstanceInformation

    data class Success(
        val creativeId: String?,
        val subNetworkName: String?,
        val latencyInMillis: Duration,
        override val information: InstanceInformation,
    ) : InstanceResult()

    data class Failure(
        val error: InstanceError,
        val latencyInMillis: Duration,
        override val information: InstanceInformation,
    ) : InstanceResult()

    /** Never tried, because an earlier instance filled. */
    data class Unused(override val information: InstanceInformation) : InstanceResult()
}
