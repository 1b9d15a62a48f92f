// Stand-in for the Moloco SDK's publisher API (com.moloco.sdk.publisher, not served here): the ad
// info, error, listener and load types that the Moloco adapter and the bundled com.moloco code use.
package com.moloco.sdk.publisher

data class MolocoAd(val networkName: String, val adUnitId: String)

fun createAdInfo(placementName: String): MolocoAd = MolocoAd(NETWORK_NAME, placementName)

internal const val NETWORK_NAME = "Moloco"

data class MolocoAdError(
    val networkName: String,
    val placementName: String,
    val errorType: ErrorType,
    val description: String = "",
) {
    enum class ErrorType { AD_LOAD_FAILED, AD_LOAD_BID_PARSE_ERROR, AD_SHOW_ERROR, AD_SHOW_ERROR_NOT_LOADED }
}

interface AdLoad {
    val isLoaded: Boolean

    fun load(bidResponseJson: String, adLoadListener: Listener?)

    interface Listener {
        fun onAdLoadSuccess(molocoAd: MolocoAd)
        fun onAdLoadFailed(molocoAdError: MolocoAdError)
    }
}

interface AdShowListener {
    fun onAdShowSuccess(molocoAd: MolocoAd)
    fun onAdShowFailed(molocoAdError: MolocoAdError)
    fun onAdHidden(molocoAd: MolocoAd)
    fun onAdClicked(molocoAd: MolocoAd)
}

interface BannerAdShowListener : AdShowListener

interface InterstitialAdShowListener : AdShowListener

interface RewardedInterstitialAdShowListener : AdShowListener {
    fun onRewardedVideoStarted(molocoAd: MolocoAd)
    fun onRewardedVideoCompleted(molocoAd: MolocoAd)
    fun onUserRewarded(molocoAd: MolocoAd)
}

data class MediationInfo(val name: String, val version: String)

enum class Initialization { SUCCESS, FAILURE }

data class MolocoInitStatus(val initialization: Initialization, val description: String)

fun interface MolocoInitializationListener {
    fun onMolocoInitializationStatus(initStatus: MolocoInitStatus)
}

fun interface MolocoBidTokenListener {
    fun onBidTokenResult(bidToken: String)
}
