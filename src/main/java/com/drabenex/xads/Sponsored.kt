/*
 * Exposes ad loading and showing through request objects, unpacking each one into arguments for
 * SponsoredAPI. Banner calls pass the request fields straight through. The interstitial calls wrap
 * the request's lambdas in listener objects, so callers supply plain functions instead of
 * implementing the listener interfaces. Loading and showing are separate calls, and
 * isInterstitialReady lets a caller check a space before showing it.
 */
package com.drabenex.xads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.drabenex.xads.sponsored.SponsoredAPI
import com.drabenex.xads.sponsored.domain.action.LoadFullscreenListener
import com.drabenex.xads.sponsored.domain.action.ShowFullscreenListener

object Sponsored {

    fun init() {
        SponsoredAPI.init()
    }

    fun loadBanner(request: LoadBannerRequest) {
        SponsoredAPI.preloadBanner(request.name, request.context, request.extraProperties)
    }

    fun showBanner(request: ShowBannerRequest) {
        SponsoredAPI.showBanner(request.name, request.containerView, request.lifeCycleOwner, request.extraProperties)
    }

    fun loadInterstitial(request: LoadInterstitialRequest) {
        // Each listener callback invokes the matching lambda of the request, and the listener
        // holds the request, so the activity stays referenced for as long as the listener is kept.
        SponsoredAPI.loadInterstitial(request.name, request.activity, object : LoadFullscreenListener {
            override fun onSuccess() {
                request.success()
            }

            override fun onError() {
                request.error()
            }

        }, request.extraProperties)
    }

    fun isInterstitialReady(spaceName: String): Boolean {
        return SponsoredAPI.isInterstitialReady(spaceName)
    }

    fun showInterstitial(request: ShowInterstitialRequest) {
        // onCanceled maps to request.cancel, which is a third outcome besides success and
        // failedToShow.
        SponsoredAPI.showInterstitial(request.name, object : ShowFullscreenListener {
            override fun onSuccess() {
                request.success()
            }

            override fun onFailedToShow() {
                request.failedToShow()
            }

            override fun onCanceled() {
                request.cancel()
            }

        }, request.extraProperties, request.lifecycleOwner)
    }

    /**
     * extraProperties defaults to null in every request type, and that null is passed on to
     * SponsoredAPI as is.
     */
    data class LoadBannerRequest(
        val name: String,
        val context: Context,
        val extraProperties: Map<String, Any>? = null
    )

    data class ShowBannerRequest(
        val name: String,
        val containerView: ViewGroup,
        val lifeCycleOwner: LifecycleOwner,
        val extraProperties: Map<String, Any>? = null
    )

    data class LoadInterstitialRequest(
        val name: String,
        val activity: Activity,
        val extraProperties: Map<String, Any>? = null,
        val success: () -> Unit,
        val error: () -> Unit
    )

    data class ShowInterstitialRequest(
        val name: String,
        val lifecycleOwner: LifecycleOwner,
        val extraProperties: Map<String, Any>? = null,
        val success: () -> Unit,
        val failedToShow: () -> Unit,
        val cancel: () -> Unit
    )
}
