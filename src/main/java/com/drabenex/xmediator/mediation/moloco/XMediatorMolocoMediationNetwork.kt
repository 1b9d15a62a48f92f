/*
 * Connects the Moloco SDK to the mediation layer, both as a server-side bidding network and as a
 * source of banner, interstitial and rewarded adapters. initialize parses the init params, keeps
 * the application context, and then waits for Moloco's init callback to report success or failure.
 * isInitialized asks the SDK directly. The bidder adapter fetches a bid token and bid request
 * endpoint on each request. Each format adapter is built from parsed load params, and invalid
 * params return their parse error instead of an adapter. SDK callbacks are turned into suspending
 * Either results through wrapCallback.
 */
package com.drabenex.xmediator.mediation.moloco

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.map
import com.drabenex.xmediator.core.domain.core.onError
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.moloco.adapter.mediation.MolocoBannerAdapter
import com.drabenex.xmediator.mediation.moloco.adapter.mediation.MolocoInterstitialAdapter
import com.drabenex.xmediator.mediation.moloco.adapter.mediation.MolocoRewardedAdapter
import com.drabenex.xmediator.mediation.moloco.entities.MolocoInitParams
import com.drabenex.xmediator.mediation.moloco.entities.MolocoLoadParams
import com.drabenex.xmediator.mediation.moloco.utils.moloco
import com.moloco.sdk.publisher.Initialization
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.publisher.Moloco
import java.lang.ref.WeakReference

class XMediatorMolocoMediationNetwork :
    ServerBidderNetwork, MediationNetwork {

    private var initialized = false
    private var context: Context? = null


    override suspend fun isInitialized(
        params: Map<String, Any?>,
        applicationContext: Context
    ): Either<AdapterLoadError, Boolean> {
        // This reports the SDK's own state, so it also reflects initialization done outside this
        // class; params and applicationContext are not used here.
        return success(Moloco.isInitialized())
    }

    override suspend fun initialize(
        params: Map<String, Any?>,
        applicationContext: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        // A parse failure returns its error at once, before the context is stored or the SDK is
        // called.
        val initParams = MolocoInitParams.create(params).onError { return error(it) }
        context = applicationContext

        return initMoloco(applicationContext, initParams)
    }

    /**
     * Banner, interstitial and video all get the same kind of bidder adapter, since the token and
     * endpoint requested from the SDK take no format argument.
     */
    override fun createBannerServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(createServerBidderAdapter())

    override fun createInterstitialServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(createServerBidderAdapter())

    override fun createVideoServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(createServerBidderAdapter())

    /**
     * Each call builds a new adapter with no state of its own; everything it returns is read from
     * the SDK when getServerParams runs.
     */
    private fun createServerBidderAdapter(): ServerBidderAdapter = object : ServerBidderAdapter {

        override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> =
            wrapCallback { continuation ->
                Moloco.getBidToken { auctionId ->
                    val bidEndpoint = Moloco.getBidRequestEndpoint()
                    // If either value is null or blank (for example a token of only spaces), the
                    // whole request fails with InvalidConfiguration rather than returning a
                    // partial map.
                    if (auctionId.isNullOrBlank() || bidEndpoint.isNullOrBlank()) {
                        XMediatorLogger.error(Category.moloco) {
                            "Invalid bid token or bid request endpoint. Token: $auctionId - BidRequest: $bidEndpoint"
                        }
                        continuation.resume(error(AdapterLoadError.InvalidConfiguration))
                    } else {
                        // The response carries exactly two entries: the bid token under buyer_uid
                        // and the endpoint under bid_request_url.
                        val stringMap: MutableMap<String, Any?> = HashMap()
                        stringMap["buyer_uid"] = auctionId
                        stringMap["bid_request_url"] = bidEndpoint

                        continuation.resume(success(ServerBidderAdapterResponse(stringMap)))
                    }
                }
            }
    }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // When parsing fails, map passes the error through and no adapter is built; on success the
        // banner adapter also receives the requested size.
        return MolocoLoadParams.createFrom(params).map { loadParams ->
            MolocoBannerAdapter(loadParams, bannerSize, activityWeakReference)
        }
    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        // Same flow as the banner case, without a size; the activity reference is handed to the
        // adapter as is.
        return MolocoLoadParams.createFrom(params).map { loadParams ->
            MolocoInterstitialAdapter(loadParams, activityWeakReference)
        }
    }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        // Same flow as the interstitial case, producing a rewarded adapter from the parsed params.
        return MolocoLoadParams.createFrom(params).map { loadParams ->
            MolocoRewardedAdapter(loadParams, activityWeakReference)
        }
    }

    /**
     * The SDK receives the app key and a MediationInfo built from the parsed name and version. Any
     * status other than SUCCESS becomes AdapterLoadError.Initialization, and the SDK's description
     * is logged.
     */
    private suspend fun initMoloco(
        applicationContext: Context,
        initParams: MolocoInitParams
    ): Either<AdapterLoadError, Unit> = wrapCallback { continuation ->
        Moloco.initialize(
            applicationContext,
            initParams.appKey,
            MediationInfo(initParams.name, initParams.version)
        ) { molocoInitStatus ->
            if (molocoInitStatus.initialization == Initialization.SUCCESS) {
                XMediatorLogger.debug(Category.moloco) { "Initialization: success" }
                // Each branch resumes the continuation exactly once, which ends the suspended
                // initialize call with this result.
                continuation.resume(success(Unit))
            } else {
                XMediatorLogger.error(Category.moloco) { "Initialization: error ${molocoInitStatus.description}" }
                continuation.resume(error(AdapterLoadError.Initialization))
            }
        }
    }
}
