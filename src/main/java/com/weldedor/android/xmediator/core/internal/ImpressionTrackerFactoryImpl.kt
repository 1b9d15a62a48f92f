/*
 * Creates an ImpressionTracker for a given uuid. Each tracker gets its own dispatcher set, a new
 * CoroutineScope on the default dispatcher and a default AppVisibilityState.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope

internal class ImpressionTrackerFactoryImpl : ItemFactory<ImpressionTracker> {
    override fun create(uuid: String): ImpressionTracker {
        val coroutineDispatchers = CoroutineDispatchers()
        val coroutineScope = CoroutineScope(coroutineDispatchers.getDefaultDispatcher())
        return ImpressionTracker(
            coroutineScope = coroutineScope,
            coroutineDispatchers = coroutineDispatchers,
            uuid = uuid,
        )
    }
}
