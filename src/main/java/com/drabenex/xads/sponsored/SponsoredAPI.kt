/*
 * A single entry point that passes interstitial and banner requests to actions obtained from
 * SponsoredDI. A process-wide flag set by init() gates some of these calls. Before init() has run,
 * interstitial load and show report failure through their listeners, and showBanner skips its load
 * step but still runs its show step. Interstitial readiness checks and banner preloading run
 * whether or not init() was called.
 */
package com.drabenex.xads.sponsored

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.drabenex.xads.sponsored.di.SponsoredDI
import com.drabenex.xads.sponsored.domain.action.LoadFullscreenListener
import com.drabenex.xads.sponsored.domain.action.ShowFullscreenListener

object SponsoredAPI {

    /**
     * Set to true by init() and never set back to false in this object; only the interstitial
     * calls and showBanner read it.
     */
    private var isInitialized = false

    fun init() {
        isInitialized = true
    }

    fun loadInterstitial(
        spaceName: String,
        activity: Activity,
        loadFullscreenListener: LoadFullscreenListener,
        extraProperties: Map<String, Any>? = null
    ) {
        if (isInitialized) {
            val loadInterstitialAction = SponsoredDI.provideLoadInterstitialAction()
            loadInterstitialAction.execute(spaceName, activity, loadFullscreenListener, extraProperties)
        } else {
            // Fails at once, so a caller waiting on the listener still gets a callback when init()
            // has not run.
            loadFullscreenListener.onError()
        }
    }

    fun showInterstitial(
        spaceName: String,
        showListener: ShowFullscreenListener,
        extraProperties: Map<String, Any>? = null,
        lifecycleOwner: LifecycleOwner
    ) {
        if (isInitialized) {
            // The action is built with the space name and extra properties, then invoked directly
            // as a function with the space, listener and lifecycle owner.
            val showInterstitialAction = SponsoredDI.provideShowInterstitialAction(spaceName, extraProperties)
            showInterstitialAction(spaceName, showListener, lifecycleOwner)
        } else {
            showListener.onFailedToShow()
        }
    }

    fun isInterstitialReady(spaceName: String): Boolean =
        SponsoredDI.provideIsInterstitialReadyAction().execute(spaceName)

    fun preloadBanner(name: String, context: Context, extraProperties: Map<String, Any>? = null) {
        SponsoredDI.preloadBannerViewAction()
            .execute(name, context, extraProperties)
    }

    fun showBanner(
        name: String,
        containerView: ViewGroup,
        lifeCycleOwner: LifecycleOwner,
        extraProperties: Map<String, Any>? = null
    ) {
        // Loading happens only after init(); the show step below runs in either case.
        if (isInitialized) {
            SponsoredDI.loadBannerViewAction().execute(name, containerView, extraProperties)
        }
        SponsoredDI.provideShowBannerViewAction()
            .execute(name, containerView, lifeCycleOwner, extraProperties)
    }
}
