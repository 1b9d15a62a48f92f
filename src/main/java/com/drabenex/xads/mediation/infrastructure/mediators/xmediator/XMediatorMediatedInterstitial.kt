/*
 * Adapts an XMediator interstitial to the MediatedFullscreen contract by turning the SDK's
 * listener callbacks into load and show events that carry property maps. load records a lifecycle
 * request and then, on the coroutine scope, sends onRequested, creates the interstitial with this
 * object as its listener and starts loading. show and isReady act only after that coroutine has
 * created the interstitial. The latest LoadResult is shared state, so later events carry its
 * parsed fields. The interstitial is destroyed after a failed load, a failed show or a dismissal.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.xmediator

import android.app.Activity

import com.drabenex.xads.mediation.MediationMode
import com.drabenex.xads.mediation.domain.model.FullscreenLoadEventListener
import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.domain.service.ToggleService
import com.drabenex.xads.mediation.infrastructure.parser.XMediatorParser
import com.drabenex.xads.mediation.infrastructure.parser.getErrorString
import com.drabenex.xads.mediation.infrastructure.parser.toMap
import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import com.drabenex.xmediator.core.api.entities.ShowError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class XMediatorMediatedInterstitial(
    private val adUnit: String,
    private val activity: Activity,
    private val coroutineScope: CoroutineScope = MainScope(),
    private val xmediatorParser: XMediatorParser = XMediatorParser(),
    private val lifecycleService: LifecycleService,
    private val toggleService: ToggleService
) : MediatedFullscreen, Interstitial.Listener {

    /**
     * Null until the coroutine launched by load runs, so show does nothing and isReady returns
     * false before then.
     */
    private var interstitial: Interstitial? = null
    /**
     * Written by onLoaded and by a failed load, and read by getProperties, so every event reports
     * the most recent load attempt.
     */
    private var loadResult: LoadResult? = null
    private var loadEventListener: FullscreenLoadEventListener? = null
    private var showEventListener: FullscreenShowEventListener? = null
    private var job: Job? = null

    override fun load(loadEventListener: FullscreenLoadEventListener) {
        lifecycleService.request(adUnit)
        this.loadEventListener = loadEventListener
        // Creation and loading run inside the scope, which is MainScope by default, so load
        // returns before the SDK object exists.
        job = coroutineScope.launch {
            loadEventListener.onRequested(getProperties())
            interstitial = Interstitial.create(activity, adUnit, MediationMode.isDebug()).also {
                it.setListener(this@XMediatorMediatedInterstitial)
            }
            interstitial?.load()
        }
    }

    override fun show(showEventListener: FullscreenShowEventListener) {
        this.showEventListener = showEventListener
        interstitial?.show(activity)
    }

    override fun isReady(): Boolean {
        // Comparing with true turns a null interstitial into false.
        return interstitial?.isReady() == true
    }

    override fun onLoaded(loadResult: LoadResult) {
        this.loadResult = loadResult
        loadEventListener?.onLoaded(getProperties())
    }

    override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) {
        loadEventListener?.onFailedToLoad(getFailToLoadProperties(loadError, loadResult))
        interstitial?.destroy()
    }

    private fun getFailToLoadProperties(
        error: LoadError,
        result: LoadResult?
    ): Map<String, Any?> {
        // Stores the result even when it is null, so the failure properties and any later events
        // reflect this attempt rather than an earlier successful load.
        loadResult = result

        return getProperties() + XMediatorProperties.getLoadErrorProperties(error)
    }

    override fun onFailedToShow(showError: ShowError) {
        val properties: Map<String, Any?> = getProperties()

        showEventListener?.onFailedToShow(properties + showErrorProperty(showError, properties))
        interstitial?.destroy()
    }

    override fun onShowed() {
        val properties = getProperties()
        showEventListener?.onShow(properties)
        // The impression is reported on show unless it is tracked on the impression event
        if (toggleService.isTrackImpressionOnImpressionEventEnabled().not()) {
            showEventListener?.onImpression(properties)
        }
    }

    override fun onImpression(impressionData: ImpressionData) {
        // This condition is the opposite of the one in onShowed, so an impression is reported from
        // only one of the two callbacks.
        if (toggleService.isTrackImpressionOnImpressionEventEnabled()) {
            // Uses the impression's own waterfall result instead of the stored loadResult.
            showEventListener?.onImpression(getProperties(impressionData.waterfallResult))
        }
    }

    override fun onPrebiddingFinished(result: PrebiddingResults) {
        loadEventListener?.onPrebid(getProperties() + result.toMap())
    }

    override fun onClicked() {
        showEventListener?.onClicked(getProperties())
    }

    override fun onDismissed() {
        showEventListener?.onClose(getProperties())
        interstitial?.destroy()
    }

    private fun getProperties(): Map<String, Any?> = getProperties(loadResult)

    private fun getProperties(result: LoadResult?): Map<String, Any?> {
        // The maps are joined left to right and a later map wins on a duplicate key. Parsed load
        // fields override the ad-unit properties, and the lifecycle entry overrides everything
        // before it.
        return XMediatorProperties.xmediatorProperties(adUnit) +
                (if (result != null) xmediatorParser.parse(result) else emptyMap()) +
                XMediatorProperties.dynamicDeviceProperties +
                lifecycleProperty()
    }

    private fun lifecycleProperty(): Map<String, Any> =
        lifecycleService.getLifecycle(adUnit)?.property ?: emptyMap()

    private fun showErrorProperty(
        error: ShowError,
        properties: Map<String, Any?>
    ): Map<String, String> =
        if (error is ShowError.ShowFailed) {
            // For example, a network value of "abc" gives an error of "abc_" followed by the
            // string built from adapterCode and errorName. A missing or non-string network gives
            // "null_" followed by that string.
            val network = (properties["network"] as? String) ?: "null"
            val networkValueProperty = "${network}_${getErrorString(error.adapterCode, error.errorName)}"
            mapOf("error" to networkValueProperty)
        } else {
            // Any other kind of ShowError adds no error key.
            emptyMap()
        }
}
