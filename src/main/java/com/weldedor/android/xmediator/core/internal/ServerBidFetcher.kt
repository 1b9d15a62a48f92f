/*
 * Clears a placement's session through the stats repository's session delegate and returns the
 * list it produces.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.debugMessage
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.warningMessage

internal object ServerBidFetcher {

    suspend fun fetch(source: StatsRepository, placementId: String): List<*>? {
        try {
            // Returns null when no delegate is set; any Throwable is logged at warning and debug
            // level and also yields null.
            val delegate = source.sessionDelegate ?: return null
            return delegate.clearSessionAsync(placementId)
        } catch (exception: Throwable) {
            XMediatorLogger.warning { warningMessage(exception) }
            XMediatorLogger.debug { debugMessage(exception) }
        }
        return null
    }
}
