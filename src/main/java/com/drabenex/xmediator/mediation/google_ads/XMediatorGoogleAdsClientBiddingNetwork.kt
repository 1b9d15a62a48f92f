/*
 * Builds Google ads for client-side bidding in two phases. The bidder factories turn a
 * BidderConfiguration into a banner, interstitial or rewarded biddable ad. The plain adapter
 * factories later read such an ad back from the params map under "google-ad", together with
 * "google-placement-id", and wrap it in an adapter. Every factory reads the mutable
 * clientBiddingInitParams field, which initialize or isInitialized sets. The bidder factories fail
 * with AdapterLoadError.Initialization while that field is null, and each cache singleton is
 * passed only when its flag in the field is true.
 */
package com.drabenex.xmediator.mediation.google_ads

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
import com.drabenex.xmediator.mediation.google_ads.clientbidding.ClientBiddingInitParams
import com.drabenex.xmediator.mediation.google_ads.clientbidding.EcpmCalculator
import com.drabenex.xmediator.mediation.google_ads.clientbidding.GoogleAdsBannerBiddableAd
import com.drabenex.xmediator.mediation.google_ads.clientbidding.GoogleAdsInterstitialBiddableAd
import com.drabenex.xmediator.mediation.google_ads.clientbidding.GoogleAdsRewardedBiddableAd
import com.drabenex.xmediator.mediation.google_ads.clientbidding.adapter.GoogleAdsBannerBidderAdapter
import com.drabenex.xmediator.mediation.google_ads.clientbidding.adapter.GoogleAdsInterstitialBidderAdapter
import com.drabenex.xmediator.mediation.google_ads.clientbidding.adapter.GoogleAdsRewardedBidderAdapter
import com.drabenex.xmediator.mediation.google_ads.clientbidding.cache.GoogleAdsBannerAdViewCache
import com.drabenex.xmediator.mediation.google_ads.clientbidding.cache.GoogleAdsInterstitialAdCache
import com.drabenex.xmediator.mediation.google_ads.clientbidding.cache.GoogleAdsRewardedAdCache
import com.drabenex.xmediator.mediation.google_ads.domain.entities.Consent
import com.drabenex.xmediator.mediation.google_ads.domain.entities.GoogleLoadParams
import com.drabenex.xmediator.mediation.google_ads.infrastructure.AdStringServiceDefault
import com.drabenex.xmediator.mediation.google_ads.utils.GoogleLogger
import com.drabenex.xmediator.mediation.google_ads.utils.googleC2S
import com.drabenex.xmediator.mediation.google_ads.utils.setCOPPA

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers

/**
 * Acts both as a client bidder network that creates biddable ads and as a mediation network that
 * creates the adapters used to show them.
 */
class XMediatorGoogleAdsClientBiddingNetwork : ClientBidderNetwork, MediationNetwork {

    /**
     * Stays null until initialize or isInitialized runs, and each of those calls replaces it with
     * whatever ClientBiddingInitParams.from returns, null included, so a later failing parse turns
     * the bidder factories back into errors.
     */
    private var clientBiddingInitParams: ClientBiddingInitParams? = null

    /**
     * Needs no init params to succeed; they only decide whether the banner view cache is used, so
     * before initialization this returns an adapter without a cache.
     */
    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // Safe casts turn a missing key or a value of another type into null instead of throwing,
        // so a wrong map reaches the error branch below.
        val adUnitId = params["google-placement-id"] as? String
        // The value must be a GoogleAdsBannerBiddableAd, the type that createBannerBidderAdapter
        // builds; an interstitial or rewarded ad under this key fails the cast.
        val ad = params["google-ad"] as? GoogleAdsBannerBiddableAd

        if (adUnitId != null && ad != null) {
            // Comparing with true covers both a false flag and null init params, and in either
            // case the adapter gets no cache.
            val bannerCache = if (clientBiddingInitParams?.bannerCacheEnabled == true) {
                GoogleAdsBannerAdViewCache
            } else {
                null
            }
            return success(GoogleAdsBannerBidderAdapter(adUnitId, ad, bannerCache))
        }

        // This code is shared by all three adapter factories whenever either key is absent or of
        // the wrong type.
        return error(AdapterLoadError.RequestFailed(100001))
    }

    /**
     * Yields an Initialization error instead of building an ad when clientBiddingInitParams is
     * null.
     */
    override suspend fun createBannerBidderAdapter(config: BannerBidderConfiguration): Either<AdapterLoadError, BidderAdapter> =
        clientBiddingInitParams?.let {
            // Applies the child-directed flag from the init consent again before every bid, the
            // same call that initialize makes.
            it.initParams.consent.isChildDirected.setCOPPA()
            // The load params take their id from config.bidSlot.bidID, so the logger and ecpm
            // calculator below are tied to this bid.
            val params = createLoadParams(config)
            val logger = GoogleLogger.buildLogger(params, Category.googleC2S)
            // Reads the field again instead of it, but within this block both hold the same
            // non-null params.
            val bannerCache = if (clientBiddingInitParams?.bannerCacheEnabled == true) {
                GoogleAdsBannerAdViewCache
            } else {
                null
            }
            // The request resolver gets the "BAN" tag and an empty activity reference, and the
            // ad's work is dispatched on the main thread; isTest and the three ecpm flags decide
            // how EcpmCalculator prices the bid.
            success(
                GoogleAdsBannerBiddableAd(
                    context = it.applicationContext,
                    bidSlot = config.bidSlot,
                    adRequestResolver = AdRequestResolver(AdStringServiceDefault("BAN"), params, WeakReference(null)),
                    bannerSize = config.bannerSize,
                    params = params,
                    logger = logger,
                    ecpmCalculator = EcpmCalculator(
                        logger,
                        params.isTest,
                        it.calculateEcpmLegacyEnabled,
                        it.calculateEcpmRecursiveEnabled,
                        it.calculateEcpmRecursiveFallbackEnabled
                    ),
                    dispatcher = Dispatchers.Main,
                    bannerCache = bannerCache
                )
            )
        } ?: error(AdapterLoadError.Initialization)

    /**
     * Follows the same pattern as createBannerAdapter: both keys must be present, and the ad must
     * be a GoogleAdsInterstitialBiddableAd.
     */
    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        val adUnitId = params["google-placement-id"] as? String
        val ad = params["google-ad"] as? GoogleAdsInterstitialBiddableAd

        if (adUnitId != null && ad != null) {
            // With null init params this yields no cache rather than an error.
            val interstitialCache = if (clientBiddingInitParams?.interstitialCacheEnabled == true) {
                GoogleAdsInterstitialAdCache
            } else {
                null
            }
            return success(
                GoogleAdsInterstitialBidderAdapter(
                    adUnitId,
                    ad,
                    interstitialCache
                )
            )
        }

        return error(AdapterLoadError.RequestFailed(100001))
    }

    /**
     * Uses a block body with return inside let, but behaves like the banner and video bidder
     * factories: null init params give an Initialization error.
     */
    override suspend fun createInterstitialBidderAdapter(config: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> {
        clientBiddingInitParams?.let {
            it.initParams.consent.isChildDirected.setCOPPA()
            val params = createLoadParams(config)
            val logger = GoogleLogger.buildLogger(params, Category.googleC2S)
            return success(
                GoogleAdsInterstitialBiddableAd(
                    context = it.applicationContext,
                    bidSlot = config.bidSlot,
                    adRequestResolver = AdRequestResolver(AdStringServiceDefault("ITT"), params, WeakReference(null)),
                    logger = logger,
                    ecpmCalculator = EcpmCalculator(
                        logger,
                        params.isTest,
                        it.calculateEcpmLegacyEnabled,
                        it.calculateEcpmRecursiveEnabled,
                        it.calculateEcpmRecursiveFallbackEnabled
                    ),
                    dispatcher = Dispatchers.Main,
                    interstitialCache = if (it.interstitialCacheEnabled) {
                        // The interstitial cache singleton is handed to the biddable ad as well,
                        // when enabled, so both the bid and the later adapter can see the same
                        // cache.
                        GoogleAdsInterstitialAdCache
                    } else {
                        null
                    }
                )
            )
        } ?: return error(AdapterLoadError.Initialization)
    }

    /**
     * Differs from the other adapter factories only in passing the ad's own logger to the adapter.
     */
    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        val adUnitId = params["google-placement-id"] as? String
        val ad = params["google-ad"] as? GoogleAdsRewardedBiddableAd

        if (adUnitId != null && ad != null) {
            // Reusing the biddable ad's logger keeps the adapter's logs under the load params
            // built for that bid.
            val logger = ad.logger
            // As in the other adapter factories, a missing flag or missing init params means no
            // rewarded cache.
            val rewardedCache = if (clientBiddingInitParams?.rewardedCacheEnabled == true) {
                GoogleAdsRewardedAdCache
            } else {
                null
            }
            return success(
                GoogleAdsRewardedBidderAdapter(
                    adUnitId,
                    ad,
                    logger,
                    rewardedCache
                )
            )
        }

        return error(AdapterLoadError.RequestFailed(100001))
    }

    /**
     * Video bids are served with rewarded ads, and the request resolver gets the "REW" tag.
     */
    override suspend fun createVideoBidderAdapter(config: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> =
        clientBiddingInitParams?.let {
            it.initParams.consent.isChildDirected.setCOPPA()
            val params = createLoadParams(config)
            val logger = GoogleLogger.buildLogger(params, Category.googleC2S)
            success(
                GoogleAdsRewardedBiddableAd(
                    context = it.applicationContext,
                    bidSlot = config.bidSlot,
                    adRequestResolver = AdRequestResolver(AdStringServiceDefault("REW"), params, WeakReference(null)),
                    logger = logger,
                    ecpmCalculator = EcpmCalculator(
                        logger,
                        params.isTest,
                        it.calculateEcpmLegacyEnabled,
                        it.calculateEcpmRecursiveEnabled,
                        it.calculateEcpmRecursiveFallbackEnabled
                    ),
                    dispatcher = Dispatchers.Main,
                    rewardedCache = if (it.rewardedCacheEnabled) {
                        // Shares the rewarded cache singleton with GoogleAdsRewardedBidderAdapter,
                        // so the cache is present in both or in neither, depending on the same
                        // flag.
                        GoogleAdsRewardedAdCache
                    } else {
                        null
                    }
                )
            )
        } ?: error(AdapterLoadError.Initialization)

    /**
     * Stores the parsed params before initializing the SDK, so the bidder factories work
     * afterwards even when SingleInit reports an error.
     */
    override suspend fun initialize(
        params: Map<String, Any?>,
        applicationContext: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        // Parses on every call and overwrites any earlier value.
        clientBiddingInitParams = ClientBiddingInitParams.from(applicationContext, params)

        // Null parsed params skip SDK setup and return an Initialization error; otherwise the
        // result of SingleInit is returned unchanged.
        return clientBiddingInitParams?.let {
            // COPPA is set before SingleInit.initialize, so the SDK starts with the child-directed
            // setting already applied.
            it.initParams.consent.isChildDirected.setCOPPA()
            SingleInit.initialize(applicationContext, it.initParams)
        } ?: error(AdapterLoadError.Initialization)
    }

    /**
     * Also replaces the stored init params, which lets the bidder factories work when only this
     * method has run, although it never applies COPPA itself.
     */
    override suspend fun isInitialized(params: Map<String, Any?>, applicationContext: Context): Either<AdapterLoadError, Boolean> {
        clientBiddingInitParams = ClientBiddingInitParams.from(applicationContext, params)
        // The answer comes from SingleInit alone and does not depend on whether parsing the params
        // succeeded.
        return SingleInit.isInitialized()
    }

    // Falls back to the consent of the bidder configuration when none was given at initialization
    private fun createLoadParams(configuration: BidderConfiguration): GoogleLoadParams =
        GoogleLoadParams(
            id = configuration.bidSlot.bidID,
            test = clientBiddingInitParams?.test ?: false,
            partnerName = clientBiddingInitParams?.partnerName,
            consent = clientBiddingInitParams?.initParams?.consent ?: Consent(
                configuration.consent.hasUserConsent,
                configuration.consent.doNotSell,
                configuration.consent.isChildDirected,
                configuration.consent.economicArea,
                false
            ),
            mediationName = clientBiddingInitParams?.mediationName ?: "XMediator",
            blockDescendantsFocusability = clientBiddingInitParams?.blockDescendantsFocusability ?: false
        )
}
