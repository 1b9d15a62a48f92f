/*
 * Takes the coordinator's bufferEvents one at a time and sends each to a handler by its type:
 * receive jobs, retry of results, or buffer load requests.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.channels.SendChannel

internal suspend fun AdLoadCoordinator.forwardEvents(
    channel: SendChannel<PlacementHolder>,
    bidEnricher: RetryConfig,
) {
    // Handling is sequential, so each handler call returns before the next event is taken.
    for (event in bufferEvents) {
        when (event) {
            is com.weldedor.android.xmediator.core.internal.AdBufferEvents.ReceiveJob -> {
                registerWaiter(event, channel)
            }
            is com.weldedor.android.xmediator.core.internal.AdBufferEvents.ReceiveResults -> {
                // bidEnricher is passed through as the retry configuration.
                handleRetry(event, bufferEvents, bidEnricher)
            }
            is com.weldedor.android.xmediator.core.internal.AdBufferEvents.AdBufferRequest -> {
                handleLoadRequest(event, bufferEvents)
            }
        }
    }
}
