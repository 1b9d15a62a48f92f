/*
 * Adapts a wrapped rewarded ad to RewardedAdapter, sharing its reward and show listeners and
 * passing showing, readiness and destruction through to it.
 */
package com.drabenex.xmediator.mediation.applovin.max

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter

class MaxRewardedAdapter(
    params: RewardedParams
) : RewardedAdapter() {

    private val rewarded = params.rewarded

    /**
     * Both listener properties are delegated, so setting them here sets them on the wrapped
     * rewarded object.
     */
    override var rewardListener: RewardListener? by rewarded::rewardListener
    override var showListener: AdapterShowListener? by rewarded::showListener

    /**
     * Succeeds with the wrapped ad's load info only when it is already ready, and otherwise fails
     * with Unexpected.
     */
    override fun onLoad() {
        if (isReady()) {
            loadListener?.onLoaded(rewarded.loadInfo)
        } else {
            loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
        }
    }

    override fun onShowed(activity: Activity) = rewarded.show(activity)
    override fun onDestroy() = rewarded.destroy()

    override fun isReady(): Boolean = rewarded.isReady()
}
