/*
 * Bridges a Loadable's callback-style load listener to a suspended coroutine. Each callback
 * detaches the listener from the loadable, then resumes the continuation with either the load
 * error or the loadable paired with its load info.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class ContinuationLoadListener(
    private val loadable: Loadable,
    private val continuation: CancellableContinuation<Either<AdapterLoadError, Pair<Loadable, AdapterLoadInfo>>>
) : LoadableListener {
    override fun onFailedToLoad(adapterLoadError: AdapterLoadError) {
        // The listener is detached before resuming, so the loadable no longer holds this one-shot
        // bridge.
        loadable.loadListener = null
        continuation.resume(adapterLoadError.error())
    }

    override fun onLoaded(info: AdapterLoadInfo) {
        loadable.loadListener = null
        continuation.resume((loadable to info).success())
    }

    override fun onLoaded(adapterName: String?) {
        loadable.loadListener = null
        // The name-only callback is wrapped in an AdapterLoadInfo, so callers get the same success
        // shape as the other onLoaded.
        continuation.resume((loadable to AdapterLoadInfo(adapterName)).success())
    }
}
