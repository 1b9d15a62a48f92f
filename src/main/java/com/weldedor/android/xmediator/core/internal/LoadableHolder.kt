package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

/**
 * Holds a [Loadable] together with its [LoadResult2].
 *
 * After [take] is invoked, the instance becomes immutable — further [update] calls are
 * silently ignored.
 */
internal class LoadableHolder(
    private var mutableLoadable: Loadable,
    private var mutableLoadResult: LoadResult2,
    private val onConsumed: Clearable? = null
) {
    /**
     * Set on the first take and never cleared again.
     */
    private var consumed = false

    val loadable: Loadable
        get() = mutableLoadable

    val loadResult: LoadResult2
        get() = mutableLoadResult

    /** Returns the [Loadable] and marks this holder as consumed. Subsequent [update] calls are no-ops. */
    fun take(): Loadable {
        // onConsumed is cleared on every call, and repeated calls return the same loadable.
        onConsumed?.clear()
        return mutableLoadable.also { consumed = true }
    }

    fun update(adapter: Loadable, loadResult: LoadResult2) {
        // Keeps the loadable handed out by take from being replaced afterwards.
        if (consumed) return
        this.mutableLoadable = adapter
        this.mutableLoadResult = loadResult
    }
}
