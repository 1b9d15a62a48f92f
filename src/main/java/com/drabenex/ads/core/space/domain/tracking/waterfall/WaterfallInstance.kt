/*
 * Classifies each instance in a mediation waterfall as never attempted, or attempted with a
 * recorded latency that ended in success or in a MediationError, and every instance carries
 * InstanceInformation.
 */
package com.drabenex.ads.core.space.domain.tracking.waterfall

sealed class WaterfallInstance {

    abstract val information: InstanceInformation

    data class Unused(
        override val information: InstanceInformation
    ) : WaterfallInstance()

    abstract class Tried : WaterfallInstance() {
        abstract val latency: Double
    }

    /**
     * A success can be recorded without a creative or a sub-network name, since both are nullable
     * and subNetworkName defaults to null.
     */
    data class Successful(
        val creativeId: String?,
        val subNetworkName: String? = null,
        override val latency: Double,
        override val information: InstanceInformation,
    ) : Tried()

    data class Failed(
        val mediationError: MediationError,
        override val latency: Double,
        override val information: InstanceInformation
    ) : Tried()
}
