/*
 * Sets up the ad SDK for a Unity host and hands out ad spaces to it. initialize wraps the
 * Unity-side suppliers, callback and tracking services in native adapters and builds the app,
 * prebid and mediation configuration. It then starts XAdsInitializer and keeps its AdProvider,
 * wrapped so that each space it returns is an AdSpaceSafe. The provide functions record an
 * AdSpaceConfiguration in a shared list and return a Unity space bound to that provider, so
 * initialize has to run first.
 */
package com.drabenex.ads.unity

import android.app.Activity
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.core.space.domain.tracking.ExternalTrackingService
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.domain.tracking.TrackingServiceDecorator
import com.drabenex.ads.core.utils.AdsUtil
import com.drabenex.ads.manager.domain.AdSpaceConfiguration
import com.drabenex.ads.unity.domain.JsonSerializer
import com.drabenex.ads.unity.infrastructure.GsonSerializer
import com.drabenex.builder.AppConfiguration
import com.drabenex.builder.PrebidConfiguration
import com.drabenex.builder.Suppliers
import com.drabenex.builder.UserInfoSupplier
import com.drabenex.builder.XAdMetricsHostSupplier
import com.drabenex.builder.XAdsConfigurations
import com.drabenex.builder.XAdsInitializer
import com.drabenex.tags.XTags
import java.util.concurrent.CountDownLatch
import kotlin.jvm.JvmStatic

object UnityAdapter {

    /**
     * Assigned only at the end of initialize; reading it earlier throws
     * UninitializedPropertyAccessException, which is why every provide call depends on initialize
     * having run.
     */
    private lateinit var adProvider: AdProvider

    /**
     * Grows by one entry per provide call; this same list instance is passed to
     * UnityDefaultAdManagerConfiguration in initialize.
     */
    private val adSpaceConfigurations = mutableListOf<AdSpaceConfiguration>()

    @JvmStatic
    fun initialize(
        activity: Activity,
        gameId: String,
        xMediatorAppKey: String,
        isDebug: Boolean,
        apsKey: String,
        criteoKey: String,
        trackingService: ExternalUnityTrackingService,
        bypassTrackingService: UnityTrackingService?,
        userIdSupplier: UnityUserIdSupplier,
        hostSupplier: UnityHostSupplier,
        tagsSupplier: UnityTagsSupplier,
        initializationCallback: UnityInitializationCallback
    ) {
        // Stored first because runOnUiThread later posts space creation to this activity.
        UnityContext.currentActivity = activity
        val userIdSupplierWrapper = UnityWrapperUserIdSupplier(userIdSupplier)
        val hostSupplierWrapper = UnityWrapperHostSupplier(hostSupplier)
        val tagsSupplierWrapper = UnityWrapperTagsSupplier(tagsSupplier)
        val serializer = GsonSerializer()
        // Receives the toggle set once XAdsInitializer signals completion through the lambda
        // passed to initialize below.
        val initialized = UnityWrapperInitialized(initializationCallback, serializer)
        // In debug mode both tracking services come back wrapped in TrackingServiceDecorator; the
        // bypass one is null when no bypass service was passed.
        val externalNativeTrackingService = getExternalNativeTrackingService(serializer, trackingService, isDebug)
        val bypassTrackingService1 = getBypassTrackingService(isDebug, serializer, bypassTrackingService)
        val suppliers = Suppliers(
            userIdSupplierWrapper,
            UnityUserInfoSupplier(tagsSupplierWrapper),
            hostSupplierWrapper,
            XAdMetricsHostSupplier(),
            UnityXTagsHostSupplier(isDebug)
        )
        val appConfiguration =
            AppConfiguration(
                gameId,
                AdsUtil.getAppVersion(activity)
            )
        // Empty keys become null before they reach PrebidConfiguration and XAdsConfigurations; for
        // example, criteoKey "" becomes null, while a non-empty key is passed unchanged.
        val prebidConfigurations = PrebidConfiguration(
            apsKey.nullIfEmpty(),
            criteoKey.nullIfEmpty()
        )
        val xAdsConfigurations =
            XAdsConfigurations(
                appConfiguration,
                prebidConfigurations,
                xMediatorAppKey.nullIfEmpty()
            )
        val xAdsInitializer = XAdsInitializer(
            UnityContext.applicationContext,
            suppliers,
            xAdsConfigurations,
            externalNativeTrackingService,
            bypassTrackingService1,
            adManagerConfigurationsDefault = UnityDefaultAdManagerConfiguration(adSpaceConfigurations),
            isDebug = isDebug
        )
        // The toggles are read from XTags when the completion callback fires, not at this point.
        xAdsInitializer.initialize(activity) { initialized.initialized(toggles()) }
        // This is the only assignment of adProvider, so the provide functions only ever see the
        // wrapped provider.
        adProvider = xAdsInitializer.adProvider.safeThread()
    }

    class UnityUserInfoSupplier(private val unityWrapperTagSupplier: UnityWrapperTagsSupplier) : UserInfoSupplier {
        override val tags: Set<String> get() {
            return unityWrapperTagSupplier.tags
        }

        /**
         * Always an empty string for Unity hosts; only the tags come from the Unity supplier.
         */
        override val eterAgent: String get() {
            return ""
        }
    }

    private fun getExternalNativeTrackingService(
        jsonSerializer: GsonSerializer,
        trackingService: ExternalUnityTrackingService,
        isDebug: Boolean
    ): ExternalTrackingService {
        val externalNativeTrackingServiceAdapter =
            ExternalNativeTrackingServiceAdapter(jsonSerializer, trackingService)
        return if (isDebug) {
            TrackingServiceDecorator(externalNativeTrackingServiceAdapter)
        } else {
            externalNativeTrackingServiceAdapter
        }
    }

    /**
     * When there is no "toggles" entry, the result is an empty set.
     */
    private fun toggles(): Set<String> = XTags
        .allTags()["toggles"] as Set<String>? ?: emptySet()

    @JvmStatic
    fun provideBanner(name: String, server: String, id: String, position: String): UnitySpace {
        adSpaceConfigurations.add(AdSpaceConfiguration(name, server, id, AdType.BANNER.type))
        // Only banners take a position, and only banners are built on the UI thread, with the
        // caller waiting until the space exists; the fullscreen spaces below are built on the
        // calling thread.
        return createSpaceOnUiThread { UnityEmbeddedSpace(adProvider, name, position) }
    }

    @JvmStatic
    fun provideInterstitial(name: String, server: String, id: String): UnitySpace {
        adSpaceConfigurations.add(AdSpaceConfiguration(name, server, id, AdType.INTERSTITIAL.type))
        return UnityFullScreenSpace(adProvider, name)
    }

    @JvmStatic
    fun provideRewardedVideo(name: String, server: String, id: String): UnitySpace {
        adSpaceConfigurations.add(AdSpaceConfiguration(name, server, id, AdType.VIDEO_REWARD.type))
        return UnityFullScreenSpace(adProvider, name)
    }

    private fun getBypassTrackingService(
        isDebug: Boolean,
        jsonSerializer: JsonSerializer,
        bypassTrackingService: UnityTrackingService?
    ): TrackingService? {
        // With no bypass service, XAdsInitializer receives null and no bypass tracker is created.
        return if (bypassTrackingService == null) null else {
            val nativeTrackingService = NativeTrackingServiceAdapter(bypassTrackingService, jsonSerializer)
            if (isDebug) {
                TrackingServiceDecorator(nativeTrackingService)
            } else {
                nativeTrackingService
            }
        }
    }

    // Wraps every ad space handed out by the provider in an AdSpaceSafe
    private fun AdProvider.safeThread(): AdProvider = object : AdProvider {
        override fun embedded(targetConfig: EmbeddedAdTargetConfig, adSpaceName: String): AdSpace {
            val embedded = this@safeThread.embedded(targetConfig, adSpaceName)
            return AdSpaceSafe(embedded)
        }

        override fun fullscreen(targetConfig: FullscreenAdTargetConfig, adSpaceName: String): AdSpace {
            val fullscreen = this@safeThread.fullscreen(targetConfig, adSpaceName)
            return AdSpaceSafe(fullscreen)
        }
    }

    private fun runOnUiThread(query: () -> Unit) {
        // Posts to the activity stored by initialize; Activity.runOnUiThread runs the block at
        // once when the caller is already on the UI thread.
        UnityContext.currentActivity.runOnUiThread { query() }
    }

    // Builds the space on the UI thread and blocks the caller until it is ready
    private fun createSpaceOnUiThread(query: () -> UnitySpace): UnitySpace {
        // Written inside the UI-thread lambda and read after await; the countDown/await pair makes
        // that write visible to the waiting caller.
        var space: UnitySpace? = null
        val latch = CountDownLatch(1)
        runOnUiThread {
            space = query()
            latch.countDown()
        }
        latch.await()
        // Non-null here because await returns only after the lambda has assigned space and counted
        // down.
        return space!!
    }

    /**
     * For example, "" becomes null and "abc" stays "abc".
     */
    private fun String.nullIfEmpty(): String? = ifEmpty { null }

}
