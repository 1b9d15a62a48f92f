/*
 * Adapts a wrapped interstitial to InterstitialAdapter, passing showing, readiness and destruction
 * through to it.
 */
package com.drabenex.xmediator.mediation.applovin.max

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

class MaxInterstitialAdapter(
    params: InterstitialParams
) : InterstitialAdapter() {

    private val interstitial = params.interstitial

    /**
     * Reads and writes go straight to the wrapped interstitial's own showListener property.
     */
    override var showListener: AdapterShowListener? by interstitial::showListener

    /**
     * Loading only checks readiness: a ready interstitial reports its load info, and any other
     * state fails the load with Unexpected.
     */
    override fun onLoad() {
        if (isReady()) {
            loadListener?.onLoaded(interstitial.loadInfo)
        } else {
            loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
        }
    }

    override fun onShowed(activity: Activity) = interstitial.show(activity)
    override fun onDestroy() = interstitial.destroy()

    override fun isReady(): Boolean = interstitial.isReady()
}
