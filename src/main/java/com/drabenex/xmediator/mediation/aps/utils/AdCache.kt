/*
 * Holds APS DTBAdResponse objects keyed by slot id in a concurrent map and logs each access. put
 * replaces any earlier entry for the same slot.
 */
package com.drabenex.xmediator.mediation.aps.utils

import com.amazon.device.ads.DTBAdResponse
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class AdCache {
    private val dtbAdResponseMap: ConcurrentMap<String, DTBAdResponse> = ConcurrentHashMap()

    /**
     * Returns the cached response without removing it, so repeated calls see the same object until
     * pull or put changes the entry.
     */
    fun get(slotId: String): DTBAdResponse? {
        return dtbAdResponseMap[slotId]?.also {
            XMediatorLogger.info(Category.aps) { "AdCache returning cached ad result for $slotId" }
        }
    }

    fun put(slotId: String, ad: DTBAdResponse) {
        XMediatorLogger.info(Category.aps) { "AdCache storing ad result for $slotId" }
        dtbAdResponseMap[slotId] = ad
    }

    /**
     * Removes the entry as it returns it, so a response taken by pull is handed out once and later
     * get or pull calls return null.
     */
    fun pull(slotId: String): DTBAdResponse? {
        XMediatorLogger.info(Category.aps) { "AdCache pulling ad result for $slotId" }
        return dtbAdResponseMap.remove(slotId)
    }
}
