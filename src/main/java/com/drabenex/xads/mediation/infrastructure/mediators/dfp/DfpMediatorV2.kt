/*
 * Adapts the Google Mobile Ads SDK to the Mediator interface. init suspends the caller until the
 * SDK reports that initialization is done, then logs the adapters that are ready. The banner,
 * rewarded and interstitial loaders build Dfp-specific ad objects that all share the injected
 * lifecycleService. Surveys are not served by this mediator, so loadSurvey hands back a dummy
 * fullscreen.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.dfp

import android.app.Activity
import android.content.Context
import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.mediation.domain.model.Mediator
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.domain.service.ToggleService
import com.drabenex.xads.mediation.infrastructure.mediators.DummyMediatedFullscreen
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class DfpMediatorV2(
    private val activity: Activity,
    private val togglesService: ToggleService,
    private val lifecycleService: LifecycleService
) : Mediator {

    companion object {
        const val Name = "dfp"
        const val TAG = "DfpMediator"
    }

    /**
     * The caller stays suspended until MobileAds calls the completion listener. Cancelling the
     * coroutine does not stop the SDK's own initialization, and a resume that arrives after
     * cancellation is ignored.
     */
    override suspend fun init() = suspendCancellableCoroutine { continuation ->
        MobileAds.disableMediationAdapterInitialization(activity)
        MobileAds.initialize(activity) {
            AdsLogger.info(TAG, "Init")
            logReadyAdapters(it)
            continuation.resume(Unit)
        }
    }

    private fun logReadyAdapters(it: InitializationStatus) {
        // Only adapters in the READY state get a detailed line, and entries in any other state are
        // skipped.
        it.adapterStatusMap.filterValues { status -> status.initializationState == AdapterStatus.State.READY }
            .forEach { adapterStatus ->
                logAdapterStatus(adapterStatus)
            }
        // The count covers ready adapters only: a status map of three entries with two READY logs
        // "Ready adapters: 2".
        AdsLogger.info(TAG, "Ready adapters: ${it.adapterStatusMap.filterValues { status -> status.initializationState == AdapterStatus.State.READY }.size}")
    }

    private fun logAdapterStatus(adapterStatus: Map.Entry<String, AdapterStatus>) {
        AdsLogger.info(
            TAG,
            "${adapterStatus.key} [" +
                    "status=${adapterStatus.value.initializationState}, " +
                    "latency=${adapterStatus.value.latency}, " +
                    "description=${adapterStatus.value.description}" +
                    "]"
        )
    }

    /**
     * prebidKeys is accepted but not passed on. The removeViewOnDestroy toggle is read at each
     * call, so a changed toggle applies to banners created afterwards.
     */
    override fun loadBannerView(
        adUnit: String,
        bannerEventListener: BannerEventListener,
        context: Context,
        prebidKeys: Map<String, String>
    ): MediatedBannerView = DfpMediatedBannerView(
        context,
        adUnit,
        bannerEventListener,
        removeBannerViewOnDestroy = togglesService.removeViewOnDestroyEnabled(),
        lifecycleService = lifecycleService
    )

    override fun loadRewarded(adUnit: String, context: Context): MediatedFullscreen = DfpMediatedRewardedVideo(adUnit, context, lifecycleService = lifecycleService)

    override fun loadInterstitial(adUnit: String, context: Context): MediatedFullscreen = DfpMediatedInterstitial(adUnit, context, lifecycleService = lifecycleService)

    override fun loadSurvey(adUnit: String, context: Context): MediatedFullscreen = DummyMediatedFullscreen()

    override val name get() = Name

}
