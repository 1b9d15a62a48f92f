package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.channels.SendChannel

internal suspend fun AdEventReactor.forwardEvents(
    channel: SendChannel<Identified<PlacementDescriptor>>,
    bidEnricher: LoadRetryPolicy,
) {
    // Events are handled one at a time in arrival order; each handler completes before the next
    // event is read.
    for (event in bufferEvents) {
        when (event) {
            is com.weldedor.android.xmediator.core.internal.AdState.ReceiveJob -> {
                registerWaiter(event, channel)
            }
            is com.weldedor.android.xmediator.core.internal.AdState.ReceiveResults -> {
                handleRetry(event, bufferEvents, bidEnricher)
            }
            is com.weldedor.android.xmediator.core.internal.AdState.AdBufferRequest -> {
                handleLoadRequest(event, bufferEvents)
            }
        }
    }
}
