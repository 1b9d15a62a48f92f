package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * The result of the waterfall load.
 */
internal sealed class WaterfallOutcome {

    /**
     * The result of a successful adapter load.
     * @property latency The time it took to load the instance.
     * @property adapter The Loadable that was used to load the instance
     * @property adapterLoadInfo Information about the loaded instane
     * @property config The AdapterInstance that was used to load the instance
     */
    data class LoadSuccess(
        val latency: ElapsedTime,
        val adapter: Loadable,
        val adapterLoadInfo: AdapterLoadInfo,
        val config: RecordEntity
    ) : WaterfallOutcome() {

        /**
         * Latency becomes a Duration, and the load info is kept as the state's metrics.
         */
        fun toSuccessState() = InstanceState.SuccessState(
            information = config.toSimpleConfiguration(),
            latency = latency.asDuration(),
            adapterLoadInfo = adapterLoadInfo
        )
    }

    /**
     * The result of an unsuccessful adapter load.
     * @property latency The time it took to load the instance.
     * @property adapterLoadError The error that occurred while loading the instance.
     * @property config The AdapterInstance that was used to load the instance
     */
    data class LoadFailure(
        val latency: ElapsedTime,
        val adapterLoadError: AdapterLoadError,
        val config: RecordEntity
    ) : WaterfallOutcome() {

        /**
         * Latency becomes a Duration, and the adapter error is converted to the instance error
         * kept in the state.
         */
        fun toFailureState() = InstanceState.FailureState(
            information = config.toSimpleConfiguration(),
            latency = latency.asDuration(),
            error = adapterLoadError.toInstanceError()
        )
    }
}
