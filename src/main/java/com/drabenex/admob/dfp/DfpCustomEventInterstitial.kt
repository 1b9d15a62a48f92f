/*
 * Loads and shows a mediated ad manager interstitial. loadInterstitialAd parses the server
 * parameter as JSON, takes the unit id from its nested data object and loads the ad; on success it
 * keeps the loaded ad and the event callback that mediation returns. showAd later needs that kept
 * ad and an Activity, attaches a full-screen callback that relays open, close, impression and
 * show-failure events, then shows the ad.
 */
package com.drabenex.admob.dfp

import android.app.Activity
import android.content.Context
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.xads.logger.AdsLogger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import org.json.JSONException
import org.json.JSONObject

class DfpCustomEventInterstitial : Adapter(), MediationInterstitialAd {
    companion object {
        /**
         * Tag built from the ad server and interstitial type names, used by load logging and by
         * data parsing errors.
         */
        private val LOG_TAG = "${AdServer.dfp}-${AdType.INTERSTITIAL.type}"
    }

    /**
     * Set from mediation's onSuccess result; until then every event report, the not-preloaded
     * failure included, is skipped by the safe calls.
     */
    private var interstitialAdCallback: MediationInterstitialAdCallback? = null
    /**
     * Kept from load success until the ad is displayed; cleared on load failure and once shown.
     */
    private var publisherInterstitialAd: AdManagerInterstitialAd? = null
    /**
     * Key of the nested object in the server JSON that holds unitId.
     */
    private val DATA_PARAM = "d"

    override fun getSDKVersionInfo(): VersionInfo {
        return VersionInfo(20, 2, 0)
    }

    override fun getVersionInfo(): VersionInfo {
        return VersionInfo(20, 2, 0)
    }

    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        list: MutableList<MediationConfiguration>
    ) {
    }

    @Throws(JSONException::class)
    override fun loadInterstitialAd(
        mediationConfiguration: MediationInterstitialAdConfiguration,
        mediationAdLoadCallback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        // The server parameter is a JSON object whose ad data holds the unit id
        val serverParametersString =
            mediationConfiguration.serverParameters["parameter"] as? String
        // A missing parameter becomes an empty object, so it ends in the not-configured failure; a
        // malformed string ends in the same failure.
        val json = try {
            JSONObject(serverParametersString ?: "{}")
        } catch (e: JSONException) {
            mediationAdLoadCallback.onFailure(adUnitNotConfigureError())
            return
        }
        val adData = getAdData(json)
        // Null only when getAdData returned null; for example {"d":{"unitId":"x"}} gives x, while
        // {} or {"d":1} gives null.
        val unitId: String? = adData?.optString("unitId")
        if (unitId == null) {
            mediationAdLoadCallback.onFailure(adUnitNotConfigureError())
            return
        }
        AdManagerInterstitialAd.load(
            mediationConfiguration.context,
            unitId,
            AdManagerAdRequest.Builder().build(),
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdLoaded(adManagerInterstitialAd: AdManagerInterstitialAd) {
                    publisherInterstitialAd = adManagerInterstitialAd
                    // Passing this adapter means mediation later calls showAd on this same object;
                    // the returned callback receives the show events.
                    interstitialAdCallback = mediationAdLoadCallback.onSuccess(this@DfpCustomEventInterstitial)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // With no kept ad, a later showAd reports the not-preloaded error.
                    publisherInterstitialAd = null
                    mediationAdLoadCallback.onFailure(loadAdError)
                }
            }
        )
        // The load runs asynchronously, so this log comes before either load callback.
        AdsLogger.debug(LOG_TAG, "DfpCustomEventInterstitial - loadInterstitialAd")
    }

    override fun showAd(context: Context) {
        // Showing needs an Activity; any other Context, or no kept ad, is reported as the
        // not-preloaded error.
        if (publisherInterstitialAd != null && context is Activity) {
            publisherInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    interstitialAdCallback?.onAdFailedToShow(adError)
                }

                override fun onAdShowedFullScreenContent() {
                    interstitialAdCallback?.onAdOpened()
                    // A later showAd for this ad now takes the not-preloaded branch.
                    publisherInterstitialAd = null
                }

                override fun onAdDismissedFullScreenContent() {
                    interstitialAdCallback?.onAdClosed()
                }

                override fun onAdImpression() {
                    interstitialAdCallback?.reportAdImpression()
                }
            }
            publisherInterstitialAd?.show(context)
        } else {
            interstitialAdCallback?.onAdFailedToShow(preloadError())
        }
    }

    private fun preloadError(): AdError {
        return AdError(0, "Interstitial not preloaded", "undefined")
    }

    private fun adUnitNotConfigureError(): AdError {
        return AdError(1, "Ad unit not configured", "undefined")
    }

    private fun getAdData(jsonObject: JSONObject): JSONObject? {
        // A missing key, or a value that is not an object (logged), yields null.
        if (jsonObject.has(DATA_PARAM)) {
            try {
                return jsonObject.getJSONObject(DATA_PARAM)
            } catch (e: Exception) {
                AdsLogger.error(LOG_TAG, "BaseAdEvent Exception", e)
            }
        }
        return null
    }

}
