/*
 * Connects AdMob to the ad framework by building its embedded and fullscreen space factories and
 * running the Mobile Ads SDK start-up. init stores a callback, optionally disables mediation
 * adapter initialization, then calls MobileAds.initialize. The completion listener marks the
 * server ready, logs the adapters reported READY and fires the stored callback once. Each factory
 * list holds one AdMob factory, passed through the configurator's hooks and matched to the admob
 * server.
 */
package com.drabenex.ads.google.admob

import android.app.Activity

import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.EmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory
import com.drabenex.xads.logger.AdsLogger
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus

class AdmobServerSupport(
    private val trackingService: TrackingService,
    private val debug: Boolean,
    private val disableAdapterInitialization: Boolean,
    configurator: AdmobServerConfigurator.() -> Unit
) : ServerSupport {

    /**
     * The configurator lambda runs once, at construction, against a default configurator, whose
     * apply methods later decorate each factory.
     */
    private val configuration: DefaultAdmobServerConfigurator =
        DefaultAdmobServerConfigurator().also { configurator(it) }

    /**
     * Set only inside the SDK completion listener and never reset, so isReady stays false until
     * the first initialization completes.
     */
    private var readyToUse: Boolean = false

    override val adServer: AdServer = AdServer.admob

    private var initCount: Int = 0
    private var initializationCallback: (() -> Unit)? = null

    override fun isReady(): Boolean = readyToUse

    override fun init(activity: Activity, initializationCallback: () -> Unit) {
        // Stored before init starts so the completion listener can reach it. A second init call
        // before completion replaces the earlier callback.
        this.initializationCallback = initializationCallback
        init(activity)
    }

    override fun createEmbeddedAdSpacesFactories(): List<EmbeddedAdSpaceFactory> =
        listOf(AdmobEmbeddedAdAdapterFactory(trackingService, debug))
            .map { configuration.applyEmbeddedConfiguration(it) }
            .map { EmbeddedAdSpaceFactory(it, AdServer.admob::isEquals) }

    override fun createFullscreenAdSpaceFactories(): List<FullscreenAdSpaceFactory> =
        listOf(AdmobFullscreenAdAdapterFactory(trackingService, debug))
            .map { configuration.applyFullscreenConfiguration(it) }
            .map { FullscreenAdSpaceFactory(it, AdServer.admob::isEquals) }

    private fun init(activity: Activity) {
        AdsLogger.info("Admob", "===> Initializing")
        // Runs before MobileAds.initialize so the disable request is already in place when
        // start-up begins.
        checkAndDisableAdapterInitialization(activity)
        MobileAds.initialize(activity) { initializationStatus ->
            readyToUse = true
            // Counts completions across every init call and is only used in the log line.
            initCount++
            AdsLogger.info("Admob", "===> On initialization completion: $initCount")
            logReadyAdapters(initializationStatus)
            invokeInitializationCallback()
        }
    }

    private fun checkAndDisableAdapterInitialization(activity: Activity) {
        if (disableAdapterInitialization) {
            AdsLogger.debug("Admob", "===> Disable Mediation Adapter Initialization")
            MobileAds.disableMediationAdapterInitialization(activity)
        }
    }

    private fun logReadyAdapters(initializationStatus: InitializationStatus) {
        // Only entries in the READY state are logged and counted. For example, three adapters with
        // two READY produce two lines and "Ready adapters: 2".
        initializationStatus.adapterStatusMap
            .filterValues { adapterStatus ->
                adapterStatus.initializationState == AdapterStatus.State.READY
            }
            .also { statusMap ->
                statusMap.forEach { adapterStatus -> logAdapterStatus(adapterStatus) }
                AdsLogger.info("Admob", "Ready adapters: ${statusMap.count()}")
            }
    }

    private fun logAdapterStatus(adapterStatus: Map.Entry<String, AdapterStatus>) {
        with(adapterStatus) {
            AdsLogger.info(
                "Admob",
                "$key [status=${value.initializationState}, latency=${value.latency}, description=${value.description}]"
            )
        }
    }

    private fun invokeInitializationCallback() {
        initializationCallback?.invoke()
        // Cleared after invoking so a later completion with no new callback fires nothing.
        initializationCallback = null
    }
}
