package com.drabenex.xmediator.core.api.listeners

import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults

interface LoadListener {
    fun onPrebiddingFinished(result: PrebiddingResults)

    /**
     * Gets the whole waterfall run, including failed and unused instances.
     */
    fun onLoaded(loadResult: LoadResult)

    /** [loadResult] is null when the waterfall could not be run at all. */
    fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?)
}
