package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.channels.Channel

internal suspend fun Channel<AdBufferEvents>.sendBufferEvent(source: BufferSource) {
    // send suspends while the channel buffer is full.
    this.send(AdBufferEvents.Event(source.payload()))
}
