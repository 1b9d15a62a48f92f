/*
 * Connects the APS SDK to the mediation core in two roles: bidder factories that fetch bids, and
 * banner, interstitial and rewarded factories that wrap a DTBAdResponse found in params. The
 * bidder factories return an Initialization error until AdRegistration reports it is initialized.
 * initialize also sets the companion state adCache and bannerDestroy through initToggles, and
 * createBannerAdapter reads adCache later, so the cache only takes effect after initialize has
 * run. Child-directed params stop initialize and the banner, interstitial and rewarded factories
 * with a coppa_not_supported error.
 */
package com.drabenex.xmediator.mediation.aps

import android.app.Activity
import android.app.Application
import android.content.Context
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.MRAIDPolicy
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.aps.adapter.bidder.ApsBidderBannerAdapter
import com.drabenex.xmediator.mediation.aps.adapter.bidder.ApsBidderInterstitialAdapter
import com.drabenex.xmediator.mediation.aps.adapter.bidder.ApsBidderVideoAdapter
import com.drabenex.xmediator.mediation.aps.adapter.mediation.ApsBannerAdapter
import com.drabenex.xmediator.mediation.aps.adapter.mediation.ApsFullscreenAdapter
import com.drabenex.xmediator.mediation.aps.entities.ApsInitParams
import com.drabenex.xmediator.mediation.aps.utils.AdCache
import com.drabenex.xmediator.mediation.aps.utils.aps
import java.lang.ref.WeakReference

/**
 * Instances hold no state of their own; adCache and bannerDestroy live in the companion, so every
 * instance shares them.
 */
class XMediatorApsMediationNetwork : ClientBidderNetwork, MediationNetwork {
    override suspend fun createBannerBidderAdapter(
        config: BannerBidderConfiguration
    ): Either<AdapterLoadError, BidderAdapter> {
        return if (AdRegistration.isInitialized())
            // The banner bidder receives the shared adCache, which stays null unless initialize
            // enabled the cache.
            success(ApsBidderBannerAdapter(config.bidSlot, config.bannerSize, config.consent, adCache))
        else
            error(AdapterLoadError.Initialization)
    }

    override suspend fun createInterstitialBidderAdapter(
        config: BidderConfiguration
    ): Either<AdapterLoadError, BidderAdapter> {
        return if (AdRegistration.isInitialized())
            // An interstitial slot with bid type VAST gets the video bidder; every other bid type
            // gets the interstitial bidder.
            if (config.bidSlot.bidType == BidType.VAST)
                success(ApsBidderVideoAdapter(config.bidSlot, config.consent))
            else
                success(ApsBidderInterstitialAdapter(config.bidSlot, config.consent))
        else
            error(AdapterLoadError.Initialization)
    }

    override suspend fun createVideoBidderAdapter(
        config: BidderConfiguration
    ): Either<AdapterLoadError, BidderAdapter> {
        return if (AdRegistration.isInitialized())
            success(ApsBidderVideoAdapter(config.bidSlot, config.consent))
        else
            error(AdapterLoadError.Initialization)
    }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        return when {
            // The child-directed check comes first, so such requests never reach the slot, context
            // or cache lookups.
            isChildDirected(params) -> requestFailed()
            else -> {
                // A missing or non-String slot id becomes null here.
                val slotId = params["key_slot_id"] as? String

                // The application is chosen whenever the adapter_aps_application_context key is
                // present, whatever its value; otherwise a cleared activity reference returns
                // MISSING_ACTIVITY before the cache is touched.
                val context: Context =
                    if (isApplicationContext(params))
                        application
                    else
                        activityWeakReference.get() ?: return missingActivityError()

                // With the cache enabled the response must come from the cache
                adCache
                    ?.let { cache ->
                        val cachedResponse = cache.pull(slotId ?: "")
                        XMediatorLogger.info(Category.aps) { "CreateBannerAdapter with AdCache " }
                        // With the cache enabled this branch always yields a success or an error,
                        // so the dtb_ad_response fallback below only runs when adCache is null; a
                        // cache miss fails with ALREADY_LOADED.
                        cachedResponse
                            ?.let { success(ApsBannerAdapter(context, it, slotId)) }
                            ?: error(AdapterLoadError.RequestFailed(errorName = "ALREADY_LOADED"))
                    }
                    ?: (params["dtb_ad_response"] as? DTBAdResponse)
                        ?.let { success(ApsBannerAdapter(context, it, slotId)) }
                    ?: error(AdapterLoadError.InvalidConfiguration)
            }
        }
    }

    /**
     * Interstitials are built by createRewardedAdapter, so both formats produce an
     * ApsFullscreenAdapter from the same params.
     */
    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ) =
        if (isChildDirected(params))
            requestFailed()
        else
            createRewardedAdapter(params, application, activityWeakReference)

    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ) =
        if (isChildDirected(params))
            requestFailed()
        else
            (params["dtb_ad_response"] as? DTBAdResponse)
                ?.let {
                    // The slot id may be null here; a missing or wrongly typed dtb_ad_response
                    // gives InvalidConfiguration instead.
                    success(
                        ApsFullscreenAdapter(
                            activityWeakReference,
                            it,
                            params["key_slot_id"] as? String
                        )
                    )
                }
                ?: error(AdapterLoadError.InvalidConfiguration)

    /**
     * Reports only the SDK's own state; params and context are not read.
     */
    override suspend fun isInitialized(params: Map<String, Any?>, applicationContext: Context) =
        success(AdRegistration.isInitialized())

    override suspend fun initialize(
        params: Map<String, Any?>,
        applicationContext: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> =
        if (isChildDirected(params))
            requestFailed()
        else {
            // Toggles are applied before the activity and params checks, so cache and
            // banner-destroy settings change even when initialize then fails.
            initToggles(params)
            activity.get()
                ?.let { currentActivity ->
                    XMediatorLogger.debug(Category.aps) { "Initializing Aps" }
                    // Bad params end here with the error from ApsInitParams.create, before any
                    // AdRegistration call.
                    when (val initParams = ApsInitParams.create(params)) {
                        is Either.Error -> error(initParams.error)
                        is Either.Success -> {
                            val value = initParams.value
                            // The SDK instance is obtained first with the app id and activity, and
                            // the logging, testing and MRAID settings are applied after it.
                            AdRegistration.getInstance(value.appId, currentActivity)
                            AdRegistration.enableLogging(value.verbose)
                            AdRegistration.enableTesting(value.test)
                            AdRegistration.setMRAIDPolicy(MRAIDPolicy.AUTO_DETECT)
                            success(Unit)
                        }
                    }
                }
                ?: missingActivityError()
        }

    private fun initToggles(params: Map<String, Any?>) {
        // Turning the toggle off on a later call does not clear a cache that already exists.
        if (isApsCacheEnabled(params)) {
            XMediatorLogger.debug(Category.aps) { "AdCache enabled" }
            if (adCache == null)
                // An existing cache is kept across repeated initialize calls, so responses it
                // holds are not lost.
                adCache = AdCache()
        }
        // Recomputed on every initialize: a missing key sets it to false even though the default
        // is true.
        bannerDestroy = isBannerDestroyEnabled(params)
    }

    private fun missingActivityError() =
        error(AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY"))

    private fun requestFailed() =
        error(
            AdapterLoadError.RequestFailed(
                100200,
                "coppa_not_supported",
                "Is child directed set to true but not supported by the network"
            )
        )

    /**
     * Only a Boolean true counts; a string "true" or any other value is treated as not child
     * directed.
     */
    private fun isChildDirected(params: Map<String, Any?>): Boolean =
        params["com_weldedor_xmediator_is_child_directed"] == true

    /**
     * A missing or non-Boolean value counts as disabled.
     */
    private fun isApsCacheEnabled(params: Map<String, Any?>): Boolean =
        params["adapter_aps_cache"] as? Boolean ?: false

    /**
     * Only presence matters, so even a false value selects the application context.
     */
    private fun isApplicationContext(params: Map<String, Any?>): Boolean =
        params.contains("adapter_aps_application_context")

    private fun isBannerDestroyEnabled(params: Map<String, Any?>): Boolean =
        params.contains("adapter_aps_banner_destroy")

    companion object {
        // Shared by every instance of this network in the process and created lazily by
        // initToggles.
        private var adCache: AdCache? = null
        // Stays true until the first initialize call; after that it reflects whether the
        // adapter_aps_banner_destroy key was present.
        internal var bannerDestroy: Boolean = true
    }
}
