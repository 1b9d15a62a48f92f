/*
 * Adapts a Moloco interstitial to the mediation layer's InterstitialAdapter contract. onLoad
 * creates the ad from the weakly held activity and the placement, then loads it with the bid
 * response; onShowed and onDestroy act on that same stored ad. Two listener factories turn Moloco
 * load and show callbacks into calls on the inherited loadListener and showListener, mapping
 * Moloco error types to adapter errors. Load must come first, since show and destroy do nothing
 * while no ad is stored.
 */
package com.drabenex.xmediator.mediation.moloco.adapter.mediation

import android.app.Activity
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.moloco.entities.MolocoLoadParams
import com.drabenex.xmediator.mediation.moloco.utils.buildAdErrorMessage
import com.drabenex.xmediator.mediation.moloco.utils.moloco
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import java.lang.ref.WeakReference

internal class MolocoInterstitialAdapter(
    private val loadParams: MolocoLoadParams,
    private val activityWeakReference: WeakReference<Activity>
) : InterstitialAdapter() {

    /**
     * Set only by onLoad; it stays null if onLoad stops before creation, which makes isReady false
     * and show and destroy no-ops.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * The comparison with true turns a null ad into false, so readiness needs both a created ad
     * and Moloco reporting it loaded.
     */
    override fun isReady(): Boolean = interstitialAd?.isLoaded == true

    override fun onLoad() {
        XMediatorLogger.debug(Category.moloco) { "Adapter load() called" }

        val activity = activityWeakReference.get()

        // The activity may have been collected since the weak reference was taken, so the load
        // fails with RequestFailed before anything is created.
        if (activity == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(message = "MISSING_ACTIVITY"))
            return
        }

        interstitialAd = Moloco.createInterstitial(
            activity = activity,
            adUnitId = loadParams.placement
        )
        // A null result from createInterstitial is reported as InvalidConfiguration and the load
        // stops.
        if (interstitialAd == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.InvalidConfiguration)
            return
        }
        interstitialAd?.load(loadParams.bidResponse, loadListener())
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.moloco) { "Adapter show() called" }

        // If no ad was created, this call does nothing and no show callback fires.
        interstitialAd?.show(showListener())
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.moloco) { "Adapter destroy() called" }

        interstitialAd?.destroy()
    }

    private fun showListener(): InterstitialAdShowListener = object : InterstitialAdShowListener {
        override fun onAdShowSuccess(molocoAd: MolocoAd) {
            XMediatorLogger.debug(Category.moloco) { "onAdShowSuccess" }
            // A successful show is reported both as shown and as the network impression, in that
            // order.
            showListener?.onShowed()
            showListener?.onNetworkImpression()
        }

        override fun onAdShowFailed(molocoAdError: MolocoAdError) {
            XMediatorLogger.error(Category.moloco) { buildAdErrorMessage(molocoAdError) }

            // The error code is the enum ordinal, so it follows the declaration order of Moloco's
            // error types, not a fixed code.
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    molocoAdError.errorType.ordinal,
                    molocoAdError.errorType.name
                )
            )
        }

        override fun onAdHidden(molocoAd: MolocoAd) {
            XMediatorLogger.debug(Category.moloco) { "onAdHidden" }
            // Moloco's hidden event is what the mediation layer receives as a dismissal.
            showListener?.onDismissed()
        }

        override fun onAdClicked(molocoAd: MolocoAd) {
            XMediatorLogger.debug(Category.moloco) { "onAdClicked" }
            showListener?.onClicked()
        }
    }

    private fun loadListener(): AdLoad.Listener = object : AdLoad.Listener {
        override fun onAdLoadSuccess(molocoAd: MolocoAd) {
            XMediatorLogger.info(Category.moloco) { "onLoaded" }
            loadListener?.onLoaded()
        }

        override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
            // Load failures are logged at info level, unlike show failures; this error also
            // carries Moloco's description.
            XMediatorLogger.info(Category.moloco) { buildAdErrorMessage(molocoAdError) }

            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    molocoAdError.errorType.ordinal,
                    molocoAdError.errorType.name,
                    molocoAdError.description
                )
            )
        }
    }
}
