/*
 * Adapts an AppLovin incentivized interstitial for one zone to the mediation rewarded contract.
 * onLoad preloads it and reports the ad id; readiness lives inside the AppLovin object rather than
 * in a field, so isReady and onShowed both ask it. During a show the verified reward, display and
 * click callbacks are forwarded to the reward and show listeners.
 */
package com.drabenex.xmediator.mediation.applovin

import android.app.Activity
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.utils.appLovin

/**
 * Preloads an AppLovin incentivized interstitial for the zone and shows it; the reward is earned
 * when AppLovin verifies it.
 */
class AppLovinRewardedAdapter(
    appLovinSdk: AppLovinSdk,
    private val loadParams: AppLovinLoadParams
) : RewardedAdapter() {

    private val tag = "Rewarded"
    /**
     * Created once with the adapter, so every load and show of this adapter uses the same AppLovin
     * object.
     */
    private val incentivized = AppLovinIncentivizedInterstitial.create(loadParams.zoneId, appLovinSdk)

    /**
     * The reward listener is called only after the reward is verified; its second argument is
     * ignored.
     */
    private val appLovinRewardListener = AppLovinAdRewardListener { ad, _ ->
        XMediatorLogger.debug(Category.appLovin) { "$tag userRewardVerified adId: ${ad.adIdNumber}" }
        rewardListener?.onEarnReward()
    }

    private val displayListener = object : AppLovinAdDisplayListener {
        override fun adDisplayed(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.appLovin) { "$tag adDisplayed adId: ${ad.adIdNumber}" }
            showListener?.onShowed()
        }

        override fun adHidden(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.appLovin) { "$tag adHidden adId: ${ad.adIdNumber}" }
            showListener?.onDismissed()
        }
    }

    private val clickListener = AppLovinAdClickListener { ad ->
        XMediatorLogger.debug(Category.appLovin) { "$tag adClicked adId: ${ad?.adIdNumber}" }
        showListener?.onClicked()
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.appLovin) { "$tag load zoneId: ${loadParams.zoneId}" }
        // The preloaded ad stays inside the incentivized object; the adapter keeps no reference to
        // it.
        incentivized.preload(object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd) {
                XMediatorLogger.debug(Category.appLovin) { "$tag adReceived zoneId: ${loadParams.zoneId}, adId: ${ad.adIdNumber}" }
                loadListener?.onLoaded(ad.adIdNumber.toString())
            }

            override fun failedToReceiveAd(errorCode: Int) {
                XMediatorLogger.debug(Category.appLovin) { "$tag failedToReceiveAd zoneId: ${loadParams.zoneId}, errorCode: $errorCode" }
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorCode))
            }
        })
    }

    override fun onShowed(activity: Activity) {
        // Fails the show with "not loaded" when nothing is preloaded, for example when onShowed
        // comes before adReceived.
        if (!incentivized.isAdReadyToDisplay) {
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(message = "not loaded"))
            return
        }
        // Passes the reward, display and click listeners; the null slot gets no listener.
        incentivized.show(activity, appLovinRewardListener, null, displayListener, clickListener)
    }

    /**
     * Nothing to release; the adapter holds no ad of its own.
     */
    override fun onDestroy() {}

    override fun isReady(): Boolean = incentivized.isAdReadyToDisplay
}
