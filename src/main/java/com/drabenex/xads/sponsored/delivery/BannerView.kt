/*
 * A FrameLayout that hosts a mediated banner ad and shows a placeholder until the ad is ready.
 * Rendering follows BannerViewModel: a coroutine started at construction collects currentBanner
 * and, for each state, shows the placeholder, adds the mediated view hidden, or swaps the
 * placeholder for it. The mediation layer's callbacks reach the view model through eventListener,
 * which load() passes in. showOn() moves the view into a container and registers an observer that
 * forwards resume, pause and destroy to the view model and the attached mediated banner. clear()
 * and detaching from the window unregister that observer.
 */
package com.drabenex.xads.sponsored.delivery

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import com.drabenex.xads.sponsored.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class BannerView internal constructor(context: Context, private val viewModel: BannerViewModel) :
    FrameLayout(context) {

    /**
     * Kept so the observer can be removed again in clear() and onDetachedFromWindow().
     */
    private var lifeCycleOwner: LifecycleOwner? = null
    /**
     * Main-dispatcher scope, so state changes touch views on the UI thread.
     */
    private val scope = MainScope()
    /**
     * Lazy because the placeholder only exists once the layout is inflated in init; the !!
     * requires the layout to contain banner_placeholder.
     */
    private val placeholder by lazy { findViewById<View>(R.id.banner_placeholder)!! }
    private val bannerViewLifecycleObserver: BannerViewLifecycleObserver
    private val eventListener: BannerEventListener

    init {
        // Inflation comes first so that later placeholder lookups find the child.
        inflate(context, R.layout.com_drabenex_xads_banner_view, this)

        // Collection starts at construction, so states emitted before showOn() still update this
        // view.
        scope.launch {
            viewModel.currentBanner.collect { state ->
                when (state) {
                    BannerViewState.ShowingPlaceHolder -> showPlaceholder()
                    is BannerViewState.AttachMediatedBanner -> attachMediatedBannerView(state.mediatedBannerView)
                    is BannerViewState.ShowingMediatedBanner -> switchShowingView()
                }
            }
        }
        bannerViewLifecycleObserver = BannerViewLifecycleObserver(viewModel, this)
        // Each callback logs and then forwards the same properties map to the matching view model
        // method.
        eventListener = object : BannerEventListener {
            override fun onBannerClicked(properties: Map<String, Any?>) {
                AdsLogger.debug("BannerView", "EventListener: onBannerClicked()")
                viewModel.onBannerClicked(properties)
            }

            override fun onBannerLoaded(properties: Map<String, Any?>) {
                AdsLogger.debug("BannerView", "EventListener: onBannerLoaded()")
                viewModel.onBannerLoaded(properties)
            }

            override fun onBannerFailed(properties: Map<String, Any?>) {
                AdsLogger.debug("BannerView", "EventListener: onBannerFailed()")
                viewModel.onBannerFailed(properties)
            }

            override fun onBannerImpression(properties: Map<String, Any?>) {
                AdsLogger.debug("BannerView", "EventListener: onBannerImpression()")
                viewModel.onBannerImpression(properties)
            }

            override fun onBannerNetworkImpression(properties: Map<String, Any?>) {
                AdsLogger.debug("BannerView", "EventListener: onBannerNetworkImpression()")
                viewModel.onBannerNetworkImpression(properties)
            }

            override fun onBannerPrebid(properties: Map<String, Any?>) {
                AdsLogger.debug("BannerView", "EventListener: onBannerPrebid()")
                viewModel.onBannerPrebid(properties)
            }

            override fun onBannerRequested(properties: Map<String, Any?>) {
                AdsLogger.debug("BannerView", "EventListener: onBannerRequested()")
                viewModel.onBannerRequested(properties)
            }

            override fun onBannerHidden(properties: Map<String, Any?>) {
                AdsLogger.debug("BannerView", "EventListener: onBannerHidden()")
                viewModel.onBannerHidden(properties)
            }

            override fun onBannerNotReady(properties: Map<String, Any?>) {
                AdsLogger.debug("BannerView", "EventListener: onBannerNotReady()")
                viewModel.onBannerNotReady(properties)
            }
        }
    }

    /**
     * Adds the mediated view only once, hidden and tagged, so switchShowingView() can later find
     * it by tag and reveal it. A repeated AttachMediatedBanner state for a view that is already a
     * child does nothing. The observer also receives the banner so that lifecycle events reach it.
     */
    internal fun attachMediatedBannerView(mediatedBannerView: MediatedBannerView) {
        if (viewIsNotPresent(mediatedBannerView.view)) {
            mediatedBannerView.view.visibility = View.GONE
            bannerViewLifecycleObserver.mediatedBannerView = mediatedBannerView
            mediatedBannerView.view.tag = MEDIATED_VIEW_TAG
            addView(mediatedBannerView.view)
        }
    }

    /**
     * Ends the view model and stops lifecycle callbacks; the view stays in its parent.
     */
    fun clear() {
        viewModel.onDestroy()
        lifeCycleOwner?.lifecycle?.removeObserver(bannerViewLifecycleObserver)
        lifeCycleOwner = null
    }

    /**
     * Drops the lifecycle registration on leaving the window but, unlike clear(), does not call
     * viewModel.onDestroy().
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AdsLogger.d("onDetachedFromWindow")
        lifeCycleOwner?.lifecycle?.removeObserver(bannerViewLifecycleObserver)
        lifeCycleOwner = null
    }

    fun load() {
        viewModel.load(context, eventListener)
    }

    /**
     * Removing the view from its old parent first lets the same banner move between containers,
     * since addView throws for a child that already has a parent.
     */
    fun showOn(containerView: ViewGroup, lifeCycleOwner: LifecycleOwner) {
        (parent as? ViewGroup)?.removeView(this)
        containerView.addView(this)
        // If the lifecycle is already resumed, the observer receives the missed events at once, so
        // onResume runs during this call.
        lifeCycleOwner.lifecycle.addObserver(bannerViewLifecycleObserver)
        this.lifeCycleOwner = lifeCycleOwner
        viewModel.onAttached()
    }

    internal fun showPlaceholder() {
        placeholder.visibility = View.VISIBLE
    }

    private fun hidePlaceholder() {
        placeholder.visibility = View.GONE
    }

    internal fun switchShowingView() {
        hidePlaceholder()
        showMediatedBannerView()
    }

    private fun showMediatedBannerView() {
        // Finds the view by tag instead of through a stored reference; if no mediated view was
        // attached, nothing changes.
        findViewWithTag<View>(MEDIATED_VIEW_TAG)?.visibility = View.VISIBLE
    }

    private fun viewIsNotPresent(view: View): Boolean {
        // Checks only the direct children of this layout.
        return children.contains(view).not()
    }

    /**
     * Held in a field so the same instance can be both added and removed; it keeps the most
     * recently attached mediated banner so it can forward resume and pause to it.
     */
    private class BannerViewLifecycleObserver(
        private val viewModel: BannerViewModel,
        private val bannerView: BannerView,
    ) : LifecycleObserver {

        var mediatedBannerView: MediatedBannerView? = null

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            AdsLogger.debug("BannerView", "Lifecycle: onResume()")
            viewModel.onResume()
            mediatedBannerView?.onResume()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            AdsLogger.debug("BannerView", "Lifecycle: onPause()")
            viewModel.onPause()
            mediatedBannerView?.onPause()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            AdsLogger.debug("BannerView", "Lifecycle: onDestroy()")
            (bannerView.parent as? ViewGroup)?.removeView(bannerView)
            viewModel.onDestroy()
        }
    }

    companion object {
        /**
         * Marks the mediated child among this layout's views.
         */
        private const val MEDIATED_VIEW_TAG = "mediated_view"
    }
}
