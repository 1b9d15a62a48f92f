/*
 * Builds embedded adapters for the test server. They show the mediation module's test banner
 * layout and report themselves loaded as soon as a load is requested. create inflates the view and
 * wraps a TestBannerAdapter in an EmbeddedAdAdapterLoader. It then joins the two, with a Tracker
 * over the given TrackingService, in an EmbeddedAdAdapter. Each call makes a new view and a new
 * adapter.
 */
package com.drabenex.ads.testserver

import android.view.LayoutInflater
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.adapter.EmbeddedAdAdapterLoader
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapterNetwork
import com.drabenex.ads.core.space.domain.applicationContext
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapter
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.xads.mediation.R

/**
 * Test banners: the test mediator's banner view, loaded at once without any network.
 */
class TestEmbeddedAdAdapterFactory(
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false
) : EmbeddedAdAdapterFactory {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): IEmbeddedAdapter {
        // Inflated with the application context and no parent, so the view is not attached and the
        // layout_ attributes of its root are not applied; whoever places it must give it layout
        // params.
        val view = LayoutInflater.from(targetConfig.applicationContext)
            .inflate(R.layout.com_drabenex_xads_test_banner_view, null, false)
        val loader = EmbeddedAdAdapterLoader(TestBannerAdapter(adConfig))
        return EmbeddedAdAdapter(view, Tracker(trackingService), loader)
    }

    private class TestBannerAdapter(
        override val adConfiguration: AdAdapterConfiguration,
        private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
    ) : IEmbeddedAdapterNetwork, Observable<AdSpaceEvent> by observableSupport {

        /**
         * Sends LOADED to the observers before requestLoad returns, with the configuration given
         * at creation.
         */
        override fun requestLoad() {
            notify(AdSpaceEvent(AdSpaceEventType.LOADED, adConfiguration))
        }

        /**
         * Reports available at all times, even before any load.
         */
        override fun status(): AdStatus = AdStatus.AVAILABLE

        override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
            CustomTrackingProperties.emptyTrackingProperties

        /**
         * Events go through the ObservableSupport that also holds the observers registered via the
         * delegated Observable.
         */
        override fun notify(event: AdSpaceEvent) {
            observableSupport.notify(event)
        }
    }
}
