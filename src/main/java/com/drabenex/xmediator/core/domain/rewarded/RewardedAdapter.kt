/*
 * A full screen adapter that also holds a listener for earned rewards, which stays null until it
 * is set.
 */
package com.drabenex.xmediator.core.domain.rewarded

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable

abstract class RewardedAdapter : InterstitialAdapter(), Rewardable {
    override var rewardListener: RewardListener? = null
}
