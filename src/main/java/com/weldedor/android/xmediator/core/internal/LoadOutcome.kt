package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.HttpError

/**
 * Closed set of load outcomes: an HTTP request error, or a no-fill that carries its LoadResult2.
 */
internal sealed class LoadOutcome {
    data class RequestError(val httpError: HttpError) : LoadOutcome()
    data class NoFill(val loadResult: LoadResult2) : LoadOutcome()
}
