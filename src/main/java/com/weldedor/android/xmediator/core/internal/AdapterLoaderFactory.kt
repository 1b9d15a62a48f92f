/*
 * Builds an InstanceLoader for one ad type by passing the shared constructor arguments straight
 * through and choosing the loadable factory from the ad type, with the latency tracker from the
 * service locator used as the time provider.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import java.lang.ref.WeakReference

internal class AdapterLoaderFactory(
    private val uuid: String,
    private val application: Application,
    private val activityWeakReference: WeakReference<Activity>,
    private val adType: AdType,
    private val bannerSize: Banner.Size?,
    private val dispatchers: CoroutineDispatchers,
    private val cachingMediationNetworkWrapperProvider: CachingNetworkWrapperProvider,
) {
    /**
     * Each call creates a new InstanceLoader and a new loadable factory; nothing is cached between
     * calls.
     */
    fun build(): InstanceLoader = InstanceLoader(
        uuid = uuid,
        cachingMediationNetworkWrapperProvider = cachingMediationNetworkWrapperProvider,
        dispatchers = dispatchers,
        application = application,
        activityWeakReference = activityWeakReference,
        loadableFactory = when (adType) {
            // Banner loading needs a size, so a null bannerSize fails here with that message,
            // while interstitial and rewarded ignore it.
            AdType.BANNER -> BannerLoader(bannerSize ?: error("Banner size should not be null"))
            AdType.INTERSTITIAL -> InterstitialLoader()
            AdType.REWARDED -> RewardedLoader()
        },
        timeProvider = CoreServiceLocator.latencyTracker,
    )
}
