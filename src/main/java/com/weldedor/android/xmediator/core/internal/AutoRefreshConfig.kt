package com.weldedor.android.xmediator.core.internal

/**
 * A waterfall's auto-refresh: off, or every [interval] ms for [count] refreshes.
 */
internal sealed class AutoRefreshConfig {
    object Disabled : AutoRefreshConfig()

    data class Enabled(val interval: Long, val count: Long) : AutoRefreshConfig()

    /** The refresh a loaded ad carries: every interval, from the start, or none. */
    fun toRefreshDelay(): RefreshDelay = when (this) {
        /**
         * Disabled maps to the shared NoDelay instance. Enabled passes only the interval, with 0
         * as the second argument, and count is not part of the delay.
         */
        Disabled -> RefreshDelay.NoDelay.INSTANCE
        is Enabled -> RefreshDelay.Milliseconds(interval, 0)
    }
}
