/*
 * Connects the Criteo SDK to the client bidder network interface. initialize parses params through
 * CriteoInitParams, can reset consent data, configures a Criteo.Builder, stores the built
 * instance, waits a delay and then applies child-directed tagging. The create methods wrap ad
 * units in CriteoBidderAdapter and apply the child-directed flag to the stored instance if there
 * is one. Called before initialize, they still return adapters but skip the tagging.
 */
package com.drabenex.xmediator.mediation.criteo

import android.app.Activity
import android.app.Application
import android.content.Context
import com.criteo.publisher.Criteo
import com.criteo.publisher.CriteoInitException
import com.criteo.publisher.model.AdSize
import com.criteo.publisher.model.BannerAdUnit
import com.criteo.publisher.model.InterstitialAdUnit
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.mediation.criteo.adapter.CriteoBidderAdapter
import com.drabenex.xmediator.mediation.criteo.entities.Consent
import com.drabenex.xmediator.mediation.criteo.entities.CriteoInitParams
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class XMediatorCriteoMediationNetwork : ClientBidderNetwork {

    /**
     * Set only in initializeCriteo. Null means Criteo has not been initialized. The atomic
     * reference lets concurrent coroutines read it without locking.
     */
    private val atomicCriteo = AtomicReference<Criteo?>(null)

    override suspend fun createBannerBidderAdapter(config: BannerBidderConfiguration):
        Either<AdapterLoadError, BidderAdapter> {
        val criteo = atomicCriteo.get()
        criteo?.let { setTagForChildDirected(it, config.consent.isChildDirected) }
        // The banner size is fixed at 320x50 whatever the config says. The slot's bid id becomes
        // the Criteo ad unit id.
        return success(CriteoBidderAdapter(BannerAdUnit(config.bidSlot.bidID, AdSize(320, 50)), config.consent))
    }

    override suspend fun createInterstitialBidderAdapter(config: BidderConfiguration):
        Either<AdapterLoadError, BidderAdapter> {
        val criteo = atomicCriteo.get()
        criteo?.let { setTagForChildDirected(it, config.consent.isChildDirected) }
        return success(CriteoBidderAdapter(InterstitialAdUnit(config.bidSlot.bidID), config.consent))
    }

    /** Criteo bids on no video. */
    override suspend fun createVideoBidderAdapter(config: BidderConfiguration):
        Either<AdapterLoadError, BidderAdapter> = error(AdapterLoadError.UnsupportedType)

    override suspend fun isInitialized(
        params: Map<String, Any?>,
        applicationContext: Context
    ): Either<AdapterLoadError, Boolean> {
        // Ignores params and context. It reports true as soon as builder.init() has returned, even
        // while the post-init delay is still running.
        return success(atomicCriteo.get() != null)
    }

    override suspend fun initialize(
        params: Map<String, Any?>,
        applicationContext: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        // Criteo.Builder needs an Application, so any other context type ends as an Initialization
        // error instead of a cast exception.
        val app = applicationContext as? Application ?: return error(AdapterLoadError.Initialization)
        // A parse error from invalid params is passed on unchanged.
        return when (val criteoInitParams = CriteoInitParams.create(params)) {
            is Either.Error -> error(criteoInitParams.error)
            is Either.Success -> initializeCriteo(app, criteoInitParams.value)
        }
    }

    private suspend fun initializeCriteo(
        application: Application,
        initParams: CriteoInitParams
    ): Either<AdapterLoadError.Initialization, Unit> {
        return try {
            resetConsent(application, initParams)
            val builder = Criteo.Builder(application, initParams.appId)
            builder.adUnits(initParams.bidSlots.toAdUnits())
            builder.debugLogsEnabled(initParams.verbose)
            setDoNotSell(builder, initParams.consent)
            // The instance is stored before the delay, so isInitialized and the create methods can
            // see it during the wait.
            atomicCriteo.set(builder.init())

            // give Criteo time to finish initializing before using it
            waitTimeForInit(initParams.initDelay ?: 200L)

            // Uses the init params' consent here. Each later adapter creation reapplies the flag
            // from that config's consent. A null flag leaves the SDK setting untouched.
            atomicCriteo.get()?.let { setTagForChildDirected(it, initParams.consent.isChildDirected) }
            success(Unit)
        } catch (exception: CriteoInitException) {
            error(AdapterLoadError.Initialization)
        }
    }

    private suspend fun resetConsent(application: Application, initParams: CriteoInitParams) {
        // Skipped when resetConsent is false. Otherwise the reset runs on the IO dispatcher so it
        // does not block the calling thread.
        if (initParams.resetConsent) withContext(Dispatchers.IO) {
            application.resetConsentData()
        }
    }

    private fun setDoNotSell(builder: Criteo.Builder, consent: Consent) {
        // A null doNotSell leaves the builder's US privacy opt-out unset.
        consent.doNotSell?.let { builder.usPrivacyOptOut(it) }
    }

    private fun setTagForChildDirected(criteo: Criteo, isChildDirected: Boolean?) {
        isChildDirected?.let { criteo.setTagForChildDirectedTreatment(it) }
    }

    /**
     * Suspends rather than blocks, so the initialize caller's thread stays free during the wait. A
     * missing initDelay gives 200 ms.
     */
    private suspend fun waitTimeForInit(time: Long) {
        delay(time)
    }
}
