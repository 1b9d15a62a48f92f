/*
 * Creates one BannerImpressionTracker per createSession call. Each call builds a new
 * CoroutineDispatchers and a CoroutineScope on its main dispatcher, then passes them with the
 * placement, loaded holder, callback, uuid and shared logger.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import kotlinx.coroutines.CoroutineScope

internal class AdInstanceFactory(
    private val adTypeLogger: AdTypeLogger,
) : AdSessionFactory {

    override fun createSession(
        uuid: String,
        placementId: String,
        waterfallLoaded: LoadableHolder,
        adNotifier: ShowCallback,
    ): BannerImpressionTracker {
        val coroutineDispatchers = CoroutineDispatchers()
        // The scope and the dispatchers object passed here are the same instance, so the tracker's
        // main work and its other dispatchers come from one source.
        return BannerImpressionTracker(
            coroutineDispatchers,
            CoroutineScope(coroutineDispatchers.getMainDispatcher()),
            placementId,
            waterfallLoaded,
            adNotifier,
            uuid,
            adTypeLogger,
        )
    }
}
