/*
 * Called when the user has earned a rewarded ad's reward.
 */
package com.drabenex.xmediator.core.api.listeners

interface RewardListener {
    fun onEarnedReward()
}
