/*
 * Builds an Ad Manager ad request from prebid results. The key-value maps of the successful bids
 * are merged and added as custom targeting, and the builder then passes through the test-device
 * and flag steps before build. Failed bids add nothing to the request.
 */
package com.drabenex.xads.mediation.infrastructure.parser

import com.drabenex.xads.mediation.MediationAPI
import com.drabenex.xads.mediation.infrastructure.TestDeviceInfo
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.admanager.AdManagerAdRequest

fun MediationAPI.MediationPrebidResults.toPublisherAdRequest(): AdManagerAdRequest =
    AdManagerAdRequest.Builder()
        .addSegmentProperties(mergeBids())
        .setTestDevice(debug = false, TestDeviceInfo.deviceId)
        .addNonPersonalizedAdsFlags()
        .build()

/**
 * Maps are merged in bid order, so on a shared key the later bid wins: {"k":"1"} followed by
 * {"k":"2"} gives "2".
 */
private fun MediationAPI.MediationPrebidResults.mergeBids(): HashMap<String, Any> =
    mediationBids.filterIsInstance<MediationAPI.MediationBid.SuccessMediationBid>()
        .map { it.bidDictionary }
        .fold(HashMap<String, Any>()) { acum, current ->
            acum.putAll(current)
            acum
        }

@Suppress("UNCHECKED_CAST")
private fun AdManagerAdRequest.Builder.addSegmentProperties(
    bids: Map<String, Any>
): AdManagerAdRequest.Builder = bids.forEach { (key, value) ->
    when (value) {
        is List<*> -> addCustomTargeting(key, value as List<String>)
        else -> addCustomTargeting(key, value.toString())
    }
}.let { this }

private fun AdManagerAdRequest.Builder.setTestDevice(
    debug: Boolean,
    deviceId: String
): AdManagerAdRequest.Builder =
    if (!debug) this else {
        // This runs only when debug is true. toPublisherAdRequest passes false, so the global
        // request configuration is left alone.
        MobileAds.setRequestConfiguration(
            RequestConfiguration
                .Builder()
                .setTestDeviceIds(listOf(TestDeviceInfo.deviceId))
                .build()
        )
        this
    }

/**
 * Adds no flags yet; returns the builder unchanged.
 */
private fun AdManagerAdRequest.Builder.addNonPersonalizedAdsFlags(): AdManagerAdRequest.Builder = this
