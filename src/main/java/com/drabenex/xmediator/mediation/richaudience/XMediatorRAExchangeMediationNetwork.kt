/*
 * Keeps the initialization state of a client-side bidder network and creates bidder adapters for
 * banner, interstitial and rewarded video slots. initialize records consent from the params,
 * parses the init params and, on success, builds a RequestProvider. The two nullable fields set
 * there are the only shared state. Every create method and isInitialized checks those fields
 * through isInitializationError, so initialize must succeed before any adapter can be built; until
 * then callers get AdapterLoadError.Initialization. Each adapter receives the same init params and
 * RequestProvider instances.
 */
package com.drabenex.xmediator.mediation.richaudience

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.fold
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.mediation.richaudience.bidder.RAExchangeBidderAdapter
import com.drabenex.xmediator.mediation.richaudience.domain.AdSize
import com.drabenex.xmediator.mediation.richaudience.domain.RaeContext
import com.drabenex.xmediator.mediation.richaudience.domain.entities.Consent
import com.drabenex.xmediator.mediation.richaudience.domain.entities.ConsentString
import com.drabenex.xmediator.mediation.richaudience.domain.entities.RichAudienceInitParams
import com.drabenex.xmediator.mediation.richaudience.domain.providers.RequestProvider
import com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo.DefaultAdvertingIdProvider
import com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo.DefaultRegulationsProvider
import com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo.DefaultSharedPreferencesProvider
import java.lang.ref.WeakReference

internal class XMediatorRAExchangeMediationNetwork : ClientBidderNetwork {

    /**
     * Both fields stay null until initialize succeeds, and this class never resets either one to
     * null.
     */
    private var requestProvider: RequestProvider? = null
    private var richAudienceInitParams: RichAudienceInitParams? = null

    /**
     * Banner requests carry exactly one size, taken from the configured banner size, and always
     * bid as MRAID.
     */
    override suspend fun createBannerBidderAdapter(config: BannerBidderConfiguration): Either<AdapterLoadError, BidderAdapter> {
        if (isInitializationError()) return error(AdapterLoadError.Initialization)

        return success(
            RAExchangeBidderAdapter(
                bidderConfiguration = config,
                genericRaeContext = RaeContext.GenericRaeContext(
                    genericSizes = listOf(AdSize(config.bannerSize.width, config.bannerSize.height)),
                    genericAdType = AdType.BANNER,
                    genericBidType = BidType.MRAID,
                ),
                richAudienceInitParams = richAudienceInitParams!!,
                requestProvider = requestProvider!!
            )
        )
    }

    /**
     * No sizes are sent for interstitials. The slot's bid type is used when it is set; otherwise
     * MRAID is used.
     */
    override suspend fun createInterstitialBidderAdapter(config: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> {
        if (isInitializationError()) return error(AdapterLoadError.Initialization)
        return success(
            RAExchangeBidderAdapter(
                bidderConfiguration = config,
                genericRaeContext = RaeContext.GenericRaeContext(
                    genericSizes = listOf(),
                    genericAdType = AdType.INTERSTITIAL,
                    genericBidType = config.bidSlot.bidType ?: BidType.MRAID
                ),
                richAudienceInitParams = richAudienceInitParams!!,
                requestProvider = requestProvider!!
            )
        )
    }

    /**
     * Video slots are requested as REWARDED and default to a VAST bid type when the slot names
     * none.
     */
    override suspend fun createVideoBidderAdapter(config: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> {
        if (isInitializationError()) return error(AdapterLoadError.Initialization)
        return success(
            RAExchangeBidderAdapter(
                bidderConfiguration = config,
                genericRaeContext = RaeContext.GenericRaeContext(
                    genericSizes = listOf(),
                    genericAdType = AdType.REWARDED,
                    genericBidType = config.bidSlot.bidType ?: BidType.VAST
                ),
                richAudienceInitParams = richAudienceInitParams!!,
                requestProvider = requestProvider!!
            )
        )
    }

    /**
     * Ignores its arguments and only reports whether an earlier initialize call left both fields
     * set.
     */
    override suspend fun isInitialized(
        params: Map<String, Any?>,
        applicationContext: Context,
    ): Either<AdapterLoadError, Boolean> {
        return success(!isInitializationError())
    }

    override suspend fun initialize(
        params: Map<String, Any?>,
        applicationContext: Context,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, Unit> {
        // Consent is recorded before parsing, so it still applies when parsing fails.
        Consent.update(params)
        // On error neither field changes, so a failed call after an earlier success keeps the
        // earlier state. On success the providers are built before the params are stored.
        return RichAudienceInitParams.create(params)
            .fold(
                onSuccess = {
                    initProviders(applicationContext)
                    richAudienceInitParams = it
                    success(Unit)
                },
                onError = { error(it) }
            )
    }

    private fun isInitializationError(): Boolean {
        return requestProvider == null || richAudienceInitParams == null
    }

    /**
     * Takes the application context so the stored RequestProvider does not hold on to the caller's
     * context, which may be an Activity.
     */
    private fun initProviders(context: Context) {
        val applicationContext = context.applicationContext
        val sharedPreferencesProvider = DefaultSharedPreferencesProvider(applicationContext)
        // The GDPR and CCPA values from shared preferences are read during initialization and
        // combined into one ConsentString for the regulations provider.
        val gdprConsent = sharedPreferencesProvider.gdprConsent
        val ccpaConsent = sharedPreferencesProvider.ccpaConsent
        val consentString = ConsentString(gdprConsent, ccpaConsent)

        val regulationsProvider = DefaultRegulationsProvider(consentString)
        // The advertising id fetch starts here, before the provider is handed to RequestProvider.
        val idfaProvider = DefaultAdvertingIdProvider()
            .apply { this.fetchAdvertisingId(applicationContext) }
        requestProvider = RequestProvider(
            context = applicationContext,
            regulationsProvider = regulationsProvider,
            idfaProvider = idfaProvider
        )
    }
}
