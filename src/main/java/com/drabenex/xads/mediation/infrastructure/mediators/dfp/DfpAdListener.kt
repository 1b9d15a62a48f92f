/*
 * Turns AdManagerAdView load, failure, click and impression callbacks into BannerEventListener
 * events. Each event carries the merged ad unit, GAM response and lifecycle properties. An event
 * is dropped when no ResponseInfo is available. Load and impression counts are kept per listener
 * instance, and DfpMediatedBannerView builds a new instance on every load() call, so both counts
 * start over then.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.dfp

import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.infrastructure.parser.GAMParser
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerAdView

internal class DfpAdListener(
    private val bannerEventListener: BannerEventListener,
    private val dfpView: AdManagerAdView,
    private val gamParser: GAMParser,
    private val lifecycleService: LifecycleService,
) : AdListener() {
    /**
     * The counter is incremented before it is used, so the first onAdLoaded reports load_number 1
     * and the second reports 2.
     */
    var loadNumber: Int = 0
    var impressionNumber: Int = 0

    override fun onAdLoaded() {
        dfpView.responseInfo?.let { responseInfo ->
            bannerEventListener.onBannerLoaded(getLoadProperties(responseInfo))
        }
    }

    private fun getLoadProperties(it: ResponseInfo) =
        getProperties(it) +
        (DfpMediatedBannerView.LOAD_NUMBER to ++loadNumber)

    /**
     * Takes responseInfo from the LoadAdError instead of from the view. When the error has no
     * response info, the failure is not reported.
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        loadAdError.responseInfo?.let { responseInfo ->
            bannerEventListener.onBannerFailed(getProperties(responseInfo))
        }
    }

    override fun onAdOpened() {
        dfpView.responseInfo?.let { responseInfo ->
            bannerEventListener.onBannerClicked(getProperties(responseInfo))
        }
    }

    override fun onAdImpression() {
        dfpView.responseInfo?.let { responseInfo ->
            bannerEventListener.onBannerImpression(getImpressionProperties(responseInfo))
        }
    }

    private fun getImpressionProperties(
        info: ResponseInfo
    ) =
        getProperties(info) +
            (DfpMediatedBannerView.IMPRESSION_NUMBER to ++impressionNumber)

    /**
     * Later maps win on duplicate keys: lifecycle entries override parser entries, which in turn
     * override dfpProperties.
     */
    private fun getProperties(it: ResponseInfo): Map<String, Any> =
        dfpProperties(adUnit = dfpView.adUnitId) +
            gamParser.parse(it, adUnitId = dfpView.adUnitId) +
            lifecycleProperty()

    private fun lifecycleProperty() = lifecycleService.getLifecycle(dfpView.adUnitId)?.property ?: emptyMap()
}
