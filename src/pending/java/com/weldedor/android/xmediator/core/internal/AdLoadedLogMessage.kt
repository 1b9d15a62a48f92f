package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either

class AdLoadedLogMessage(
    private val loadResult: LoadResult
): () -> String by {
    buildString {
        append("Ad loaded for ")
        append(loadResult.name)
        append(" and returned, ")
        append("fill = ")
        // Fill is true only when the load result is a success.
        append(loadResult.result is Either.Success)
    }
}
