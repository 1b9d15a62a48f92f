package com.drabenex.xmediator.mediation.ogury

import com.ogury.core.OguryError
import com.ogury.ed.OguryOptinVideoAdListener
import com.ogury.ed.OguryReward

/**
 * Reward counterpart of the interstitial dummy; rewards and all other callbacks are dropped.
 */
@Suppress("EmptyMethod")
internal class DummyOguryRewardAdListener : OguryOptinVideoAdListener {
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

    override fun onAdRewarded(reward: OguryReward) {
        // not used
    }
}
