/*
 * Turns the banner SDK's listener callbacks into BannerEventListener calls. Each call carries a
 * property map built from the ad unit, the parsed load result and the lifecycle properties, plus
 * device properties for some events. The last successful LoadResult is kept so that click events
 * can report it. Separate counters number loads, impressions and network impressions for each
 * listener instance, so a fresh instance starts them again at 1. Dismiss, show and show-failure
 * callbacks do nothing.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.xmediator

import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.infrastructure.parser.XMediatorParser
import com.drabenex.xads.mediation.infrastructure.parser.toMap
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import com.drabenex.xmediator.core.api.entities.ShowError

@Suppress("EmptyFunctionBlock")
internal class XMediatorBannerListener(

    private val bannerEventListener: BannerEventListener,
    private val adUnit: String,
    private val xmediatorParser: XMediatorParser = XMediatorParser(),
    private val lifecycleService: LifecycleService
) :
    Banner.Listener {

    /**
     * Read by the banner view to decide whether the lifecycle ended after at least one impression
     * (hidden) or with none (not ready).
     */
    var impressionNumber = 0
    var loadNumber = 0
    var networkImpressionNumber = 0
    /**
     * Set only by onLoaded. It stays null before the first successful load, and in that case click
     * properties carry no parsed load data.
     */
    var loadResult: LoadResult? = null

    companion object {
        const val IMPRESSION_NUMBER = "impression_number"
        const val LOAD_NUMBER = "load_number"
    }

    override fun onClicked() {
        bannerEventListener.onBannerClicked(getProperties(loadResult))
    }

    override fun onDismissed() {
    }

    override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) {
        bannerEventListener.onBannerFailed(
            getFailToLoadProperties(loadError, loadResult) + XMediatorProperties.dynamicDeviceProperties
        )
    }

    override fun onFailedToShow(showError: ShowError) {
    }

    override fun onImpression(impressionData: ImpressionData) {
        // Impression properties use the waterfall result carried in the impression data, not the
        // stored loadResult.
        bannerEventListener.onBannerImpression(getImpressionProperties(impressionData.waterfallResult))
    }

    override fun onLoaded(loadResult: LoadResult) {
        this.loadResult = loadResult
        bannerEventListener.onBannerLoaded(
            getLoadProperties(loadResult) + XMediatorProperties.dynamicDeviceProperties
        )
    }

    override fun onNetworkImpression(loadResult: LoadResult) {
        bannerEventListener.onBannerNetworkImpression(getNetworkImpressionProperties(loadResult))
    }

    override fun onShowed() {
    }

    private fun getNetworkImpressionProperties(loadResult: LoadResult): Map<String, Any?> {
        // Incremented before the map is built, so the first network impression is numbered 1.
        networkImpressionNumber++
        return getProperties(loadResult) +
                XMediatorProperties.dynamicDeviceProperties +
                (IMPRESSION_NUMBER to networkImpressionNumber)
    }

    private fun getLoadProperties(loadResult: LoadResult): Map<String, Any?> {
        loadNumber++
        return getProperties(loadResult) + (LOAD_NUMBER to loadNumber)
    }

    private fun getImpressionProperties(loadResult: LoadResult?): Map<String, Any?> {
        impressionNumber++
        return getProperties(loadResult) +
                XMediatorProperties.dynamicDeviceProperties +
                (IMPRESSION_NUMBER to impressionNumber)
    }

    private fun getFailToLoadProperties(bannerLoadError: LoadError, loadResult: LoadResult?): Map<String, Any?> {
        return getProperties(loadResult) +
                XMediatorProperties.getLoadErrorProperties(bannerLoadError)
    }

    /**
     * Maps merge left to right with +, so on a key clash lifecycle properties win over parsed load
     * data, which win over the base ad-unit properties; a null loadResult adds nothing.
     */
    private fun getProperties(loadResult: LoadResult?): Map<String, Any?> {
        return XMediatorProperties.xmediatorProperties(adUnit) +
                (loadResult?.run(xmediatorParser::parse) ?: emptyMap()) +
                lifecycleService.property(adUnit)
    }

    /**
     * Prebid events leave out lifecycle and device properties; prebid keys override base keys on a
     * clash.
     */
    private fun getPrebidProperties(prebidProperties: Map<String, Any>): Map<String, Any> {
        return XMediatorProperties.xmediatorProperties(adUnit) + prebidProperties
    }

    override fun onPrebiddingFinished(result: PrebiddingResults) {
        bannerEventListener.onBannerPrebid(result.run(PrebiddingResults::toMap).run(::getPrebidProperties))
    }
}
