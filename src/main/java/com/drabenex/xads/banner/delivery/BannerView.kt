/*
 * A FrameLayout that hosts one mediated banner view and swaps a placeholder for it once the ad
 * loads. It renders the view model's state flow through BannerViewStateCollector, routes mediation
 * callbacks from eventListener into the view model, and mirrors the host lifecycle into the view
 * model and the attached mediated view. Callers place it with showOn and start an ad with load;
 * clear or leaving the window unregisters the observer.
 */
package com.drabenex.xads.banner.delivery

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.drabenex.xads.banner.R
import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class BannerView(
    context: Context,
    private val viewModel: BannerViewModel
) : FrameLayout(context) {

    private var lifeCycleOwner: LifecycleOwner? = null
    /**
     * Runs on the main dispatcher because the collector it launches touches views.
     */
    private val scope = MainScope()

    /**
     * Lazy so the lookup runs on first use, after init has inflated the layout; the !! throws if
     * the layout has no banner_placeholder.
     */
    private val placeholder by lazy { findViewById<View>(R.id.banner_placeholder)!! }

    init {
        inflate(context, R.layout.com_drabenex_xads_banner_view, this)
        // Dispatchers.Main posts this launch rather than running it inline, so collection starts
        // after construction and the observer and listener fields declared below are already set
        // when the collector first uses them.
        scope.launch {
            viewModel.currentBanner.collect(BannerViewStateCollector(this@BannerView))
        }
    }

    private val bannerViewLifecycleObserver = BannerViewLifecycleObserver(viewModel, this)

    /**
     * Each callback goes to the matching view model method, which tags it with the current
     * lifecycle state and tracks it; only onBannerLoaded also changes what is shown.
     */
    private val eventListener = object : BannerEventListener {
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

    companion object {
        private const val MEDIATED_VIEW_TAG = "mediated_view"
    }

    /**
     * Resume and pause reach the view model and, once attached, the mediated view; destroy removes
     * this banner from its parent and marks the view model destroyed.
     */
    private class BannerViewLifecycleObserver(
        private val viewModel: BannerViewModel,
        private val bannerView: BannerView
    ) : LifecycleObserver {

        /**
         * Stays null until attachMediatedBannerView runs, so earlier lifecycle events reach the
         * view model alone.
         */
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

    /**
     * A view already among the children is skipped, so reattaching the same banner after a reload
     * adds nothing. It starts GONE and is revealed by its tag in showMediatedBannerView once the
     * ad loads.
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
     * Marks the view model destroyed and unregisters the observer, but leaves this view in its
     * container.
     */
    fun clear() {
        viewModel.onDestroy()
        if (lifeCycleOwner != null) {
            lifeCycleOwner!!.lifecycle.removeObserver(bannerViewLifecycleObserver)
            lifeCycleOwner = null
        }
    }

    /**
     * Tells the mediated view it left the window and drops the observer, so a detached banner
     * stops getting resume and pause.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AdsLogger.d("onDetachedFromWindow")
        bannerViewLifecycleObserver.mediatedBannerView?.onDetached()
        if (lifeCycleOwner != null) {
            lifeCycleOwner!!.lifecycle.removeObserver(bannerViewLifecycleObserver)
            lifeCycleOwner = null
        }
    }

    /**
     * Passing eventListener here routes the mediated banner's callbacks back into this view model.
     */
    fun load() = viewModel.load(context, eventListener)

    fun updateSpaceName(space: String) = viewModel.updateSpaceName(space)

    /**
     * A view may have only one parent, so it is first removed from any previous container, or
     * addView would throw. Adding the observer to an owner that is already resumed replays the
     * missed events, so onResume runs at once.
     */
    fun showOn(containerView: ViewGroup, lifeCycleOwner: LifecycleOwner) {
        (parent as? ViewGroup)?.removeView(this)
        containerView.addView(this)
        lifeCycleOwner.lifecycle.addObserver(bannerViewLifecycleObserver)
        this.lifeCycleOwner = lifeCycleOwner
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
        findViewWithTag<View>(MEDIATED_VIEW_TAG)?.visibility = View.VISIBLE
    }

    private fun viewIsNotPresent(view: View) = this.children.contains(view).not()
}
