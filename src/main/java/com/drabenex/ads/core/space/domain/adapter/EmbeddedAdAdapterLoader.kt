/*
 * Wraps an IEmbeddedAdapterNetwork, observes its events and republishes them to its own observers
 * through observableSupport, adding load and lifecycle tracking. Each requestLoad starts a new
 * lifecycle with a fresh id and reset counters, publishes REQUESTED and then asks the network to
 * load. The network's LOADED or FAILED_LOAD ends the load, updates the status and is republished
 * with its load number. Network impressions are counted before being passed on, and all other
 * events pass through unchanged.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import java.util.UUID

internal class EmbeddedAdAdapterLoader(
    private val adAdapter: IEmbeddedAdapterNetwork,
    val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) :
    Observable<AdSpaceEvent> by observableSupport,
    Observer<AdSpaceEvent>,
    IEmbeddedAdapterNetwork {

    private var isLoading = false
    var loaded = false
    /**
     * Replaced on every new load and reported as lifecycle_id.
     */
    private var lifecycleId: UUID = UUID.randomUUID()
    private var loadNumber = 0
    private var impressionCount = 0
    private var networkImpressionCount = 0
    /**
     * No code here resets this counter, so it counts loads started over this object's life: 1 for
     * the first, 2 for the second.
     */
    private var lifecycleCounter = 0

    init {
        adAdapter.addObserver(this)
    }

    override fun status(): AdStatus {
        return if (loaded) {
            AdStatus.AVAILABLE
        } else {
            AdStatus.UNAVAILABLE
        }
    }

    override fun requestLoad() {
        // A call while a load is in flight is ignored; isLoading clears only when the network
        // reports LOADED or FAILED_LOAD.
        if (!isLoading) {
            isLoading = true
            lifecycleId = UUID.randomUUID()
            initializeCounters()
            // The reset and increment come before the REQUESTED event is built, so that event
            // already carries the new id and count. It passes through this class's notify and,
            // matching no special case, reaches observers unchanged.
            lifecycleCounter++
            notify(adSpaceEvent())
            adAdapter.requestLoad()
        }
    }

    private fun initializeCounters() {
        impressionCount = 0
        networkImpressionCount = 0
        loadNumber = 0
    }

    private fun adSpaceEvent(): AdSpaceEvent {
        return AdSpaceEvent(
            AdSpaceEventType.REQUESTED,
            adAdapter.adConfiguration,
            getEventExtraProperties(AdSpaceEventType.REQUESTED)
        )
    }

    override val adConfiguration: AdAdapterConfiguration
        get() = adAdapter.adConfiguration

    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties {
        val properties = mutableMapOf<String, Any>(
            "lifecycle_id" to lifecycleId.toString(),
            "lifecycle_counter" to lifecycleCounter
        )
        // IMPRESSION reports impressionCount, which rises on each LOADED, and NETWORK_IMPRESSION
        // reports networkImpressionCount.
        if (adSpaceEventType == AdSpaceEventType.IMPRESSION) {
            properties["impression_number"] = impressionCount
        } else if (adSpaceEventType == AdSpaceEventType.NETWORK_IMPRESSION) {
            properties["impression_number"] = networkImpressionCount
        }
        return adAdapter.getEventExtraProperties(adSpaceEventType).plus(CustomTrackingProperties.from(properties))
    }

    override fun notify(event: AdSpaceEvent) {
        if (event.hasAnyTypeOf(AdSpaceEventType.LOADED, AdSpaceEventType.FAILED_LOAD)) {
            handleLoadEventsNotify(event)
        } else if (event.hasAnyTypeOf(AdSpaceEventType.NETWORK_IMPRESSION)) {
            handleNetworkImpressionNotify(event)
        } else {
            observableSupport.notify(event)
        }
    }

    private fun handleNetworkImpressionNotify(event: AdSpaceEvent) {
        networkImpressionCount++
        observableSupport.notify(event)
    }

    private fun handleLoadEventsNotify(event: AdSpaceEvent) {
        if (event.has(AdSpaceEventType.LOADED)) {
            loaded = true
            // After a fresh requestLoad and one LOADED event, impressionCount and loadNumber are
            // both 1, so the republished event carries load_number 1.
            impressionCount++
        }
        loadNumber++
        isLoading = false
        observableSupport.notify(eventWithLoadProperties(event))
    }

    private fun eventWithLoadProperties(event: AdSpaceEvent): AdSpaceEvent {
        return event.append(CustomTrackingProperties.from("load_number" to loadNumber))
    }
}
