/*
 * The contract each ad network adapter implements. Banners receive their event listener and prebid
 * keys at load time. Interstitial, rewarded and survey loads take only the ad unit and a Context,
 * and listeners are attached later through MediatedFullscreen.
 */
package com.drabenex.xads.mediation.domain.model

import android.content.Context

/**
 * init defaults to doing nothing.
 */
interface Mediator {
    val name: String

    suspend fun init() = Unit

    fun loadBannerView(
        adUnit: String,
        bannerEventListener: BannerEventListener,
        context: Context,
        prebidKeys: Map<String, String>
    ): MediatedBannerView

    fun loadInterstitial(adUnit: String, context: Context): MediatedFullscreen
    fun loadRewarded(adUnit: String, context: Context): MediatedFullscreen
    fun loadSurvey(adUnit: String, context: Context): MediatedFullscreen
}
