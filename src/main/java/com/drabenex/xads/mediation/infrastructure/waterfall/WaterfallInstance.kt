/*
 * Models each waterfall entry as a sealed hierarchy: untried instances, and tried ones that carry
 * a latency and either succeeded or failed with a mediation error.
 */
package com.drabenex.xads.mediation.infrastructure.waterfall

sealed class WaterfallInstance {
    abstract val information: InstanceInformation

    data class Unused(override val information: InstanceInformation) : WaterfallInstance()

    /**
     * Groups both outcomes that carry a latency, so callers can filter them together.
     */
    abstract class Tried : WaterfallInstance() {
        abstract val latency: Double
    }

    data class Successful(
        val creativeId: String?,
        val subNetworkName: String? = null,
        override val latency: Double,
        override val information: InstanceInformation
    ) : Tried()

    data class Failed(
        val mediationError: MediationError,
        override val latency: Double,
        override val information: InstanceInformation
    ) : Tried()
}
