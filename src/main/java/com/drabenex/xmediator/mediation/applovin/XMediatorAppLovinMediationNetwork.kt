/*
 * Adapts the AppLovin SDK to the MediationNetwork contract. Each entry point parses the raw param
 * map into typed init or load params and turns a parse failure into an error result.
 * Initialization and readiness checks go through the shared ApplovinInitializer. Each create
 * method first pushes consent into ApplovinInitializer, then builds an adapter bound to
 * AppLovinSdk.getInstance(application). A single process-wide toggle lives in the companion object
 * and is refreshed on initialize.
 */
package com.drabenex.xmediator.mediation.applovin

import android.app.Activity
import android.app.Application
import android.content.Context
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.mediation.applovin.utils.appLovin
import java.lang.ref.WeakReference

class XMediatorAppLovinMediationNetwork : MediationNetwork {
    /**
     * Reports readiness without touching consent or the toggle; params that fail
     * AppLovinInitParams parsing yield that error instead of a Boolean.
     */
    override suspend fun isInitialized(
        params: Map<String, Any?>,
        applicationContext: Context
    ): Either<AdapterLoadError, Boolean> =
        when (val initParams = AppLovinInitParams.createFrom(params as? Map<String, String>)) {
            is Either.Error -> error(initParams.error)
            is Either.Success -> ApplovinInitializer.isInitialized(initParams.value)
        }

    override suspend fun initialize(
        params: Map<String, Any?>,
        applicationContext: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        // Consent and the toggle are applied before parsing, so they take effect even when the
        // init params are invalid and an error is returned.
        ApplovinInitializer.updateConsent(params, applicationContext, Category.appLovin)
        configToggles(params)
        return when (val initParams = AppLovinInitParams.createFrom(params as? Map<String, String>)) {
            is Either.Error -> error(initParams.error)
            is Either.Success -> {
                // No value from this call is inspected; success(Unit) follows whenever parsing
                // succeeded.
                ApplovinInitializer.initialize(applicationContext, initParams.value)
                success(Unit)
            }
        }
    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        ApplovinInitializer.updateConsent(params, application, Category.appLovin)
        // Consent is refreshed before every adapter is built, and load params are parsed with
        // AppLovinLoadParams rather than the init parser.
        return when (val adapterParams = AppLovinLoadParams.createFrom(params as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> error(adapterParams.error)
            is Either.Success -> success(
                AppLovinInterstitialAdapter(
                    application,
                    AppLovinSdk.getInstance(application),
                    adapterParams.value
                )
            )
        }
    }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        ApplovinInitializer.updateConsent(params, application, Category.appLovin)
        return when (val adapterParams = AppLovinLoadParams.createFrom(params as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> error(adapterParams.error)
            is Either.Success -> success(
                AppLovinRewardedAdapter(
                    AppLovinSdk.getInstance(application),
                    adapterParams.value
                )
            )
        }
    }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        ApplovinInitializer.updateConsent(params, application, Category.appLovin)
        // Only the banner path passes bannerSize on; the interstitial adapter also receives the
        // application, while the rewarded one gets just the SDK and params.
        return when (val adapterParams = AppLovinLoadParams.createFrom(params as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> error(adapterParams.error)
            is Either.Success -> success(
                AppLovinBannerAdapter(
                    AppLovinSdk.getInstance(application),
                    adapterParams.value,
                    application,
                    bannerSize
                )
            )
        }
    }

    private fun configToggles(params: Map<String, Any?>) {
        // Only the key's presence counts: a value of "false" still turns the toggle on, and a
        // later initialize without the key turns it off.
        earlyZoneIdRelease = params.containsKey("adapter_applovin_zone_early_release")
    }

    companion object {
        /**
         * Companion state, so it is shared by every instance in the process and holds whatever the
         * latest initialize set.
         */
        var earlyZoneIdRelease: Boolean = false
    }
}
