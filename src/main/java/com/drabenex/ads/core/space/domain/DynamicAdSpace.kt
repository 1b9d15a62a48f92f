/*
 * Wraps a lazily created inner AdSpace behind a fixed AdSpace. Whenever the module is initialized
 * and getAdSpaceConfiguration returns a configuration unequal to the last one used, the inner
 * space is rebuilt. Each load disposes the previous inner space, stores the new configuration and
 * calls createSpace only if the capping check accepts it. Calls made before initialization set
 * pendingShow or pendingPreload for resolvePendingActions to replay. Inner-space events reach this
 * object's observers through DefaultObserver.
 */
package com.drabenex.ads.core.space.domain

import android.util.Log

import com.drabenex.ads.core.capping.action.IsAdAllowed
import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsUpdater
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer

@Suppress("TooManyFunctions")
class DynamicAdSpace private constructor(
    private val moduleInitialized: () -> Boolean,
    private val getAdSpaceConfiguration: () -> AdSpaceConfiguration?,
    private val isAdAllowed: IsAdAllowed,
    private val adDisplayMetricsUpdater: AdDisplayMetricsUpdater,
    private val createSpace: (AdSpaceConfiguration) -> AdSpace?,
    private val type: AdSpaceType,
    private val observableSupport: ObservableSupport<AdSpaceEvent>
) : AdSpace,
    Observable<AdSpaceEvent> by observableSupport {

    constructor(
        moduleInitialized: () -> Boolean,
        getAdSpaceConfiguration: () -> AdSpaceConfiguration?,
        isAdAllowed: IsAdAllowed,
        adDisplayMetricsUpdater: AdDisplayMetricsUpdater,
        createSpace: (AdSpaceConfiguration) -> AdSpace?,
        type: AdSpaceType
    ) : this(
        moduleInitialized,
        getAdSpaceConfiguration,
        isAdAllowed,
        adDisplayMetricsUpdater,
        createSpace,
        type,
        ObservableSupport()
    )

    /**
     * Must stay above the init block: Kotlin runs property initializers and init blocks in textual
     * order, and the init load attaches this observer through createAdSpace.
     */
    private val originalAdSpaceObserver: Observer<AdSpaceEvent> = DefaultObserver(this)
    private var lastConfiguration: AdSpaceConfiguration? = null
    private var adSpace: AdSpace? = null
    private var pendingPreload: Boolean
    private var pendingShow: Boolean

    init {
        pendingPreload = false
        pendingShow = false

        // Capping applies here, so a capped configuration leaves adSpace null until a later
        // refresh.
        if (moduleInitialized()) {
            loadAdSpaceIfAllowed { verifyIsAllowed(it) }
        }
    }

    override fun preload() {
        refreshAdSpaceOr(false) {
            pendingPreload = true
        }
        // With no inner space, including a call that was only queued, observers get FAILED_LOAD at
        // once.
        adSpace?.preload() ?: notifyInvalidSpace(AdSpaceEventType.FAILED_LOAD)
    }

    override fun status(): AdStatus {
        if (!moduleInitialized()) return AdStatus.UNAVAILABLE

        refreshAdSpace(false)

        return adSpace?.status() ?: AdStatus.DISABLED
    }

    override fun show() {
        refreshAdSpaceOr {
            // Only non-fullscreen shows are queued, so a fullscreen show requested before
            // initialization is never replayed.
            pendingShow = type != AdSpaceType.FULLSCREEN
        }

        // Capping is checked again on every show, so a space that is already loaded still reports
        // FAILED_SHOW once its configuration is capped.
        if (!verifyIsAllowed(getAdSpaceConfiguration())) {
            notifyInvalidSpace(AdSpaceEventType.FAILED_SHOW)
        } else {
            adSpace?.show() ?: notifyInvalidSpace(AdSpaceEventType.FAILED_SHOW)
        }
    }

    override fun update(trackingProperties: AppCustomTrackingProperties) {
        adSpace?.update(trackingProperties)
    }

    override fun dispose() {
        pendingShow = false
        pendingPreload = false
        adSpace?.dispose()
    }

    private fun refreshAdSpaceOr(
        useCapping: Boolean = true,
        action: () -> Unit
    ) {
        if (moduleInitialized()) {
            refreshAdSpace(useCapping)
        } else {
            action()
        }
    }

    private fun refreshAdSpace(useCapping: Boolean) {
        if (shouldLoadAdSpace()) {
            loadAdSpaceIfAllowed {
                // The capping result is computed and logged either way. When useCapping is false,
                // takeIf turns it into null and the elvis yields true. For example, with a capped
                // configuration, useCapping=false still loads the space, while useCapping=true
                // leaves adSpace null.
                verifyIsAllowed(it).takeIf { useCapping } ?: true
            }
        }
    }

    private fun loadAdSpaceIfAllowed(shouldLoad: (AdSpaceConfiguration) -> Boolean) {
        clearPreviousAdSpace()
        lastConfiguration = getAdSpaceConfiguration()
        // adSpace ends up null if the configuration is null, is rejected, or createSpace returns
        // null. lastConfiguration is stored in every case for the next configurationWasUpdated
        // comparison.
        adSpace = lastConfiguration?.takeIf { shouldLoad(it) }?.let { createAdSpace(it) }
    }

    private fun verifyIsAllowed(adSpaceConfig: AdSpaceConfiguration?): Boolean {
        return adSpaceConfig?.let { config ->
            isAdAllowed(config)
                .also { Log.d("Capped", "Capped status: $it") }
        } ?: false
    }

    private fun createAdSpace(adSpaceConfig: AdSpaceConfiguration): AdSpace? {
        return createSpace(adSpaceConfig)?.apply {
            addObserver(originalAdSpaceObserver)
        }
    }

    private fun shouldLoadAdSpace(): Boolean {
        // Compares configurations by equality, and a null adSpace always reloads, which runs the
        // capping check again.
        return adSpace == null || configurationWasUpdated()
    }

    private fun clearPreviousAdSpace() {
        adSpace?.apply {
            removeObserver(originalAdSpaceObserver)
            dispose()
        }
    }

    fun resolvePendingActions() {
        if (!moduleInitialized()) return
        // Show takes priority. If both were pending, pendingPreload stays set and the next call
        // handles it.
        if (pendingShow) {
            pendingShow = false
            loadAdSpaceIfAllowed { verifyIsAllowed(it) }
            adSpace?.show()
        } else if (pendingPreload) {
            pendingPreload = false
            loadAdSpaceIfAllowed { verifyIsAllowed(it) }
            adSpace?.preload()
        }
    }

    private fun notifyInvalidSpace(adSpaceEventType: AdSpaceEventType) {
        observableSupport.notify(
            AdSpaceEvent(
                adSpaceEventType,
                AdSpaceConfiguration("", "", "", "")
            )
        )
    }

    private fun configurationWasUpdated() = lastConfiguration != getAdSpaceConfiguration()

    private class DefaultObserver(
        val adSpace: DynamicAdSpace
    ) : Observer<AdSpaceEvent> {

        override fun notify(event: AdSpaceEvent) {
            // Events are dropped while the last loaded configuration is capped. Otherwise the
            // metrics updater sees them before this object's observers.
            if (adSpace.verifyIsAllowed(adSpace.lastConfiguration)) {
                adSpace.adDisplayMetricsUpdater.notify(event)
                adSpace.observableSupport.notify(event)
            } else {
                return
            }
        }
    }
}
