/*
 * Sets up the Google Mobile Ads SDK for the DFP ad server and builds the factories that create its
 * embedded and fullscreen ad spaces. The one-shot init overload stores a callback and then starts
 * the SDK. The SDK's completion lambda marks the server ready, logs the adapters that report
 * READY, and then fires and clears the stored callback. Both factory lists pair AdServer.dfp and
 * AdServer.aps_dfp with Prebid-backed adapter factories. Each factory is wrapped by the
 * configuration built once at construction, and building the factories does not check whether init
 * has finished.
 */
package com.drabenex.ads.google.dfp

import android.app.Activity
import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.ServerSupportConfigurator
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.EmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory
import com.drabenex.ads.prebid.PrebidService
import com.drabenex.xads.logger.AdsLogger
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus

class DfpServerSupport(
    private val trackingService: TrackingService,
    private val debug: Boolean = false,
    private val embeddedPrebidService: PrebidService,
    private val fullscreenPrebidService: PrebidService,
    configurator: ServerSupportConfigurator.() -> Unit = {}
) : ServerSupport {

    override val adServer = AdServer.dfp
    private var initialized: Boolean = false
    // Counts completion callbacks from MobileAds and is used only in the completion log message.
    private var initCount = 0
    // Holds the callback supplied to init until the next SDK completion. Calling init again before
    // that completion replaces the earlier callback.
    private var initializationCallback: (() -> Unit)? = null
    // The configurator lambda runs once here, against a fresh DefaultDfpServerConfigurator, and
    // the result wraps every factory this class builds.
    private val configuration = DefaultDfpServerConfigurator().apply(configurator)

    override fun init(activity: Activity, initializationCallback: (() -> Unit)) {
        // The callback is stored before the SDK is started so that the completion lambda can find
        // it.
        this.initializationCallback = initializationCallback
        init(activity)
    }

    override fun isReady(): Boolean = initialized

    override fun createEmbeddedAdSpacesFactories(): List<EmbeddedAdSpaceFactory> {
        val embeddedFactories = listOf(
                AdServer.dfp to PrebidEmbeddedAdAdapterFactory(
                        trackingService, debug, embeddedPrebidService
                ),
                AdServer.aps_dfp to PrebidEmbeddedAdAdapterFactory(
                        trackingService, debug, embeddedPrebidService
                )
        )

        // Each pair becomes a factory that matches spaces through server::isEquals, so the dfp and
        // aps_dfp spaces get separate, separately configured adapter factories.
        return embeddedFactories.map { (server, factory) ->
            EmbeddedAdSpaceFactory(
                    configuration.applyEmbeddedConfiguration(factory),
                    server::isEquals
            )
        }
    }


    override fun createFullscreenAdSpaceFactories(): List<FullscreenAdSpaceFactory> {
        val fullscreenFactories = listOf(
                AdServer.dfp to PrebidDfpFullscreenAdAdapterFactory(
                        fullscreenPrebidService, trackingService, debug
                ),
                AdServer.aps_dfp to PrebidDfpFullscreenAdAdapterFactory(
                        fullscreenPrebidService, trackingService, debug
                )
        )

        return fullscreenFactories.map { (server, factory) ->
            FullscreenAdSpaceFactory(
                    configuration.applyFullscreenConfiguration(factory),
                    server::isEquals
            )
        }
    }

    private fun init(activity: Activity) {
        AdsLogger.info("DFP", "===> Initializing")
        MobileAds.disableMediationAdapterInitialization(activity)
        // Completion is reported asynchronously, and initialized is set only inside this lambda,
        // so isReady stays false until the SDK has reported back.
        MobileAds.initialize(activity) { initializationStatus ->
            initialized = true
            initCount++
            AdsLogger.info("DFP", "===> On initialization completion: $initCount")
            logReadyAdapters(initializationStatus)
            invokeInitializationCallback()
        }
    }

    private fun logReadyAdapters(initializationStatus: InitializationStatus) {
        val adapterStatusMap = initializationStatus.adapterStatusMap

        val readyAdapters: MutableMap<String, AdapterStatus> = mutableMapOf()
        // Keeps only the adapters whose state is READY, so the logged count leaves out adapters
        // that are not ready.
        for ((key, value) in adapterStatusMap)
            if (value.initializationState == AdapterStatus.State.READY)
                readyAdapters[key] = value

        for (adapter in readyAdapters) logAdapterStatus(adapter)

        val readyAdapterCount = readyAdapters.size
        AdsLogger.info("DFP", "Ready adapters: $readyAdapterCount")
    }

    private fun logAdapterStatus(adapterStatus: Map.Entry<String, AdapterStatus>) {
        AdsLogger.info(
            "DFP",
            "${adapterStatus.key} [status=${adapterStatus.value.initializationState}, " +
                    "latency=${adapterStatus.value.latency}, " +
                    "description=${adapterStatus.value.description}]"
        )
    }

    private fun invokeInitializationCallback() {
        // Invokes the callback and then clears it, so any later completion runs no callback unless
        // init stores a new one.
        initializationCallback?.invoke()
        initializationCallback = null
    }

}
