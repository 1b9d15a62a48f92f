/*
 * Supplies, as a string function, a log line naming the loaded placement and whether the waterfall
 * filled.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either

internal class AdLoadedLogMessage(
    private val loadResult: PlacementResult
): () -> String by {
    buildString {
        append("Ad loaded for ")
        append(loadResult.placement)
        append(" and returned, ")
        append("fill = ")
        // Fill prints true only for an Either.Success waterfall result and false for anything
        // else.
        append(loadResult.waterfallResult is Either.Success)
    }
}
