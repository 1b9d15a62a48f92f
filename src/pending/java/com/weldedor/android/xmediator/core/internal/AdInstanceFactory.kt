package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import kotlinx.coroutines.CoroutineScope

internal class AdInstanceFactory(
    private val adTypeLogger: AdTypeLogger,
) : AdInstanceCreator {

    override fun createInstance(
        uuid: String,
        placementId: String,
        waterfallLoaded: WaterfallLoaded,
        adNotifier: AdNotification,
    ): AdInstance {
        // Each AdInstance gets its own dispatchers and a scope built on that dispatcher, so no
        // scope is shared between instances.
        val coroutineDispatchers = CoroutineDispatchers()
        return AdInstance(
            coroutineDispatchers,
            CoroutineScope(coroutineDispatchers.dispatcher),
            placementId,
            waterfallLoaded,
            adNotifier,
            uuid,
            adTypeLogger,
        )
    }
}
