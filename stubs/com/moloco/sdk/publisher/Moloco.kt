// Stand-in for the Moloco SDK's entry point (com.moloco.sdk.publisher.Moloco, not served here).
// initialize and getBidToken go through the SDK parts bundled in this app (com.moloco.sdk.koin,
// com.moloco.sdk.internal): initialize starts their Koin container and reports its status through
// the init tracking API; the bid token comes from their bid token service. The create* calls give
// the placeholder ads of Banner.kt and FullscreenAd.kt. Listeners are called on the caller's
// thread (the bid token's on a background thread).
package com.moloco.sdk.publisher

import android.app.Activity
import android.content.Context
import com.moloco.sdk.internal.BidTokenService
import com.moloco.sdk.internal.Result
import com.moloco.sdk.internal.scheduling.SchedulingScopes
import com.moloco.sdk.internal.services.init.InitTrackingApi
import com.moloco.sdk.koin.components.KoinContext
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf
import proto.Init

object Moloco {
    /** Where bids are requested; the mediation server calls it. Pointed at 127.0.0.1 by default. */
    @Volatile
    var bidRequestUrl: String = "http://127.0.0.1/moloco/bidrequest"

    @Volatile
    private var appKey: String? = null

    @Volatile
    private var mediationInfo: MediationInfo? = null

    /** A blank app key fails with error code 1 (tracked as such); any other key succeeds. */
    fun initialize(
        context: Context,
        appKey: String,
        mediationInfo: MediationInfo,
        listener: MolocoInitializationListener?,
    ) {
        KoinContext.initialize(context)
        val success = appKey.isNotBlank()
        if (success) {
            this.appKey = appKey
            this.mediationInfo = mediationInfo
        }
        KoinContext.koin.get<InitTrackingApi>()
            .trackInitStatus(if (success) Result.Success(Unit) else Result.Failure(INVALID_APP_KEY))
        listener?.onMolocoInitializationStatus(
            if (success) {
                MolocoInitStatus(Initialization.SUCCESS, "Initialized")
            } else {
                MolocoInitStatus(Initialization.FAILURE, "Invalid app key")
            }
        )
    }

    fun isInitialized(): Boolean = appKey != null

    /** Before initialization, or when the service fails, the token is empty. */
    fun getBidToken(listener: MolocoBidTokenListener) {
        val key = appKey
        val info = mediationInfo
        if (key == null || info == null) {
            listener.onBidTokenResult("")
            return
        }
        SchedulingScopes.scope.launch {
            val token = runCatching {
                KoinContext.koin.get<BidTokenService> {
                    parametersOf(key, info, Init.SDKInitResponse.BidTokenConfig.getDefaultInstance())
                }.getBidToken()
            }.getOrDefault("")
            listener.onBidTokenResult(token)
        }
    }

    fun getBidRequestEndpoint(): String? = bidRequestUrl

    fun createBanner(activity: Activity, adUnitId: String): Banner? = PlaceholderBanner(activity, adUnitId)

    fun createBannerTablet(activity: Activity, adUnitId: String): Banner? = PlaceholderBanner(activity, adUnitId)

    fun createMREC(activity: Activity, adUnitId: String): Banner? = PlaceholderBanner(activity, adUnitId)

    fun createInterstitial(activity: Activity, adUnitId: String): InterstitialAd? = InterstitialAd(activity, adUnitId)

    fun createRewardedInterstitial(activity: Activity, adUnitId: String): RewardedInterstitialAd? =
        RewardedInterstitialAd(activity, adUnitId)

    private const val INVALID_APP_KEY = 1
}
