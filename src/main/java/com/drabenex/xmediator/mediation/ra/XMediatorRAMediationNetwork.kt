/*
 * Connects the mediation SDK to one client-side bidding network. initialize parses the network
 * params, stores them, and reads the advertising ID and user agent. The create*BidderAdapter
 * methods then build display or video bidder adapters from that shared state. Each factory returns
 * an Initialization error until initialize has succeeded. A child-directed request is refused with
 * the same RequestFailed error, whether it arrives at initialization or with a single ad.
 */
package com.drabenex.xmediator.mediation.ra

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.mediation.ra.api.deviceinfo.AdvertisingIdRetriever
import com.drabenex.xmediator.mediation.ra.api.deviceinfo.UserAgentRetriever
import com.drabenex.xmediator.mediation.ra.bidder.RABidderDisplayAdapter
import com.drabenex.xmediator.mediation.ra.bidder.RABidderVideoAdapter
import com.drabenex.xmediator.mediation.ra.entities.Consent
import com.drabenex.xmediator.mediation.ra.entities.RichAudienceInitParams
import java.lang.ref.WeakReference

class XMediatorRAMediationNetwork : ClientBidderNetwork {

    /**
     * One retriever is shared by every adapter built here, and initialize calls its fetch once on
     * the application context.
     */
    private val advertisingIdRetriever = AdvertisingIdRetriever()
    /**
     * Null until initialize runs, and adapters receive an empty string in its place while it is
     * null.
     */
    private var userAgent: String? = null
    /**
     * Non-null means initialize succeeded, and its test flag becomes the preview mode of each
     * adapter.
     */
    private var initParams: RichAudienceInitParams? = null

    /**
     * Only reports whether params were stored; the given params and context are ignored.
     */
    override suspend fun isInitialized(
        params: Map<String, Any?>,
        applicationContext: Context
    ): Either<AdapterLoadError, Boolean> = success(initParams != null)

    override suspend fun initialize(
        params: Map<String, Any?>,
        applicationContext: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        // Consent is checked before any params are parsed, so a child-directed call fails without
        // touching stored state.
        val consent = Consent.createFrom(params)
        return if (consent.isChildDirected == true) {
            requestFailed()
        } else {
            when (val result = RichAudienceInitParams.create(params)) {
                is Either.Error -> error(result.error)
                is Either.Success -> {
                    // Stored before the device info is read, so from this point the factories no
                    // longer return the Initialization error.
                    this.initParams = result.value
                    advertisingIdRetriever.fetchAdvertisingId(applicationContext)
                    userAgent = UserAgentRetriever().retrieve(applicationContext)
                    success(Unit)
                }
            }
        }
    }

    /**
     * A VAST slot gets the video adapter, and every other bid type gets a display adapter fixed at
     * 320 by 480.
     */
    override suspend fun createInterstitialBidderAdapter(config: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> = when {

        initParams == null -> error(AdapterLoadError.Initialization)
        config.consent.isChildDirected == true -> requestFailed()
        config.bidSlot.bidType == BidType.VAST -> success(
            RABidderVideoAdapter(
                bidSlot = config.bidSlot,
                advertisingIdRetriever = advertisingIdRetriever,
                userAgent = userAgent ?: "",
                isPreview = initParams!!.test
            )
        )

        else -> success(
            RABidderDisplayAdapter(
                bidSlot = config.bidSlot,
                bidWidth = 320,
                bidHeight = 480,
                advertisingIdRetriever = advertisingIdRetriever,
                userAgent = userAgent ?: "",
                isPreview = initParams!!.test
            )
        )
    }

    /**
     * Always builds a video adapter, whatever the bid type of the slot.
     */
    override suspend fun createVideoBidderAdapter(config: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> = when {
        initParams == null -> error(AdapterLoadError.Initialization)
        config.consent.isChildDirected == true -> requestFailed()
        else -> success(
            RABidderVideoAdapter(
                bidSlot = config.bidSlot,
                advertisingIdRetriever = advertisingIdRetriever,
                userAgent = userAgent ?: "",
                isPreview = initParams!!.test
            )
        )
    }

    /**
     * Display size comes from the requested banner; for example, a 320x50 banner bids at 320 by
     * 50.
     */
    override suspend fun createBannerBidderAdapter(config: BannerBidderConfiguration): Either<AdapterLoadError, BidderAdapter> = when {

        initParams == null -> error(AdapterLoadError.Initialization)
        config.consent.isChildDirected == true -> requestFailed()
        else -> success(
            RABidderDisplayAdapter(
                bidSlot = config.bidSlot,
                bidWidth = config.bannerSize.width,
                bidHeight = config.bannerSize.height,
                advertisingIdRetriever = advertisingIdRetriever,
                userAgent = userAgent ?: "",
                isPreview = initParams!!.test
            )
        )
    }

    /**
     * Shared refusal returned by initialize and by each factory; its Nothing value type fits any
     * success type.
     */
    private fun requestFailed(): Either<AdapterLoadError, Nothing> = error(
        AdapterLoadError.RequestFailed(
            100200,
            "coppa_not_supported",
            "Is child directed set to true but not supported by the network"
        )
    )
}
