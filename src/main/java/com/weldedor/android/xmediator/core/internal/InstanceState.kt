package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import kotlin.time.Duration

internal sealed class InstanceState {
    abstract val information: InternalInstanceInformation

    data class Unused(
        override val information: InternalInstanceInformation
    ) : InstanceState()

    /**
     * Only attempted outcomes carry a latency; Unused has none.
     */
    sealed class TimedResult : InstanceState() {
        abstract val latency: Duration
    }

    data class Success(
        override val information: InternalInstanceInformation,
        override val latency: Duration,
        val adapterLoadInfo: AdapterLoadInfo
    ) : TimedResult()

    data class Failure(
        override val information: InternalInstanceInformation,
        override val latency: Duration,
        val error: InstanceError
    ) : TimedResult() {
        /**
         * Skipped errors get this overload; the cast makes the call resolve to the primary
         * constructor instead of back to this one.
         */
        constructor(
            information: InternalInstanceInformation,
            latency: Duration,
            error: InstanceError.Skipped
        ) : this(
            information = information,
            latency = latency,
            error = error as InstanceError
        )
    }
}
