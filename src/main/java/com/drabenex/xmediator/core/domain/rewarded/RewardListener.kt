/*
 * Told when the user has earned the reward of an ad.
 */
package com.drabenex.xmediator.core.domain.rewarded

interface RewardListener {
    fun onEarnReward()
}
