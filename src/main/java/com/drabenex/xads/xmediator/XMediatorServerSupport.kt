/*
 * Connects the XMediator SDK to the ad core. init sets up toggles and a remote logger, then starts
 * the SDK with the user id, segmentation tags and placement ids. A toggle decides whether the
 * caller's callback runs on SDK completion or on mediation init, but an error always runs it at
 * completion. The embedded and fullscreen factories wrap XMediator adapter factories in the lazily
 * built configuration and apply only to the xmediator ad server.
 */
package com.drabenex.xads.xmediator

import android.app.Activity
import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.ServerSupportConfigurator
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.IEmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.EmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory
import com.drabenex.xads.xmediator.embedded.v1.XMediatorBannerAdAdapterFactory
import com.drabenex.xads.xmediator.fullscreen.XMediatorFullscreenAdAdapterFactory
import com.drabenex.xads.xmediator.tags.Toggles
import com.drabenex.xads.xmediator.tags.XMediatorSegmentation
import com.drabenex.xads.xmediator.tags.appendRemoteLogger
import com.drabenex.xmediator.core.api.XMediatorSdk
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.api.entities.buildCustomProperties
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

class XMediatorServerSupport(
    private val trackingService: TrackingService,
    private val appKey: String,
    private val userId: String,
    private val adUnitIds: Set<String>,
    private val debug: Boolean,
    configuratorV1: ServerSupportConfigurator.() -> Unit
) : ServerSupport {
    /**
     * Lazy, so the configurator is built and the caller's block applied when a factory is first
     * requested, not at construction.
     */
    private val configurationV1 by lazy {
        XMediatorServerConfigurator()
            .apply(configuratorV1)
    }
    /**
     * Constant true, so isReady reports true even before init has run.
     */
    private val readyToUse = true
    override val adServer = AdServer.xmediator
    override fun isReady(): Boolean = readyToUse

    override fun init(activity: Activity, initializationCallback: () -> Unit) {
        // Toggles must be set up first because the completion callbacks read them through
        // shouldAwaitMediationCallback.
        Toggles.initToggles(debug)
        XMediatorLogger.appendRemoteLogger(activity.applicationContext, appKey, userId)

        XMediatorSdk.initialize(
            context = activity,
            appKey = appKey,
            initSettings = buildInitSettings(),
            onComplete = { onInitComplete(it, initializationCallback) },
            onMediationInit = { onMediationInitComplete(initializationCallback) }
        )
    }

    /**
     * An error runs the callback whatever the toggle says. On success it runs here only when the
     * toggle is off; when the toggle is on, onMediationInitComplete runs it instead.
     */
    private fun onInitComplete(result: InitResult, initializationCallback: () -> Unit) {
        if (result is InitResult.Error) {
            initializationCallback()
        } else {
            if (!shouldAwaitMediationCallback()) {
                initializationCallback()
            }
        }
    }

    /**
     * Does something only when the toggle is on, mirroring the success branch of onInitComplete,
     * so that on success exactly one path runs the callback.
     */
    private fun onMediationInitComplete(initializationCallback: () -> Unit) {
        if (shouldAwaitMediationCallback()) {
            initializationCallback()
        }
    }

    private fun shouldAwaitMediationCallback() = Toggles.isAwaitMediationCallbackEnabled()

    /**
     * Both the verbose and test flags follow debug, and the segmentation tags are sent as a
     * string-set custom property named "tags".
     */
    private fun buildInitSettings() = InitSettings(
        userProperties = UserProperties(
            userId = userId,
            customProperties = buildCustomProperties {
                addStringSet(
                    name = "tags",
                    value = XMediatorSegmentation.tags
                )
            }
        ),
        placementIds = adUnitIds,
        clientVersion = "19.60.0",
        verbose = debug,
        test = debug
    )

    /**
     * Returns one factory whose banner adapter factory is passed through the embedded
     * configuration and which applies only when the ad server equals xmediator.
     */
    override fun createEmbeddedAdSpacesFactories(): List<IEmbeddedAdSpaceFactory> {
        return listOf(
            EmbeddedAdSpaceFactory(
                adAdapterFactory = configurationV1.applyEmbeddedConfiguration(
                    XMediatorBannerAdAdapterFactory(
                        trackingService,
                        debug
                    )
                ),
                applies = AdServer.xmediator::isEquals
            )
        )
    }

    /**
     * Each fullscreen adapter factory is run through configurationV1's fullscreen configuration
     * and then wrapped in a FullscreenAdSpaceFactory matched to the xmediator server.
     */
    override fun createFullscreenAdSpaceFactories(): List<FullscreenAdSpaceFactory> =
        listOf(
            XMediatorFullscreenAdAdapterFactory(
                trackingService,
                debug
            )
        )
            .map(configurationV1::applyFullscreenConfiguration)
            .map { FullscreenAdSpaceFactory(it, AdServer.xmediator::isEquals) }
}
