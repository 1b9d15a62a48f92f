/*
 * Connects the BidMachine SDK to the mediation core, both as a client-side bidder network and as a
 * mediation network. initialize parses the params, stores the application context and configures
 * BidMachine. The bidder-adapter factories depend on that stored context and return
 * InvalidConfiguration until initialize has succeeded. The ad-adapter factories instead take an
 * already-auctioned BidMachine request out of the params, refresh consent and wrap the request in
 * the matching Stack adapter.
 */
package com.drabenex.xmediator.mediation.stack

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
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackBannerBidderAdapter
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackInterstitialBidderAdapter
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackVideoBidderAdapter
import com.drabenex.xmediator.mediation.stack.adapter.mediation.StackBannerAdapter
import com.drabenex.xmediator.mediation.stack.adapter.mediation.StackInterstitialAdapter
import com.drabenex.xmediator.mediation.stack.adapter.mediation.StackRewardedAdapter
import com.drabenex.xmediator.mediation.stack.entities.Consent
import com.drabenex.xmediator.mediation.stack.entities.StackInitParams
import com.drabenex.xmediator.mediation.stack.utils.Stack

import io.bidmachine.BidMachine
import io.bidmachine.TargetingParams
import io.bidmachine.banner.BannerRequest
import io.bidmachine.interstitial.InterstitialRequest
import io.bidmachine.rewarded.RewardedRequest

import java.lang.ref.WeakReference

internal class XMediatorStackMediationNetwork : ClientBidderNetwork, MediationNetwork {

    /**
     * This is set only by a successful initialize and stays null until then, which the bidder
     * factories treat as a configuration error.
     */
    private var context: Context? = null
    private var initialized = false

    override suspend fun isInitialized(
        params: Map<String, Any?>,
        applicationContext: Context
    ): Either<AdapterLoadError, Boolean> = BidMachine.isInitialized().success()

    override suspend fun initialize(
        params: Map<String, Any?>,
        applicationContext: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        // Invalid init params return the parse error straight away and leave the context and
        // BidMachine untouched.
        return when (val result = StackInitParams.create(params)) {
            is Either.Success -> {
                with(result.value) {
                    // The context must be stored before success is returned, because every bidder
                    // factory checks it.
                    context = applicationContext
                    initBidMachine(applicationContext, this)
                    Unit.success()
                }
            }
            is Either.Error -> result.error.error()
        }
    }

    /**
     * Returns InvalidConfiguration if initialize has not yet succeeded. Otherwise it builds a
     * banner bidder from the configured size, slot and consent.
     */
    override suspend fun createBannerBidderAdapter(config: BannerBidderConfiguration): Either<AdapterLoadError, BidderAdapter> {
        return if (context == null) {
            AdapterLoadError.InvalidConfiguration.error()
        } else {
            StackBannerBidderAdapter(config.bannerSize, config.bidSlot, context!!, config.consent).success()
        }
    }

    /**
     * Uses the same guard as the banner factory, and interstitial bidders need no size.
     */
    override suspend fun createInterstitialBidderAdapter(config: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> {
        return if (context == null) {
            AdapterLoadError.InvalidConfiguration.error()
        } else {
            StackInterstitialBidderAdapter(config.bidSlot, context!!, config.consent).success()
        }
    }

    /**
     * Video bidders take the same slot and consent as interstitials and differ only in the adapter
     * type.
     */
    override suspend fun createVideoBidderAdapter(config: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> {
        return if (context == null) {
            AdapterLoadError.InvalidConfiguration.error()
        } else {
            StackVideoBidderAdapter(config.bidSlot, context!!, config.consent).success()
        }
    }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // Consent from these params is pushed to BidMachine first, so it is updated even when the
        // request below is missing and the call fails.
        Stack.updateConsent(Consent.createFrom(params))

        // The winning request must be a BannerRequest stored under "banner_request", and a missing
        // key or any other type yields InvalidConfiguration.
        return when (val winner = params["banner_request"] as? BannerRequest) {
            null -> AdapterLoadError.InvalidConfiguration.error()
            else -> when (winner.auctionResult) {
                null -> AdapterLoadError.RequestFailed(message = "no_auction").error()
                else -> StackBannerAdapter(winner, application).success()
            }
        }
    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        Stack.updateConsent(Consent.createFrom(params))

        // Follows the same flow as createBannerAdapter, keyed by "interstitial_request" and
        // InterstitialRequest.
        return when (val winner = params["interstitial_request"] as? InterstitialRequest) {
            null -> AdapterLoadError.InvalidConfiguration.error()
            else -> when (winner.auctionResult) {
                null -> AdapterLoadError.RequestFailed(message = "no_auction").error()
                else -> StackInterstitialAdapter(winner, application).success()
            }
        }
    }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        Stack.updateConsent(Consent.createFrom(params))

        // Follows the same flow, keyed by "rewarded_request" and RewardedRequest.
        return when (val winner = params["rewarded_request"] as? RewardedRequest) {
            null -> AdapterLoadError.InvalidConfiguration.error()
            else -> when (winner.auctionResult) {
                null -> AdapterLoadError.RequestFailed(message = "no_auction").error()
                else -> StackRewardedAdapter(winner, application).success()
            }
        }
    }

    /**
     * BidMachine is initialized with the seller id first, and then test mode, logging and consent
     * are applied from the parsed init params.
     */
    private fun initBidMachine(applicationContext: Context, initParams: StackInitParams) {
        BidMachine.initialize(applicationContext, initParams.sellerId)
        BidMachine.setTestMode(initParams.test)
        BidMachine.setLoggingEnabled(initParams.verbose)
        Stack.updateConsent(initParams.consent)

        // Targeting params are set only when a store URL is present, and otherwise BidMachine's
        // targeting is left unchanged.
        initParams.storeUrl?.run {
            val params = TargetingParams()
            params.storeUrl = initParams.storeUrl
            BidMachine.setTargetingParams(params)
        }
    }

}
