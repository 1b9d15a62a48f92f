/*
 * Adapts the XMediator SDK to the app's Mediator interface: init suspends the caller until an SDK
 * callback signals readiness, and the load methods wrap each ad format in an XMediator-backed
 * object that shares this mediator's LifecycleService. The await-mediation toggle picks which
 * callback ends init: with it on, the mediation-init callback resumes; with it off, the completion
 * callback does. An error result resumes at completion whatever the toggle says.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.xmediator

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
import com.drabenex.xmediator.core.api.XMediatorSdk
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.api.entities.buildCustomProperties
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class XMediatorMediatorV2(
    private val lifecycleService: LifecycleService,
    private val activity: Activity,
    private val userId: String = "",
    private val xMediatorAppKey: String = "",
    private val adUnitIds: Set<String> = setOf(),
    private val debug: Boolean = false,
    private val toggleService: ToggleService,
) : Mediator {

    /**
     * Suspends until one of the two SDK callbacks resumes the continuation; init returns Unit even
     * when the SDK reports an error, so callers cannot tell failure from success here.
     */
    override suspend fun init(): Unit = suspendCancellableCoroutine { continuation ->
        val settings = buildInitSettings()
        XMediatorLogger.appendRemoteLogger(activity, xMediatorAppKey, userId)
        XMediatorSdk.initialize(
            context = activity,
            appKey = xMediatorAppKey,
            initSettings = settings,
            onComplete = { result ->
                onInitComplete(result, continuation)
            },
            onMediationInit = {
                onMediationInitComplete(continuation)
            }
        )
    }

    private fun onInitComplete(
        result: InitResult,
        continuation: CancellableContinuation<Unit>
    ) {
        AdsLogger.info("XMediatorMediator", "Init")
        // Errors resume at once regardless of the toggle, so a failed init does not wait for the
        // mediation callback.
        if (result is InitResult.Error) {
            continuation.resume(Unit)
        } else if (!shouldAwaitMediationCallback()) {
            // Success with the toggle off: completion is the signal that ends init.
            continuation.resume(Unit)
        }
    }

    private fun onMediationInitComplete(continuation: CancellableContinuation<Unit>) {
        AdsLogger.info("XMediatorMediator", "Mediation init complete")
        // With the toggle on, this is the resume point for a successful init; with it off,
        // onInitComplete has already resumed.
        if (shouldAwaitMediationCallback()) {
            continuation.resume(Unit)
        }
    }

    /**
     * Read on every callback rather than cached, so each callback sees the toggle's value at the
     * moment it runs.
     */
    private fun shouldAwaitMediationCallback(): Boolean {
        return toggleService.isAwaitMediationCallbackEnabled()
    }

    /**
     * Debug turns on both test and verbose mode; placements are the configured ad unit ids.
     */
    private fun buildInitSettings(): InitSettings {
        return InitSettings(
            test = debug,
            verbose = debug,
            placementIds = adUnitIds,
            userProperties = UserProperties(
                userId = userId,
                customProperties = buildCustomProperties {
                    // Tags are read when init builds the settings, so tags set on
                    // XMediatorSegmentation afterwards are not part of these user properties.
                    addStringSet("tags", XMediatorSegmentation.tags)
                }
            ),
            clientVersion = "19.60.0"
        )
    }

    override fun loadBannerView(
        adUnit: String,
        bannerEventListener: BannerEventListener,
        context: Context,
        prebidKeys: Map<String, String>,
    ): MediatedBannerView {
        // Throws IllegalStateException for a non-Activity context; the check also smart-casts
        // context to Activity for the constructor.
        check(context is Activity) { "An activity is needed to create a banner view." }
        return XMediatorMediatedBannerView(
            activity = context,
            adUnit = adUnit,
            bannerEventListener = bannerEventListener,
            lifecycleService = lifecycleService
        )
    }

    override fun loadRewarded(adUnit: String, context: Context): MediatedFullscreen {
        check(context is Activity) { "An activity is needed to create a rewarded." }
        return XMediatorMediatedRewardedVideo(
            adUnit = adUnit, activity = context,
            lifecycleService = lifecycleService,
            toggleService = toggleService
        )
    }

    override fun loadInterstitial(adUnit: String, context: Context): MediatedFullscreen {
        check(context is Activity) { "An activity is needed to create an interstitial." }
        return XMediatorMediatedInterstitial(
            adUnit = adUnit,
            activity = context,
            lifecycleService = lifecycleService,
            toggleService = toggleService
        )
    }

    override fun loadSurvey(adUnit: String, context: Context): MediatedFullscreen {
        // Surveys are not served by this mediator; a DummyMediatedFullscreen is returned instead
        // of throwing.
        return DummyMediatedFullscreen()
    }

    override val name: String
        get() = Name

    companion object {
        /**
         * Also written as the mediator value in XMediatorProperties event maps.
         */
        const val Name = "xmediator"
    }

}
