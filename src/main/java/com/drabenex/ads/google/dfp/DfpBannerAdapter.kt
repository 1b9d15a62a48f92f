/*
 * Drives an Ad Manager banner view through one load cycle and turns SDK callbacks into
 * AdSpaceEvents for observers. A call to requestLoad clears the previous state and starts a
 * coroutine on mainScope. That coroutine fetches prebid bids on the IO dispatcher, maps them into
 * an AdManagerAdRequest and loads it into the view. The listener created in init saves the SDK's
 * ResponseInfo and emits events. getEventExtraProperties combines responseInfo and prebidResults
 * into tracking properties, so their values depend on how far the current cycle has progressed.
 */
package com.drabenex.ads.google.dfp

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.EmbeddedTargetViewSize
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapterNetwork
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.TestDeviceInfo
import com.drabenex.ads.google.utils.GADErrorMapper
import com.drabenex.ads.google.utils.googleCustomTrackingProperties
import com.drabenex.ads.prebid.PrebidConfiguration
import com.drabenex.ads.prebid.PrebidService
import com.drabenex.ads.prebid.PrebidStatsFactory
import com.drabenex.ads.prebid.domain.PrebidResults
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DfpBannerAdapter(
    private val view: AdManagerAdView,
    internal val adConfig: AdAdapterConfiguration,
    internal val customSegmentProperties: CustomSegmentProperties,
    internal val isDebug: Boolean,
    private val targetViewSize: EmbeddedTargetViewSize = EmbeddedTargetViewSize.MOBILE_LEADERBOARD,
    internal val prebidService: PrebidService,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport(),
    private val mainScope: CoroutineScope = MainScope(),
    private val ioContext: CoroutineDispatcher = Dispatchers.IO
) : IEmbeddedAdapterNetwork, Observable<AdSpaceEvent> by observableSupport {

    /**
     * Saved on both load success and load failure and cleared by each requestLoad. It stays null
     * until the SDK answers.
     */
    private var responseInfo: ResponseInfo? = null
    /**
     * Written on the IO dispatcher inside the request coroutine and read by listener-driven event
     * building. It is null from requestLoad until the bids arrive.
     */
    internal var prebidResults: PrebidResults? = null

    /**
     * The lazy delegate means TestDeviceInfo is queried at most once per adapter. That first query
     * happens while the first request is built, on the IO dispatcher.
     */
    internal val deviceId: String by lazy {
        TestDeviceInfo(view.context).getDeviceId()
    }

    /**
     * Rebuilt from prebidResults on every read. Without results it yields the empty tracking
     * properties rather than null.
     */
    private val bidsExtraProperties: CustomTrackingProperties
        get() = prebidResults
            ?.let { results ->
                CustomTrackingProperties.from(PrebidStatsFactory().buildPrebidCpmProperties(results))
            }
            ?: CustomTrackingProperties.emptyTrackingProperties

    /**
     * The listener, sizes and ad unit id are all set before requestLoad can reach loadAd.
     */
    init {
        view.adListener = createListener()
        view.setAdSizesFor(targetViewSize)
        view.adUnitId = adConfig.id
    }

    override fun requestLoad() {
        // Resetting both values keeps bids and response info from the previous cycle out of the
        // events of the new one.
        prebidResults = null
        clearResponseInfo()
        sendRequestWithPrebid(PrebidConfiguration(adConfig.extras))
    }

    private fun sendRequestWithPrebid(prebidConfiguration: PrebidConfiguration) {
        // withContext suspends until the IO block returns the request. The request is then passed
        // to sendAdRequest on mainScope's context, not on IO.
        mainScope.launch {
            withContext(ioContext) {
                val prebidResults = prebidService.getBids(prebidConfiguration)
                this@DfpBannerAdapter.prebidResults = prebidResults
                val publisherAdRequest = PrebidResultsToPublisherAdRequestMapper().map(
                    customSegmentProperties,
                    isDebug,
                    deviceId,
                    prebidResults
                )
                val trackingData = CustomTrackingProperties.from(PrebidStatsFactory().buildPrebidProperties(prebidResults))
                // The PREBID event fires from the IO dispatcher, before the ad request is sent.
                notify(AdSpaceEvent(AdSpaceEventType.PREBID, adConfig, trackingData))
                publisherAdRequest
            }.also(::sendAdRequest)
        }
    }

    /**
     * Reports AVAILABLE whatever the load state is.
     */
    override fun status(): AdStatus = AdStatus.AVAILABLE

    override val adConfiguration get() = adConfig

    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties {
        val properties = googleCustomTrackingProperties(
            adConfig.id,
            adSpaceEventType,
            responseInfo,
            prebidResults
        )

        // Only IMPRESSION gets the bid CPM properties appended; every other event type returns the
        // Google properties alone.
        return if (adSpaceEventType == AdSpaceEventType.IMPRESSION) {
            properties.plus(bidsExtraProperties)
        } else {
            properties
        }
    }

    override fun notify(event: AdSpaceEvent) {
        observableSupport.notify(event)
    }

    private fun sendAdRequest(adRequest: AdManagerAdRequest) {
        view.loadAd(adRequest)
    }

    private fun createListener(): AdListener {
        return object : AdListener() {

            /**
             * The SDK's impression callback is reported as NETWORK_IMPRESSION, not IMPRESSION.
             */
            override fun onAdImpression() {
                notify(adEvent(AdSpaceEventType.NETWORK_IMPRESSION))
            }

            override fun onAdClosed() {
                // No-op
            }

            override fun onAdLoaded() {
                // Saving comes before notify so that observers who ask for extra properties while
                // handling LOADED see this response.
                saveResponseInfo(view.responseInfo)
                notify(adEvent(AdSpaceEventType.LOADED))
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                // Response info from a failure is kept too, and the error code is appended as a
                // described property.
                saveResponseInfo(error.responseInfo)
                notify(
                    adEvent(AdSpaceEventType.FAILED_LOAD)
                        .append(errorProperty(error.code))
                )
            }

            /**
             * An opened ad is reported as a CLICK.
             */
            override fun onAdOpened() {
                notify(adEvent(AdSpaceEventType.CLICK))
            }

        }
    }

    private fun saveResponseInfo(responseInfo: ResponseInfo?) {
        this.responseInfo = responseInfo
    }

    private fun clearResponseInfo() {
        this.responseInfo = null
    }

    private fun adEvent(type: AdSpaceEventType): AdSpaceEvent = AdSpaceEvent(type, adConfig)

    /**
     * GADErrorMapper turns the SDK error code into a description property.
     */
    private fun errorProperty(@AdRequest.ErrorCode errorCode: Int): CustomTrackingProperties =
        GADErrorMapper.getErrorDescriptionProperty(errorCode).let { CustomTrackingProperties.from(it) }

    private fun AdManagerAdView.setAdSizesFor(targetViewSize: EmbeddedTargetViewSize) {
        // Only MEDIUM_RECTANGLE gets its own size. The default MOBILE_LEADERBOARD, like every
        // other value, falls to AdSize.BANNER.
        when (targetViewSize) {
            EmbeddedTargetViewSize.MEDIUM_RECTANGLE -> setAdSizes(AdSize.MEDIUM_RECTANGLE)
            else -> setAdSizes(AdSize.BANNER)
        }
    }

}
