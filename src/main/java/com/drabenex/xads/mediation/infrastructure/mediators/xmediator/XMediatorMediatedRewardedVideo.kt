/*
 * Adapts an XMediator Rewarded ad to the MediatedFullscreen contract. load registers the ad unit
 * with the lifecycle service, then a coroutine creates the Rewarded ad, sets this object as its
 * listener and starts loading. Each Rewarded callback becomes a load or show listener event
 * carrying a merged property map. loadResult is shared state: onLoaded or a failed load sets it,
 * and later events read it. show has an effect only after load's coroutine has run, because
 * rewarded stays null until then.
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
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import com.drabenex.xmediator.core.api.entities.ShowError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class XMediatorMediatedRewardedVideo(
    private val adUnit: String,
    private val activity: Activity,
    private val coroutineScope: CoroutineScope = MainScope(),
    private val xmediatorParser: XMediatorParser = XMediatorParser(),
    private val lifecycleService: LifecycleService,
    private val toggleService: ToggleService
) : MediatedFullscreen, Rewarded.Listener {

    /**
     * Holds the result of the last load or failed load. While it is null, events carry no parsed
     * properties.
     */
    internal var loadResult: LoadResult? = null
    private var showEventListener: FullscreenShowEventListener? = null
    private var loadEventListener: FullscreenLoadEventListener? = null
    private var job: Job? = null
    internal var rewarded: Rewarded? = null
    /**
     * onEarnedReward sets this, and onDismissed reads it to choose onClose over onCancel.
     */
    internal var isRewardGranted = false


    override fun load(loadEventListener: FullscreenLoadEventListener) {
        this.loadEventListener = loadEventListener

        lifecycleService.request(adUnit)
        job = coroutineScope.launch {
            // loadResult is not cleared here, so onRequested sees the result left by any earlier
            // load on this object.
            loadEventListener.onRequested(getProperties(loadResult))

            rewarded = Rewarded.create(activity, adUnit, MediationMode.isDebug())
            rewarded?.setListener(this@XMediatorMediatedRewardedVideo)
            // Reset before loading so that a reward earned on a previous ad cannot turn this ad's
            // dismissal into onClose.
            isRewardGranted = false
            rewarded?.load()
        }
    }

    override fun show(showEventListener: FullscreenShowEventListener) {
        this.showEventListener = showEventListener
        // Does nothing if load's coroutine has not created the ad yet.
        rewarded?.show(activity)
    }

    override fun isReady(): Boolean =
        rewarded?.isReady() == true

    override fun onClicked() {
        showEventListener?.onClicked(getProperties(loadResult))
    }

    override fun onDismissed() {
        // A dismissal after onEarnedReward reports onClose. Without a reward it reports onCancel.
        // In both cases the ad is destroyed afterwards.
        if (isRewardGranted) {
            showEventListener?.onClose(getProperties(loadResult))
        } else {
            showEventListener?.onCancel(getProperties(loadResult))
        }
        rewarded?.destroy()
    }

    override fun onImpression(impressionData: ImpressionData) {
        // The toggle chooses where the impression is reported. When it is on, the report happens
        // here with the impression's waterfall result; when it is off, onEarnedReward reports it
        // with the stored load result. The two paths never both report.
        if (toggleService.isTrackImpressionOnImpressionEventEnabled()) {
            showEventListener?.onImpression(getProperties(impressionData.waterfallResult))
        }
    }

    override fun onEarnedReward() {
        if (!toggleService.isTrackImpressionOnImpressionEventEnabled()) {
            showEventListener?.onImpression(getProperties(loadResult))
        }
        isRewardGranted = true
    }

    override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) {
        loadEventListener?.onFailedToLoad(getFailToLoadProperties(loadError, loadResult))
        rewarded?.destroy()
    }

    private fun getFailToLoadProperties(
        loadError: LoadError,
        loadResult: LoadResult?
    ): Map<String, Any?> {
        // Stores the failed load's result, which may be null, so that any later event uses it.
        this.loadResult = loadResult
        return getProperties(loadResult) + XMediatorProperties.getLoadErrorProperties(loadError)
    }

    override fun onFailedToShow(showError: ShowError) {
        showEventListener?.onFailedToShow(getProperties(loadResult) + showErrorProperty(showError))
        rewarded?.destroy()
    }

    override fun onLoaded(loadResult: LoadResult) {
        this.loadResult = loadResult
        loadEventListener?.onLoaded(getProperties(loadResult))
    }

    override fun onShowed() {
        showEventListener?.onShow(getProperties(loadResult))
    }

    override fun onPrebiddingFinished(result: PrebiddingResults) {
        loadEventListener?.onPrebid(getProperties(loadResult) + result.toMap())
    }


    /**
     * Only a ShowFailed error with a known loadResult yields an "error" entry, built as the parsed
     * network, an underscore and the adapter's error string. When the parsed map has no String
     * network, "null" is used for it. Every other case yields an empty map.
     */
    private fun showErrorProperty(showError: ShowError): Map<String, String> =
        if (showError is ShowError.ShowFailed && loadResult != null) {
            val network = xmediatorParser.parse(loadResult!!).getOrElse("network") {"null"} as? String ?: "null"
            val adapterCode = showError.adapterCode
            val errorString = getErrorString(adapterCode, showError.errorName)
            mapOf("error" to network + "_" + errorString )
        } else {
            mapOf()
        }

    private fun getProperties(loadResult: LoadResult?): Map<String, Any?> {
        val parserProperties = loadResult?.let { xmediatorParser.parse(it) } ?: mapOf()
        // The maps are merged left to right with +, so on a duplicate key the later map wins:
        // lifecycle over device, device over parsed, parsed over ad-unit properties.
        return XMediatorProperties.xmediatorProperties(adUnit) +
                parserProperties +
                XMediatorProperties.dynamicDeviceProperties +
                lifecycleProperty()
    }

    private fun lifecycleProperty(): Map<String, Any> =
        lifecycleService.getLifecycle(adUnit)?.property ?: emptyMap()
}
