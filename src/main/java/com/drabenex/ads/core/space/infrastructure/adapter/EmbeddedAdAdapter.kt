/*
 * Embeds a loaded ad view into a host ViewGroup and reports the load, show and dispose steps as
 * AdSpaceEvents. The loader pushes its events into notify, which marks each LOADED as pending,
 * forwards every event with extra properties to the tracker and observers, then emits IMPRESSION
 * once the view has a parent. showOn moves the view into a wrapper on the target group and
 * requests a load only when no loaded ad was waiting.
 */
package com.drabenex.ads.core.space.infrastructure.adapter

import android.view.View
import android.view.ViewGroup
import com.drabenex.ads.core.R
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdSpaceEventType.HIDDEN
import com.drabenex.ads.core.space.domain.AdSpaceEventType.IMPRESSION
import com.drabenex.ads.core.space.domain.AdSpaceEventType.INTENTION_SHOW
import com.drabenex.ads.core.space.domain.AdSpaceEventType.LOADED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.NOT_READY
import com.drabenex.ads.core.space.domain.AdSpaceEventType.SHOW
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapterNetwork
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.utils.AdsUtil
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import java.util.UUID

class EmbeddedAdAdapter(
    private val view: View,
    private val tracker: Tracker,
    private val loader: IEmbeddedAdapterNetwork,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport(),
    private val useXAdsImpression: Boolean = true
) : Observable<AdSpaceEvent> by observableSupport,
    IEmbeddedAdapter,
    Observer<AdSpaceEvent>,
    IntentionShowTrackable,
    Detachable {

    /**
     * True once an impression has fired for the current load and reset by the next LOADED, so
     * moving the view to another host afterwards emits RELOCATED.
     */
    private var relocate = false
    /**
     * Set on impression and cleared by requestLoad; dispose uses it to choose HIDDEN over
     * NOT_READY.
     */
    private var wasShown = false

    override val adConfiguration: AdAdapterConfiguration
        get() = loader.adConfiguration

    private var currentTarget: ViewGroup? = null

    private var adapterId = UUID.randomUUID()
    /**
     * Set by LOADED and cleared when IMPRESSION fires; while it is true, requestLoad skips the
     * loader so the waiting ad is not replaced.
     */
    private var pendingImpression = false

    private var impressionDuration = 0L
    private var impressionBeginning = 0L

    init {
        loader.addObserver(this)
    }

    override fun status(): AdStatus = loader.status()

    override fun dispose() {
        if (wasShown) {
            notifyHidden()
        } else {
            notifyNotReady()
        }
    }

    private fun notifyHidden() {
        // Duration is now minus the impression start; for example, a start of 1000 and a now of
        // 4500 give 3500 before AdsUtil.getMillis is applied.
        val impressionBottom = System.currentTimeMillis()
        val from = impressionBottom - impressionBeginning
        impressionDuration = AdsUtil.getMillis(from)
        notify(adEvent(HIDDEN))
    }

    private fun notifyNotReady() {
        if (view.parent == null) {
            notify(adEvent(NOT_READY))
        }
    }

    override fun requestLoad(target: AdTargetConfig) {
        wasShown = false
        if (!pendingImpression) {
            loader.requestLoad()
        }
    }

    override fun notify(event: AdSpaceEvent) {
        // Trace: LOADED with the view already attached sets pendingImpression, is forwarded, and
        // notifyImpressionIfNeeded then emits IMPRESSION at once; with no parent the impression
        // waits for showOn.
        if (event.hasAnyTypeOf(LOADED)) {
            pendingImpression = true
            relocate = false
        }
        notifyToObservers(event)
        notifyImpressionIfNeeded()
    }

    private fun notifyRelocatedIfNeeded() {
        if (relocate) {
            notify(adEvent(AdSpaceEventType.RELOCATED))
        }
    }

    private fun notifyToObservers(event: AdSpaceEvent) {
        val newEvent = event.append(getEventExtraProperties(event.type))
        tracker.notify(newEvent)
        observableSupport.notify(newEvent)
    }

    protected fun adEvent(type: AdSpaceEventType) =
        AdSpaceEvent(type, adConfiguration)

    override fun showOn(target: AdTargetConfig) {
        // Read before attaching, because the SHOW emitted by attachView can already consume the
        // pending impression; a load is requested only if no ad was loaded on entry.
        val shouldSendNotReady = !pendingImpression
        getTargetViewGroup(target)?.let { attachView(it) }
        notifyImpressionIfNeeded()
        if (shouldSendNotReady)
            requestLoad(target)
    }

    private fun getTargetViewGroup(target: AdTargetConfig): ViewGroup? =
        (target as? EmbeddedAdTargetConfig)?.targetViewGroup

    private fun attachView(viewGroup: ViewGroup) {
        // Skipped when the view's wrapper already sits in this group, so showing on the same host
        // twice emits no second SHOW.
        if (!adWasShown(viewGroup)) {
            detach()
            notifyRelocatedIfNeeded()
            clearViews(viewGroup)

            // The wrapper gets the banner_height dimension in pixels, and the host has already
            // been emptied and reset to full width and wrapped height.
            val height = viewGroup.context.resources.getDimensionPixelSize(R.dimen.banner_height)
            val contentFrameLayout = MaxHeightFrameLayout(viewGroup.context, height)
            contentFrameLayout.addView(view, createViewLayoutParams())
            viewGroup.addView(contentFrameLayout)
            currentTarget = viewGroup

            wasShown()
        }
    }

    private fun notifyImpressionIfNeeded() {
        // The flag is cleared before IMPRESSION is emitted, so the nested notify call re-enters
        // here and stops.
        if(pendingImpression && view.parent != null){
            pendingImpression = false
            wasShown = true
            relocate = true
            impressionBeginning = System.currentTimeMillis()

            if(useXAdsImpression) {
                notify(adEvent(IMPRESSION))
            }
        }
    }

    protected open fun createViewLayoutParams() = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    private fun wasShown() {
        notify(adEvent(SHOW))
    }

    private fun adWasShown(viewGroup: ViewGroup): Boolean {
        return view.parent?.parent == viewGroup
    }

    private fun clearViews(viewGroup: ViewGroup) {
        viewGroup.removeAllViews()
        viewGroup.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        viewGroup.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        viewGroup.requestLayout()
    }

    override fun setCustomProperties(customTrackingProperties: CustomTrackingProperties) {
        tracker.customTrackingProperties = customTrackingProperties
    }

    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties {
        val adapterProperties = CustomTrackingProperties.from("adapter_id" to adapterId.toString())

        val properties =
            if (adSpaceEventType == AdSpaceEventType.HIDDEN && impressionDuration > 0) {
                adapterProperties + CustomTrackingProperties.from("impression_duration" to impressionDuration.toString())
            } else adapterProperties

        return loader.getEventExtraProperties(adSpaceEventType) + properties
    }

    override fun trackIntentionShow() {
        notify(adEvent(INTENTION_SHOW))
    }

    override fun detach() {
        // Only a view inside a MaxHeightFrameLayout is removed; the wrapper then leaves its own
        // parent, while currentTarget keeps the last host.
        if (view.parent != null && view.parent is MaxHeightFrameLayout) {
            (view.parent as MaxHeightFrameLayout).also {
                it.removeView(view)
                (it.parent as? ViewGroup)?.removeView(it)
            }
        }
    }

    override fun currentViewGroup(): ViewGroup? = currentTarget
}
