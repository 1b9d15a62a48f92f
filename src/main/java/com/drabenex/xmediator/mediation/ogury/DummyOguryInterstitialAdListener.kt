package com.drabenex.xmediator.mediation.ogury

import com.ogury.core.OguryError
import com.ogury.ed.OguryInterstitialAdListener

/**
 * Listener that ignores every callback, so events after teardown reach no adapter listener.
 */
@Suppress("EmptyMethod")
internal class DummyOguryInterstitialAdListener : OguryInterstitialAdListener {
    override fun onAdLoaded() {
        // not used
    }

    override fun onAdError(error: OguryError) {
        // not used
    }

    override fun onAdDisplayed() {
        // not used
    }

    override fun onAdClosed() {
        // not used
    }

    override fun onAdClicked() {
        // not used
    }
}
