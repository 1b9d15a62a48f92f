/*
 * A single entry point for showing ads. It sets up the ad dependencies through one of two start-up
 * paths, `init` or `initialize`, and then forwards banner and fullscreen requests to `BannerAPI`,
 * `FullscreenAPI` and `PreloaderAPI`. Both start-up paths set `isInitialized` and then run any
 * banner load that arrived before start-up. Banner loads made before start-up are not dropped: one
 * block is parked in `pendingShowBanner` and launched on the main scope once start-up finishes.
 * Fullscreen shows wrap the caller's lambdas in a `ShowFullscreenListener`, and they only proceed
 * if the weakly held lifecycle owner still exists.
 */
package com.drabenex.xads

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.tracker.domain.services.TrackingService
import com.drabenex.xads.banner.BannerAPI
import com.drabenex.xads.di.XAdsDI
import com.drabenex.xads.di.XAdsDIV2
import com.drabenex.xads.domain.Environment
import com.drabenex.xads.domain.ExternalTrackingService
import com.drabenex.xads.fullscreen.FullscreenAPI
import com.drabenex.xads.fullscreen.domain.action.ShowFullscreenListener
import com.drabenex.xads.infrastructure.service.XTagsTogglesService
import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.mediation.domain.context.XAdsMediationActivity
import com.drabenex.xads.preloader.PreloaderAPI
import java.lang.ref.WeakReference
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object XAds {
    /**
     * `MainScope` dispatches on the main thread, so queued banner loads touch their container
     * views there; this object never cancels the scope.
     */
    private val scope = MainScope()

    fun init(
        configuration: AdManagerConfiguration,
        mediatorsNames: List<String>,
        trackingService: TrackingService,
        activity: Activity
    ) {
        // Dependencies are injected before the initialize action is fetched and run. The flag is
        // set only after `execute` returns, so if that call throws, the flag stays false and the
        // queued banner stays parked.
        XAdsDI.inject(activity, configuration, mediatorsNames, trackingService)
        XAdsDI.provideInitializeAction().execute()
        isInitialized = true
        Sponsored.init()
        showPendingBanner()
    }

    /**
     * This slot holds at most one block. A second banner load made before start-up replaces the
     * first, so only the most recent queued load ever runs.
     */
    private var pendingShowBanner: (() -> Unit)? = null
    /**
     * Both start-up paths set this to true and nothing here sets it back. It gates whether banner
     * loads run at once or are queued.
     */
    var isInitialized: Boolean = false
    internal val togglesService = XTagsTogglesService()
    suspend fun initialize(
        activity: Activity,
        environment: Environment = Environment.Production,
        appId: String,
        xMediatorAppKey: String,
        appVersion: String,
        isTablet: Boolean,
        userId: String,
        normalizedUserId: String,
        tags: Set<String>,
        eterAgent: String,
        appTrackingService: ExternalTrackingService,
        notSampleableGameTrackingService: com.drabenex.xads.domain.TrackingService? = null,
        debug: Boolean,
        initCallback: () -> Unit = {},
    ) {
        XAdsDIV2.inject(
            activity = activity,
            userId = userId,
            normalizedUserId = normalizedUserId,
            appId = appId,
            xMediatorAppKey = xMediatorAppKey,
            appVersion = appVersion,
            tablet = isTablet,
            tags = tags,
            eterAgent = eterAgent,
            environment = environment,
            appTrackingService = appTrackingService,
            notSampleableGameTrackingService = notSampleableGameTrackingService,
            debug = debug,
        )
        // The steps run in the same order as `init`. `initCallback` is called last, after the
        // pending banner has been launched; because the block is only launched, it may not have
        // run yet when the callback fires.
        XAdsDIV2.provideXAdsInitializeAction().execute()
        isInitialized = true
        Sponsored.init()
        showPendingBanner()
        initCallback()
    }

    /**
     * The fullscreen show and load requests hold the lifecycle owner or activity through a
     * `WeakReference`, so a request that is kept around does not keep the screen alive.
     */
    class ShowInterstitialRequest(
        val spaceName: String,
        val lifecycleOwner: WeakReference<LifecycleOwner>,
        val extraProperties: Map<String, Any>? = null,
    )

    class ShowRewardedRequest(
        val spaceName: String,
        val lifecycleOwner: WeakReference<LifecycleOwner>,
        val extraProperties: Map<String, Any>? = null,
    )

    class ShowSurveyRequest(
        val spaceName: String,
        val lifecycleOwner: WeakReference<LifecycleOwner>,
        val extraProperties: Map<String, Any>? = null,
    )

    class LoadRewardedRequest(
        val spaceName: String,
        val activity: WeakReference<Activity>,
        val extraProperties: Map<String, Any>? = null,
    )

    class LoadInterstitialRequest(
        val spaceName: String,
        val activity: WeakReference<Activity>,
        val extraProperties: Map<String, Any>? = null,
    )

    /**
     * Banner requests hold strong references, and as data classes they compare equal when all of
     * their fields match.
     */
    data class ShowBannerRequest(
        val name: String,
        val containerView: ViewGroup,
        val lifeCycleOwner: LifecycleOwner,
        val extraProperties: Map<String, Any>? = null,
    )

    data class ClearBannerRequest(
        val name: String,
        val containerView: ViewGroup,
        val lifecycleOwner: LifecycleOwner,
    )

    data class LoadBannerRequest(
        val name: String,
        val containerView: ViewGroup,
        val lifeCycleOwner: LifecycleOwner,
        val extraProperties: Map<String, Any>? = null,
    )

    fun showBanner(showBannerRequest: ShowBannerRequest) {
        val bannerName = showBannerRequest.name
        val containerView = showBannerRequest.containerView
        val lifecycleOwner = showBannerRequest.lifeCycleOwner
        val extraProperties = showBannerRequest.extraProperties

        /**
         * If the SDK is not yet initialized, the load is queued, but the `BannerAPI.show` call
         * below still runs right away.
         */
        internalLoadBanner(bannerName, containerView, extraProperties)

        BannerAPI.show(
            name = bannerName,
            containerView = containerView,
            lifeCycleOwner = lifecycleOwner,
            extraProperties = extraProperties
        )
    }

    fun loadBanner(loadBannerRequest: LoadBannerRequest) {
        val bannerName = loadBannerRequest.name
        val containerView = loadBannerRequest.containerView
        val extraProperties = loadBannerRequest.extraProperties
        internalLoadBanner(bannerName, containerView, extraProperties)
    }

    private fun internalLoadBanner(
        bannerName: String,
        containerView: ViewGroup,
        extraProperties: Map<String, Any>?
    ) {
        // When already initialized, the load runs synchronously on the caller's thread. Otherwise
        // it goes through `runWhenInitialized` and is stored until start-up completes.
        if (isInitialized) {
            BannerAPI.load(bannerName, containerView, extraProperties)
        } else {
            runWhenInitialized {
                BannerAPI.load(bannerName, containerView, extraProperties)
            }
        }
    }

    /**
     * If initialized, the block is launched on the main scope and so runs later. If not, it
     * overwrites any previously parked block.
     */
    private fun runWhenInitialized(block: () -> Unit) {
        if (isInitialized) {
            scope.launch {
                block.invoke()
            }
        } else {
            pendingShowBanner = block
        }
    }

    /**
     * These checks are passed straight to `FullscreenAPI`; they neither trigger nor wait for a
     * load.
     */
    fun isRewardedWithPreloadReady(spaceName: String) = FullscreenAPI.isRewardedReady(spaceName)
    fun isInterstitialWithPreloadReady(spaceName: String) =
        FullscreenAPI.isInterstitialReady(spaceName)

    fun clearBanner(clearBannerRequest: ClearBannerRequest) {
        AdsLogger.d("Clear banner...")

        // The banner is looked up before its container is emptied. `removeAllViews` clears every
        // child of the container, including any views that did not come from this banner.
        val view = BannerAPI.get(
            name = clearBannerRequest.name,
            containerView = clearBannerRequest.containerView,
            lifeCycleOwner = clearBannerRequest.lifecycleOwner
        )
        clearBannerRequest.containerView.removeAllViews()
        view.clear()
    }

    fun createMediationActivity(activity: Activity) {
        XAdsMediationActivity.create(activity)
    }

    suspend fun createAndWaitMediationActivity(activity: Activity) {
        XAdsMediationActivity.createAndWait(activity)
    }

    private fun showPendingBanner() {
        // The block is copied into a local value so the launched coroutine keeps it even after the
        // field is nulled below.
        val pendingBlock = pendingShowBanner

        if (pendingBlock != null) {
            scope.launch {
                pendingBlock.invoke()
            }
        }

        // The field is cleared whether or not a block was present, so each queued block runs at
        // most once.
        pendingShowBanner = null
    }

    fun showRewarded(
        showRewardedRequest: ShowRewardedRequest,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        onCanceled: () -> Unit,
        loadSuccess: () -> Unit
    ) {
        // If the lifecycle owner has already been collected, nothing is shown and none of the
        // callbacks, including `loadSuccess`, is invoked.
        showRewardedRequest.lifecycleOwner.get()?.let {
            FullscreenAPI.showRewarded(
                spaceName = showRewardedRequest.spaceName,
                rewardShowListener = object : ShowFullscreenListener {
                    override fun onSuccess() {
                        onSuccess.invoke()
                        notifyWhenAnyRewardedWasLoaded()
                    }

                    override fun onFailedToShow() {
                        onError.invoke()
                        notifyWhenAnyRewardedWasLoaded()
                    }

                    override fun onCanceled() {
                        onCanceled.invoke()
                        notifyWhenAnyRewardedWasLoaded()
                    }

                    // This runs after every outcome: success, failure or cancel. The toggle is
                    // read when the outcome arrives, not when the show starts; if it is on,
                    // `loadSuccess` is handed to the preloader, which decides when to invoke it.
                    private fun notifyWhenAnyRewardedWasLoaded() {
                        if (togglesService.isRewardedLoadNotificationEnabled()) {
                            doWhenAnyRewardedWasLoaded(loadSuccess)
                        }
                    }
                },
                extraProperties = showRewardedRequest.extraProperties,
                lifecycleOwner = it
            )
        }
    }

    fun showInterstitial(
        showInterstitialRequest: ShowInterstitialRequest,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        onCanceled: () -> Unit,
    ) {
        showInterstitialRequest
            .lifecycleOwner.get()?.let {
                // The interstitial listener maps each outcome one-to-one to the caller's lambda.
                // Unlike the rewarded path, it registers no follow-up load notification.
                FullscreenAPI.showInterstitial(
                    spaceName = showInterstitialRequest.spaceName,
                    showFullscreenListener = object : ShowFullscreenListener {
                        override fun onSuccess() {
                            onSuccess.invoke()
                        }

                        override fun onFailedToShow() {
                            onError.invoke()
                        }

                        override fun onCanceled() {
                            onCanceled.invoke()
                        }
                    },
                    extraProperties = showInterstitialRequest.extraProperties,
                    lifecycleOwner = it
                )
            }
    }

    fun showSurvey(
        showSurveyRequest: ShowSurveyRequest,
        onShowSuccess: () -> Unit,
        onShowError: () -> Unit,
        onShowCancel: () -> Unit
    ) {
        showSurveyRequest
            .lifecycleOwner.get()?.let {
                // The survey path has the same shape as the interstitial one. If the owner has
                // been collected, the call does nothing and no callback fires.
                FullscreenAPI.showSurvey(
                    spaceName = showSurveyRequest.spaceName,
                    surveyShowListener = object : ShowFullscreenListener {
                        override fun onSuccess() {
                            onShowSuccess.invoke()
                        }

                        override fun onFailedToShow() {
                            onShowError.invoke()
                        }

                        override fun onCanceled() {
                            onShowCancel.invoke()
                        }
                    },
                    extraProperties = showSurveyRequest.extraProperties,
                    lifecycleOwner = it
                )
            }
    }

    /**
     * This is public and is also the hook the rewarded listener uses after each show outcome.
     */
    fun doWhenAnyRewardedWasLoaded(completion: () -> Unit) {
        PreloaderAPI.doWhenAnyRewardedWasLoaded(completion)
    }

    /**
     * As a `fun interface` with a single method, it can be supplied as a lambda through SAM
     * conversion.
     */
    fun interface AdAvailabilityListener {
        fun adAvailable()
    }
}
