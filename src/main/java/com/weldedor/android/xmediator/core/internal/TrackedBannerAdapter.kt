package com.weldedor.android.xmediator.core.internal

import android.view.View

import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError

/**
 * Wraps a BannerAdapter, forwarding load, view and listener properties to it while recording the
 * show events it reports. At construction it installs its own listener on the inner adapter. Each
 * event goes to the current showListener and is then appended to a list, so a listener attached
 * later first gets all earlier events in order.
 */
internal class TrackedBannerAdapter(
    private val bannerAdapter: BannerAdapter,
    private val leakDetector: AttributeSink) : BannerAdapter {

    constructor(bannerAdapter: BannerAdapter) : this(bannerAdapter, NoOpWatcher)

    private val events = mutableListOf<ShowResult>()

    init {
        // This runs after events is initialised, because initialisers and init blocks run in
        // declaration order and the installed listener appends to that list.
        bannerAdapter.showListener = createShowListener()
    }

    override fun destroy() {
        // Passes the inner adapter to the sink with a label before destroying it.
        leakDetector.set("BannerAdapter received destroy()", bannerAdapter)
        bannerAdapter.destroy()
    }

    override var loadListener: LoadableListener?
        get() = bannerAdapter.loadListener
        set(value) {
            bannerAdapter.loadListener = value
        }
    override var networkImpressionAware: Boolean
        get() = bannerAdapter.networkImpressionAware
        set(value) {
            bannerAdapter.networkImpressionAware = value
        }

    // Replays the events recorded so far to a newly set listener.
    override var showListener: AdapterShowListener? = null
        set(value) {
            // Iterates a copy, so an event recorded during replay cannot break the loop. A null
            // value replays nothing.
            events.toList().forEach { event ->
                value?.dispatchShowEvent(event)
            }

            // Assigned only after replay, so an event arriving during replay reaches the previous
            // listener instead of reaching the new one twice.
            field = value
        }

    override var view: View?
        get() = bannerAdapter.view
        set(value) {
            bannerAdapter.view = value
        }

    override fun load() = bannerAdapter.load()

    private fun dispatchEvent(event: ShowResult) {
        showListener?.dispatchShowEvent(event)
        // Recorded even when no listener is attached, so a listener set later still receives it.
        events.add(event)
    }

    internal fun createShowListener() = object : AdapterShowListener {
        override fun onClicked() = dispatchEvent(ShowResult.Clicked)
        override fun onDismissed() = dispatchEvent(ShowResult.Dismissed)
        override fun onFailedToShow(adapterShowError: AdapterShowError) {
            dispatchEvent(ShowResult.FailedToShow(adapterShowError))
        }

        override fun onNetworkImpression() = dispatchEvent(ShowResult.NetworkImpression)
        override fun onShowed() = dispatchEvent(ShowResult.Showed)
    }
}
