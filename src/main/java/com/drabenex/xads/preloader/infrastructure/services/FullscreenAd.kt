/*
 * Wraps a mediated fullscreen ad so the preloader can load it as a suspend call, track its load
 * lifecycle and learn when it has been used up. The suspending load turns the mediation listener
 * into a single resume. Success records the eCPM and emits a Load event, while failure emits
 * FailedToLoad and throws. Every tracked event merges the SDK properties with load_tries and type
 * from the configuration, dropping null values. Showing forwards each callback to the caller and,
 * on fail, close or cancel, notifies the consumed listener and then detaches it.
 */
package com.drabenex.xads.preloader.infrastructure.services

import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.mediation.domain.model.FullscreenLoadEventListener
import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.preloader.domain.action.TrackEventAction
import com.drabenex.xads.preloader.domain.model.PreloadConfiguration
import com.drabenex.xads.preloader.domain.model.TrackingEvent
import com.drabenex.xads.preloader.domain.services.Ad
import com.drabenex.xads.preloader.domain.services.AdConsumedListener
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

internal class FullscreenAd(
    private val mediatedFullscreen: MediatedFullscreen,
    private val config: PreloadConfiguration,
    private val trackEvent: TrackEventAction
) : Ad {

    override val configuration: PreloadConfiguration
        get() = config

    /**
     * Reads 0 until a successful suspending load parses estimated_ecpm, and stays 0 when that
     * value is missing or not a number; for example "1.25" gives 1.25F.
     */
    override val ecpm: Float get() = internalEcpm ?: 0F

    private var adConsumedListener: AdConsumedListener? = null

    private var internalEcpm: Float? = null

    override fun setConsumedListener(listener: AdConsumedListener?) {
        adConsumedListener = listener
    }

    override suspend fun load() = suspendCancellableCoroutine<Unit> { continuation ->
        mediatedFullscreen.load(object : FullscreenLoadEventListener {
            override fun onLoaded(properties: Map<String, Any?>) {
                // The value is parsed from its string form, so numeric and text values both work;
                // anything unparsable leaves the eCPM null.
                internalEcpm = properties["estimated_ecpm"]?.toString()?.toFloatOrNull()
                AdsLogger.i("Ad Loaded ecpm $internalEcpm properties $properties ")
                // With map plus, the configuration's load_tries and type overwrite any SDK entries
                // that have the same keys.
                trackEvent.execute(TrackingEvent.Load((properties + getProperties(config)).nonNull()))
                continuation.resume(Unit)
            }

            override fun onFailedToLoad(properties: Map<String, Any?>) {
                AdsLogger.i("Ad Failed properties $properties ")
                trackEvent.execute(TrackingEvent.FailedToLoad((properties + getProperties(config)).nonNull()))
                // Resuming with FailToLoadException makes the suspending load throw to its caller;
                // request and prebid events only track and never resume.
                continuation.resumeWithException(Ad.FailToLoadException())
            }

            override fun onRequested(properties: Map<String, Any?>) {
                trackEvent.execute(TrackingEvent.Request((properties + getProperties(config)).nonNull()))
            }

            override fun onPrebid(properties: Map<String, Any?>) {
                trackEvent.execute(TrackingEvent.Prebid((properties + getProperties(config)).nonNull()))
            }

        })
    }

    /**
     * This overload hands the caller's listener straight to the mediated ad, so no eCPM is
     * recorded, no event is tracked and nothing suspends.
     */
    override fun load(eventListener: FullscreenLoadEventListener) {
        mediatedFullscreen.load(eventListener)
    }

    /**
     * Click, show and impression callbacks only forward; the three terminal callbacks also consume
     * the ad after forwarding.
     */
    override fun show(showEventListener: FullscreenShowEventListener) {
        mediatedFullscreen.show(object : FullscreenShowEventListener {
            override fun onClicked(properties: Map<String, Any?>) {
                showEventListener.onClicked(properties)
            }

            override fun onShow(properties: Map<String, Any?>) {
                showEventListener.onShow(properties)
            }

            override fun onImpression(properties: Map<String, Any?>) {
                showEventListener.onImpression(properties)
            }

            override fun onFailedToShow(properties: Map<String, Any?>) {
                showEventListener.onFailedToShow(properties)
                consumeAd()
            }

            override fun onClose(properties: Map<String, Any?>) {
                showEventListener.onClose(properties)
                consumeAd()
            }

            override fun onCancel(properties: Map<String, Any?>) {
                showEventListener.onCancel(properties)
                consumeAd()
            }
        })
    }

    /**
     * Releases the ad without any show callback, using the same one-shot listener notification.
     */
    override fun closeWithError() = consumeAd()

    override fun isReady() = mediatedFullscreen.isReady()

    /**
     * Clearing the listener after the call means repeated terminal callbacks, or closeWithError
     * after close, notify at most once until a new listener is set.
     */
    internal fun consumeAd() {
        adConsumedListener?.onAdConsumed(this)
        adConsumedListener = null
    }

    /**
     * The type key holds the ad type's type value, not the enum constant itself.
     */
    private fun getProperties(preloadConfiguration: PreloadConfiguration): Map<String, Any?> = mapOf(
        "load_tries" to preloadConfiguration.loadTries,
        "type" to preloadConfiguration.adType.type
    )

    /** The tracker takes no null values. */
    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any?>.nonNull() = filterValues { it != null } as Map<String, Any>
}
