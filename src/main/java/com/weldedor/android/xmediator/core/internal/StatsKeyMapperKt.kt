/*
 * Renames stats keys to bta keys, for example hist_cpm_last to bta_hist_cpm; other keys pass
 * through unchanged.
 */
package com.weldedor.android.xmediator.core.internal

internal fun String.toBtaKey(): String =
    when {
        contains("cpm_last") -> "bta${if (contains("hist_")) "_hist" else ""}_cpm"
        contains("impression_count") -> "bta${if (contains("hist_")) "_hist" else ""}_count"
        else -> this
    }
