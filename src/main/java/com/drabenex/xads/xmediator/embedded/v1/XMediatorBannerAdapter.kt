/*
 * Wraps one SDK Banner as an embedded ad network. Load requests go to banner.load(), and the SDK
 * listener turns callbacks into AdSpaceEvents tagged with this space's configuration, pushed to
 * observers through the delegated ObservableSupport. Waterfall tracking properties from the latest
 * successful load persist between calls and are merged with device properties whenever event
 * extras are requested. requestLoad clears them first, so extras read before the next onLoaded
 * carry no previous waterfall data.
 */
package com.drabenex.xads.xmediator.embedded.v1

import android.app.Activity
import android.view.View
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdSpaceEventType.CLICK
import com.drabenex.ads.core.space.domain.AdSpaceEventType.FAILED_LOAD
import com.drabenex.ads.core.space.domain.AdSpaceEventType.IMPRESSION
import com.drabenex.ads.core.space.domain.AdSpaceEventType.LOADED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.NETWORK_IMPRESSION
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.CustomTrackingProperties.Companion.emptyTrackingProperties
import com.drabenex.ads.core.space.domain.CustomTrackingProperties.Companion.from
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapterNetwork
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import com.drabenex.xads.xmediator.getDynamicDeviceProperties
import com.drabenex.xads.xmediator.tracking.toCustomTrackingProperties
import com.drabenex.xads.xmediator.tracking.toMap
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.Banner.Listener
import com.drabenex.xmediator.core.api.Banner.Size
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import com.drabenex.xmediator.core.api.entities.ShowError

/**
 * observableSupport is both the Observable delegate and the target of notify, so observers
 * registered on this object receive the events the listener emits.
 */
internal class XMediatorBannerAdapter(
    activity: Activity,
    isDebug: Boolean,
    private val adConfig: AdSpaceConfiguration,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : IEmbeddedAdapterNetwork,
    Observable<AdSpaceEvent> by observableSupport {

    /**
     * Written only by requestLoad, which resets it, and by onLoaded; read by getCustomProperties.
     */
    private var waterfallProperties = emptyTrackingProperties
    /**
     * The banner uses phone size and the space id, and the listener is attached inside apply at
     * construction, so it is in place before any load can be requested.
     */
    private val banner: Banner = Banner.create(activity, adConfig.id, Size.Phone, isDebug)
        .apply { listener = createListener() }
    val view: View = banner.view

    override fun requestLoad() {
        waterfallProperties = emptyTrackingProperties
        banner.load()
    }

    /**
     * Reports AVAILABLE whatever the load state.
     */
    override fun status(): AdStatus = AdStatus.AVAILABLE

    override val adConfiguration: AdAdapterConfiguration get() = adConfig

    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
        getCustomProperties(adSpaceEventType)

    /**
     * After a load this yields the waterfall properties plus the device properties for the given
     * event type; before any load, or right after requestLoad, only the device properties
     * contribute.
     */
    private fun getCustomProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
        waterfallProperties + getDynamicDeviceProperties(adSpaceEventType)

    override fun notify(event: AdSpaceEvent) {
        return observableSupport.notify(event)
    }

    private fun createListener(): Listener {
        return object : Listener {
            override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) {
                // Carries the mapped error description, plus load-result data only for a no-fill
                // that came with a result.
                notify(adEvent(FAILED_LOAD, loadErrorProperty(loadError, loadResult)))
            }

            override fun onFailedToShow(showError: ShowError) { /* NO-OP */ }

            override fun onLoaded(loadResult: LoadResult) {
                // Stored before notifying, so observers that request extras while handling LOADED
                // already see the new waterfall.
                waterfallProperties = loadResult.toCustomTrackingProperties()
                notify(adEvent(LOADED))
            }

            override fun onNetworkImpression(loadResult: LoadResult) {
                // These properties come from this callback's result and are attached to the event
                // itself, independent of the stored waterfall.
                notify(adEvent(NETWORK_IMPRESSION).append(loadResult.toCustomTrackingProperties()))
            }

            override fun onImpression(impressionData: ImpressionData) {
                notify(
                    adEvent(IMPRESSION).append(
                        impressionData.waterfallResult.toCustomTrackingProperties(),
                    ),
                )
            }

            override fun onShowed() {
                notify(adEvent(CLICK))
            }

            override fun onClicked() { }

            override fun onDismissed() { }

            override fun onPrebiddingFinished(result: PrebiddingResults) {
                // Sent straight through observableSupport with the mapped prebid results,
                // bypassing adEvent and its empty default.
                observableSupport.notify(
                    AdSpaceEvent(
                        AdSpaceEventType.PREBID,
                        adConfig,
                        from(result.toMap())
                    )
                )
            }
        }
    }

    /**
     * Every listener event except PREBID is built here with this space's configuration; extras
     * default to empty.
     */
    private fun adEvent(
        type: AdSpaceEventType,
        customTrackingProperties: CustomTrackingProperties = emptyTrackingProperties
    ): AdSpaceEvent = AdSpaceEvent(type, adConfig, customTrackingProperties)
}
