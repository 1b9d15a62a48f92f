/*
 * Shows a FairBid banner inside the container view supplied by the load params and reports the
 * outcome to the mediation listeners. load first checks BannerManager, which keeps one listener
 * per placement id, and refuses a placement that another adapter has already claimed. Otherwise it
 * registers its own callback object and asks FairBid to show the banner with refresh turned off.
 * The callback reports success only for a positive net payout, and under FairBid v2 only when the
 * request id matches the impression recorded during bidding. destroy releases the placement only
 * if this instance registered it.
 */
package com.drabenex.xmediator.mediation.fairbid.adapter.mediation

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.fairbid.adapter.BannerManager
import com.drabenex.xmediator.mediation.fairbid.adapter.bidder.FairBidBannerBidderAdapter
import com.drabenex.xmediator.mediation.fairbid.domain.contract.FairBidCustomListener
import com.drabenex.xmediator.mediation.fairbid.domain.entities.FairBidBannerLoadParams
import com.drabenex.xmediator.mediation.fairbid.domain.entities.FairBidResult
import com.drabenex.xmediator.mediation.fairbid.domain.entities.Reason
import com.drabenex.xmediator.mediation.fairbid.utils.toFairBidBannerSize
import com.drabenex.xmediator.mediation.fairbid.utils.fairBid
import com.fyber.fairbid.ads.Banner
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.banner.BannerOptions

internal class FairBidBannerAdapter(
    private val loadParams: FairBidBannerLoadParams,
    private val activity: Activity,
    private val bannerSize: BannerSize
) : BannerAdapter {

    override var networkImpressionAware: Boolean = false
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null
    /**
     * The same container serves as the exposed view and as the banner's FairBid placement target.
     */
    private val viewGroup = loadParams.viewGroup
    /**
     * Set only after a successful claim, so destroy never unregisters or destroys a placement
     * owned by another adapter whose load this one was refused.
     */
    private var isRegistered = false
    private val placementId = loadParams.placementId

    private val tag = "BannerAdapter"

    override fun load() {
        if (BannerManager.isAlreadyRegistered(placementId)) {
            XMediatorLogger.info(Category.fairBid) { "$tag OnLoad placementId: $placementId already registered" }
            // The reason is the lowercased enum name, "already_used"; no listener is registered
            // and no FairBid call is made.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(reason = Reason.ALREADY_USED.name.lowercase()))
            return
        }
        loadBanner()
    }

    private fun loadBanner() {
        XMediatorLogger.info(Category.fairBid) { "$tag loadBanner placementId: $placementId requesting" }
        view = viewGroup
        isRegistered = true
        // Registration comes before Banner.show, so callbacks BannerManager dispatches for this
        // placement find this listener.
        BannerManager.registerMediationListener(placementId, listener)
        Banner.show(placementId, getBannerOptions(), activity)
    }

    /**
     * Refresh is off, so each load shows a single ad and later impressions do not arrive
     * unannounced.
     */
    private fun getBannerOptions() = BannerOptions()
        .placeInContainer(viewGroup)
        .setRefreshMode(BannerOptions.RefreshMode.OFF)
        .withSize(bannerSize.toFairBidBannerSize())

    override fun destroy() {
        XMediatorLogger.info(Category.fairBid) { "$tag onDestroy placementId: $placementId | isRegistered: $isRegistered" }
        if (isRegistered) disposeBanner()
    }

    private fun disposeBanner() {
        BannerManager.unregisterMediationListener(placementId)
        // Unregistering first keeps callbacks from reaching this adapter once it is being torn
        // down.
        Banner.destroy(loadParams.placementId)
    }

    private val listener = object : FairBidCustomListener {

        override fun onAvailable(fairBidResult: FairBidResult.Success) {
            val lastImpressionData = BannerManager.getLastImpressionData(placementId)

            XMediatorLogger.info(Category.fairBid) { "$tag onAvailable placementId: $placementId impressionData: $lastImpressionData" }

            // Both checks must pass; for example, a net payout of 0.0 fails with
            // "invalid_impression_data" even when the v2 request ids match.
            if (lastImpressionData.netPayout > 0.0 && isValidImpression(fairBidResult, FairBidBannerBidderAdapter.lastBiddingImpressionData[placementId])) {
                loadListener?.onLoaded(fairBidResult.loadInfo)
                // The banner is already placed in the container at this point, so load and show
                // are reported together.
                showListener?.onShowed()
            } else {
                XMediatorLogger.info(Category.fairBid) { "$tag onAvailable placementId: $placementId invalid impression: $lastImpressionData result: $fairBidResult" }
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(reason = "invalid_impression_data".lowercase()))
            }
        }

        override fun onUnavailable(fairBidResult: FairBidResult.Error) {
            // The FairBid reason enum name is lowercased to form the error reason string.
            val reason = fairBidResult.reason.name.lowercase()
            XMediatorLogger.info(Category.fairBid) { "$tag onUnavailable placementId: $placementId reason: $reason" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(reason = reason))
        }

        // The placementId parameter shadows the adapter's field and is not used; every click is
        // forwarded.
        override fun onClick(placementId: String) {
            showListener?.onClicked()
        }
    }

    // With FairBid v2 the shown impression must match the one obtained while bidding.
    private fun isValidImpression(
        fairBidResult: FairBidResult.Success,
        impressionData: ImpressionData?
    ) = if (loadParams.isFairBidV2) {
        // Without stored bidding data, the right side is null, so the check fails unless the shown
        // impression's request id is also null.
        val isValidImpression = fairBidResult.impressionData.requestId == impressionData?.requestId
        XMediatorLogger.info(Category.fairBid) { "$tag isValidImpression $isValidImpression" }
        isValidImpression
    } else true
}
