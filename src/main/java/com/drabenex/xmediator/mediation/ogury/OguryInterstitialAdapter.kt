/*
 * Adapts an Ogury interstitial to the mediator's interstitial adapter by forwarding Ogury's
 * callbacks to the base class's load and show listeners. A process-wide set of ad unit ids stops
 * two adapters from loading the same unit at once. onLoad claims the id before it creates and
 * loads the ad, and onDestroy releases the id and swaps in a no-op listener so late callbacks go
 * nowhere. isReady and onShowed use the ad object directly, so onLoad must have created it first.
 */
package com.drabenex.xmediator.mediation.ogury

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ogury.utils.ogury
import com.ogury.core.OguryError
import com.ogury.ed.OguryInterstitialAd
import com.ogury.ed.OguryInterstitialAdListener

@Suppress("EmptyMethod")
internal class OguryInterstitialAdapter(
    private val loadParams: OguryLoadParams,
    private val applicationContext: Context
) : InterstitialAdapter() {
    companion object {
        /**
         * Shared by every instance: an id stays in this set from a successful claim in onLoad
         * until that adapter's onDestroy.
         */
        internal val adunitsInUse = HashSet<String>()
    }

    private lateinit var interstitial: OguryInterstitialAd
    private var wasAdded = false
    private val interstitialListener = object : OguryInterstitialAdListener {
        override fun onAdLoaded() {
            loadListener?.onLoaded()
        }

        override fun onAdError(error: OguryError) {
            XMediatorLogger.warning(Category.ogury) { error.onAdErrorLog() }
            when {
                loadListener != null -> loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(error.errorCode))
                showListener != null -> showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.errorCode))
            }
        }

        override fun onAdDisplayed() {
            showListener?.onShowed()
        }

        override fun onAdClosed() {
            showListener?.onDismissed()
        }

        override fun onAdClicked() {
            showListener?.onClicked()
        }

    }

    private fun adunitId(): String {
        val adunitId = loadParams.adunitId
        // In test mode the id gets a suffix, so "abc" becomes "abc_test", and the suffixed id is
        // what gets claimed and released.
        return if (loadParams.test) "${adunitId}_test" else adunitId
    }


    override fun isReady(): Boolean {
        return interstitial.isLoaded
    }

    override fun onLoad() {
        val adunitId = adunitId()
        if (adunitsInUse.contains(adunitId).not()) {
            // This flag records that this instance owns the claim, so onDestroy removes only an id
            // that this adapter added.
            wasAdded = true
            adunitsInUse.add(adunitId)
            interstitial = OguryInterstitialAd(applicationContext, adunitId)
            interstitial.setListener(interstitialListener)
            interstitial.setAdImpressionListener {
                showListener?.onNetworkImpression()
            }
            interstitial.load()
        } else {
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    null,
                    "ALREADY_LOADED"
                )
            )
        }
    }

    override fun onShowed(activity: Activity) {
        interstitial.show()
    }

    override fun onDestroy() {
        if(wasAdded){
            adunitsInUse.remove(adunitId())
        }
        if(::interstitial.isInitialized){
            interstitial.setListener(DummyOguryInterstitialAdListener())
        }
    }
}
