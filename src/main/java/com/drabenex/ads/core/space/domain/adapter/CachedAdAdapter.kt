/*
 * Wraps an AdAdapter by delegation and counts the SHOW and FAILED_SHOW events it emits, so an
 * ExpirationPolicy can judge from that count whether the adapter has expired.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.utils.Observer

class CachedAdAdapter(
    private val delegate: AdAdapter,
    private val expirationPolicy: ExpirationPolicy
) : AdAdapter by delegate {

    var eventCounter: Int = 0
        private set

    // Counts every ad that was shown or failed to show
    private val completedCounter = object : Observer<AdSpaceEvent> {
        override fun notify(event: AdSpaceEvent) {
            if (event.hasAnyTypeOf(AdSpaceEventType.SHOW, AdSpaceEventType.FAILED_SHOW)) {
                eventCounter++
            }
        }
    }

    init {
        delegate.addObserver(completedCounter)
    }

    fun isExpired(): Boolean {
        return expirationPolicy.isExpired(this)
    }

    /**
     * Clearing the delegate's observers also drops the counter, so it is registered again right
     * away to keep counting.
     */
    override fun clearObservers() {
        delegate.clearObservers()
        delegate.addObserver(completedCounter)
    }
}
