/*
 * Builds full-screen adapters for the test server. Each FullscreenAdAdapter gets the factory's
 * isDebug value as it is when create runs, a Tracker over the TrackingService and a new
 * TestFullscreenAdapter. That adapter also serves as the TestAdListener handed to the test
 * activity. The activity's callbacks on it become NetworkAdapterEvents through notify.
 */
package com.drabenex.ads.testserver

import android.app.Activity
import android.content.Context
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.FullscreenAdAdapter
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.FullscreenNetworkAdapter
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent
import com.drabenex.xads.mediation.infrastructure.mediators.test.TestActivity
import com.drabenex.xads.mediation.infrastructure.mediators.test.TestAdListener

/**
 * Test interstitials and rewarded videos: loaded at once, shown in the test mediator's activity,
 * whose buttons close, skip or fail the ad.
 */
class TestFullscreenAdAdapterFactory(
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false
) : AdAdapterFactory {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdAdapter = FullscreenAdAdapter(
        isDebug,
        tracker = Tracker(trackingService),
        networkAdapter = TestFullscreenAdapter(),
        adConfig = adConfig
    )

    private class TestFullscreenAdapter : FullscreenNetworkAdapter<Unit>, TestAdListener {

        override var eventCallback: ((NetworkAdapterEvent, CustomTrackingProperties) -> Unit)? = null
        override var prebidCallback: ((AdSpaceEvent) -> Unit)? = null
        // Set by load and cleared by clear, and status reads it. Showing the ad does not reset it,
        // so status stays AVAILABLE after show.
        private var loaded = false

        override fun load(
            context: Context,
            isDebug: Boolean,
            adConfig: AdSpaceConfiguration,
            requestBids: suspend () -> Unit?
        ) {
            // No bids are requested and there is no network call: the flag is set and LOADED is
            // reported at once.
            loaded = true
            notify(NetworkAdapterEvent.LOADED)
        }

        override fun show(activity: Activity) {
            // Passes itself to the activity as the listener. SHOW is reported right after the
            // start request, before the activity is on screen.
            activity.startActivity(TestActivity.newIntent(activity, this))
            notify(NetworkAdapterEvent.SHOW)
        }

        override fun clear() {
            loaded = false
        }

        // UNAVAILABLE before the first load and after clear.
        override fun status() = if (loaded) AdStatus.AVAILABLE else AdStatus.UNAVAILABLE

        override fun getExtraTrackingProperties(adSpaceEventType: AdSpaceEventType) =
            CustomTrackingProperties.emptyTrackingProperties

        override fun onFailedToShow() = notify(NetworkAdapterEvent.FAILED_SHOW)

        // A skipped ad reports CLOSED and then CANCELED, while onClosed below reports CLOSED and
        // then COMPLETED. In both cases listeners see the close first.
        override fun onCanceled() {
            notify(NetworkAdapterEvent.CLOSED)
            notify(NetworkAdapterEvent.CANCELED)
        }

        override fun onClosed() {
            notify(NetworkAdapterEvent.CLOSED)
            notify(NetworkAdapterEvent.COMPLETED)
        }

        override fun onImpression() = notify(NetworkAdapterEvent.IMPRESSION)
    }
}
