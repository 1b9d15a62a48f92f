/*
 * Adapts AppLovin MAX to both the waterfall MediationNetwork contract and client-side bidding.
 * Init and readiness checks parse params with AppLovinInitParams.createFromMAX and delegate to the
 * shared ApplovinInitializer. Waterfall create methods parse with MaxParamParser and wrap the
 * result in a Max adapter, while bidder create methods wrap a MaxBiddable ad in
 * MaxClientBidderAdapter. Companion state ties these together: the latest Activity reference,
 * recorded by initialize and every waterfall create call, is what the bidder methods and context
 * resolution depend on. A bidder adapter can therefore only be made after one of those calls has
 * left a live Activity.
 */
package com.drabenex.xmediator.mediation.applovin

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.mediation.applovin.max.MaxBannerAdapter
import com.drabenex.xmediator.mediation.applovin.max.MaxInterstitialAdapter
import com.drabenex.xmediator.mediation.applovin.max.MaxParamParser
import com.drabenex.xmediator.mediation.applovin.max.MaxRewardedAdapter
import com.drabenex.xmediator.mediation.applovin.max.bidder.MaxBiddableBanner
import com.drabenex.xmediator.mediation.applovin.max.bidder.MaxBiddableInterstitial
import com.drabenex.xmediator.mediation.applovin.max.bidder.MaxBiddableRewarded
import com.drabenex.xmediator.mediation.applovin.max.bidder.MaxClientBidderAdapter
import com.drabenex.xmediator.mediation.applovin.utils.max
import java.lang.ref.WeakReference

class XMediatorMaxMediationNetwork : ClientBidderNetwork, MediationNetwork {
    companion object {
        const val NO_ECPM_ERROR = 100002
        /**
         * Replaced on initialize and each waterfall create call, never by the bidder methods; as a
         * WeakReference it can read as null once the Activity is collected.
         */
        private var activityWeak: WeakReference<Activity>? = null

        // Execute destroy methods on banner.
        internal var destroyBanner: Boolean = false

        // Execute destroy methods on fullscreen.
        internal var destroyFulllscreen: Boolean = false
    }

    override suspend fun isInitialized(
        params: Map<String, Any?>,
        applicationContext: Context
    ): Either<AdapterLoadError, Boolean> {
        // Unlike the AppLovin network, toggles are refreshed here too, so even a readiness check
        // overwrites destroyBanner and destroyFulllscreen.
        configToggles(params)
        return when (val initParams = AppLovinInitParams.createFromMAX(params as? Map<String, String>)) {
            is Either.Error -> error(initParams.error)
            is Either.Success -> ApplovinInitializer.isInitialized(initParams.value)
        }
    }

    override suspend fun initialize(
        params: Map<String, Any?>,
        applicationContext: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        // Stored first so that resolveContext below and any later bidder call can use this
        // Activity.
        activityWeak = activity
        configToggles(params)
        // Consent and initialization both receive the Activity while it is alive and fall back to
        // the application context otherwise.
        ApplovinInitializer.updateConsent(params, resolveContext(applicationContext), Category.max)
        return when (val initParams = AppLovinInitParams.createFromMAX(params as? Map<String, String>)) {
            is Either.Error -> error(initParams.error)
            is Either.Success -> {
                ApplovinInitializer.initialize(resolveContext(applicationContext), initParams.value)
                success(Unit)
            }
        }
    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        // Each create call refreshes the stored Activity, which keeps bidder creation possible
        // after the Activity changes.
        activityWeak = activityWeakReference
        ApplovinInitializer.updateConsent(params, resolveContext(application), Category.max)
        return when (val adapterParams = MaxParamParser.toInterstitialParams(params)) {
            is Either.Error -> error(adapterParams.error)
            is Either.Success -> success(MaxInterstitialAdapter(adapterParams.value))
        }
    }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        activityWeak = activityWeakReference
        ApplovinInitializer.updateConsent(params, resolveContext(application), Category.max)
        return when (val adapterParams = MaxParamParser.toRewardedParams(params)) {
            is Either.Error -> error(adapterParams.error)
            is Either.Success -> success(MaxRewardedAdapter(adapterParams.value))
        }
    }

    override suspend fun createVideoBidderAdapter(config: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> {
        // Returns from inside let when the Activity is alive; config.bidSlot is handed to the
        // wrapper alongside the biddable ad.
        resolveActivityContext()?.let { activity ->
            return success(MaxBiddableRewarded(config, activity).let { MaxClientBidderAdapter(it, config.bidSlot) })
        }
        // Reached when no Activity was ever recorded or it has been collected, for example when
        // bidding runs before initialize or any waterfall create call.
        return error(AdapterLoadError.RequestFailed(null, "MISSING_ACTIVITY"))
    }

    override suspend fun createInterstitialBidderAdapter(config: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> {
        resolveActivityContext()?.let { activity ->
            return success(MaxBiddableInterstitial(config, activity).let { MaxClientBidderAdapter(it, config.bidSlot) })
        }
        return error(AdapterLoadError.RequestFailed(null, "MISSING_ACTIVITY"))
    }

    override suspend fun createBannerBidderAdapter(config: BannerBidderConfiguration): Either<AdapterLoadError, BidderAdapter> {
        resolveActivityContext()?.let { activity ->
            return success(MaxBiddableBanner(config, activity).let { MaxClientBidderAdapter(it, config.bidSlot) })
        }
        return error(AdapterLoadError.RequestFailed(null, "MISSING_ACTIVITY"))
    }

    /**
     * Parses params and creates a network adapter using those params.
     */
    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        activityWeak = activityWeakReference
        ApplovinInitializer.updateConsent(params, resolveContext(application), Category.max)
        return when (val adapterParams = MaxParamParser.toBannerParams(params)) {
            is Either.Error -> error(adapterParams.error)
            is Either.Success -> success(MaxBannerAdapter(adapterParams.value))
        }
    }

    private fun resolveActivityContext() = activityWeak?.get()

    /**
     * Example: with activityWeak unset, the given application context comes back; after initialize
     * with a live Activity, that Activity is returned instead.
     */
    private fun resolveContext(applicationContext: Context): Context = activityWeak?.get() ?: applicationContext

    private fun configToggles(params: Map<String, Any?>) {
        // Presence only: "adapter_max_destroy_banner" mapped to any value, even "false", sets
        // true, and a later call whose params omit it sets false.
        destroyBanner = params.containsKey("adapter_max_destroy_banner")
        destroyFulllscreen = params.containsKey("adapter_max_destroy_fullscreen")
    }
}
