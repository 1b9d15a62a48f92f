package com.weldedor.android.xmediator.core.internal

/**
 * A waterfall's auto-refresh: off, or every [interval] ms for [count] refreshes.
 */
internal sealed class AutoRefreshConfig {
    object Disabled : AutoRefreshConfig()

    data class Enabled(val interval: Long, val count: Long) : AutoRefreshConfig()
}
