/*
 * Declares per-type ad storage: saving, removing the next ad, readiness and count checks, plus a
 * rewarded-availability delegate.
 */
package com.drabenex.xads.preloader.infrastructure.services

import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.services.Ad

interface AdRepository {
    var delegate: AsyncAdRewardedGetterService?
    fun saveMediatedAd(ad: Ad)
    fun getMediatedAd(type: AdType): Ad?
    fun isAdReady(type: AdType): Boolean
    fun availableAdsCount(type: AdType): Int
}
