/*
 * Turns a raw parameter map into typed params for each ad format by taking the bidder object
 * stored under CACHE_AD.
 */
package com.drabenex.xmediator.mediation.applovin.max

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.applovin.max.bidder.MaxBiddableBanner
import com.drabenex.xmediator.mediation.applovin.max.bidder.MaxBiddableInterstitial
import com.drabenex.xmediator.mediation.applovin.max.bidder.MaxBiddableRewarded

/**
 * The key under which the parameter map is expected to hold the format's bidder object.
 */
const val CACHE_AD = "cached_ad"

internal object MaxParamParser {

    /**
     * A missing key, a null value or an object of another format all yield InvalidConfiguration;
     * for example, a MaxBiddableBanner under this key fails here.
     */
    fun toRewardedParams(params: Map<String, Any?>): Either<AdapterLoadError, RewardedParams> =
        (params[CACHE_AD] as? MaxBiddableRewarded)?.let { success(RewardedParams(it)) }
            ?: error(AdapterLoadError.InvalidConfiguration)

    fun toInterstitialParams(params: Map<String, Any?>): Either<AdapterLoadError, InterstitialParams> =
        (params[CACHE_AD] as? MaxBiddableInterstitial)?.let { success(InterstitialParams(it)) }
            ?: error(AdapterLoadError.InvalidConfiguration)

    fun toBannerParams(params: Map<String, Any?>): Either<AdapterLoadError, BannerParams> =
        (params[CACHE_AD] as? MaxBiddableBanner)?.let { success(BannerParams(it)) }
            ?: error(AdapterLoadError.InvalidConfiguration)
}
