/*
 * Suspends to send a ReceiveJob event carrying the result's placement on the channel.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.channels.Channel

internal suspend fun Channel<AdBufferEvents>.sendBufferEvent(source: PlacementResult) {
    this.send(AdBufferEvents.ReceiveJob(source.placement))
}
