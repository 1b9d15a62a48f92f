/*
 * Something that reports an earned reward to its listener.
 */
package com.drabenex.xmediator.core.domain.mediation.adapters

import com.drabenex.xmediator.core.domain.rewarded.RewardListener

interface Rewardable {
    var rewardListener: RewardListener?
}
