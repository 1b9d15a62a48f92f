/*
 * Public entry point for showing rewarded, interstitial and survey fullscreen ads and for checking
 * whether rewarded and interstitial ads are ready. Each call builds new action objects through
 * FullscreenDI from the given space name and extra properties, then invokes them at once, so this
 * object keeps no state between calls. Show calls report back through the listener, and readiness
 * checks return a Boolean.
 */
package com.drabenex.xads.fullscreen

import androidx.lifecycle.LifecycleOwner

import com.drabenex.xads.fullscreen.di.FullscreenDI
import com.drabenex.xads.fullscreen.domain.action.ShowFullscreenListener

object FullscreenAPI {

    fun showRewarded(
        spaceName: String,
        rewardShowListener: ShowFullscreenListener,
        extraProperties: Map<String, Any>? = null,
        lifecycleOwner: LifecycleOwner
    ) = FullscreenDI.providedRewardedAction(spaceName, extraProperties).invoke(
        rewardShowListener,
        lifecycleOwner
    )

    fun showInterstitial(
        spaceName: String,
        showFullscreenListener: ShowFullscreenListener,
        extraProperties: Map<String, Any>? = null,
        lifecycleOwner: LifecycleOwner
    ) = FullscreenDI.provideShowInterstitialAction(spaceName, extraProperties).invoke(
        showFullscreenListener,
        lifecycleOwner
    )

    fun showSurvey(
        spaceName: String,
        surveyShowListener: ShowFullscreenListener,
        extraProperties: Map<String, Any>? = null,
        lifecycleOwner: LifecycleOwner
    ) = FullscreenDI.providedSurveyAction(spaceName, extraProperties).invoke(
        surveyShowListener,
        lifecycleOwner
    )

    /**
     * This is not a pure query, because the readiness action also tracks a ready or not-ready
     * event for this space on every call.
     */
    fun isRewardedReady(spaceName: String): Boolean {
        return FullscreenDI.provideIsRewardedReadyAction(spaceName).invoke()
    }
    fun isInterstitialReady(spaceName: String): Boolean {
        return FullscreenDI.provideIsInterstitialReadyAction(spaceName).invoke()

    }
}
