/*
 * Builds a log line, only when invoked, saying an ad was saved for a placement and how many cache
 * waiters that placement has.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.jvm.internal.Lambda

internal class AdSavedLogMessage(
    private val adKey: PlacementResult,
    private val cache: AdLoadCoordinator,
) : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        // The size is null when the placement has no waiters entry, so the line then shows "null".
        val status = cache.waiters[adKey.placement]?.size
        return "Ad loaded for ${adKey.placement} and saved, buffer size: $status "
    }
}
