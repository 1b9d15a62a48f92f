package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import kotlin.time.Duration

/**
 * How one waterfall instance's load ended, with the time it took.
 */
internal sealed class InstanceLoadResult {
    abstract val duration: Duration
    abstract val instance: RecordEntity

    data class Success(
        override val duration: Duration,
        val loadable: Loadable,
        val loadInfo: AdapterLoadInfo,
        override val instance: RecordEntity,
    ) : InstanceLoadResult()

    data class Failure(
        override val duration: Duration,
        val error: AdapterLoadError,
        override val instance: RecordEntity,
    ) : InstanceLoadResult()
}

/**
 * Hears how the instance an [InstanceLoader] is loading ends.
 */
internal interface WaterfallLoadListener {
    fun onLoaded(result: InstanceLoadResult.Success)

    fun onLoadFailed(result: InstanceLoadResult.Failure)

    /** The instance's timeout passed while soft timeouts are on: its load may still end later. */
    fun onSoftTimeout(result: InstanceLoadResult.Failure)
}
