/*
 * Keeps preloaded ads in one list per ad type, ordered highest eCPM first. Saving appends an ad,
 * tells the delegate when that list had been empty, then re-sorts. Reading removes the front ad,
 * so the best-priced ad is served first.
 */
package com.drabenex.xads.preloader.infrastructure.services

import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.services.Ad
import java.util.EnumMap

class PreloaderRepository : AdRepository {

    override var delegate: AsyncAdRewardedGetterService? = null

    private val adQueue = EnumMap<AdType, MutableList<Ad>>(AdType::class.java)

    init {
        adQueue[AdType.Rewarded] = mutableListOf()
        adQueue[AdType.Interstitial] = mutableListOf()
        adQueue[AdType.Survey] = mutableListOf()
    }

    override fun saveMediatedAd(ad: Ad) {
        // An ad whose type has no list here is not stored and triggers no notification.
        adQueue[ad.configuration.adType]?.let { queue ->
            val wasEmpty = queue.isEmpty()
            queue.add(ad)
            // The delegate is notified before sorting, and with the new ad whatever its eCPM.
            notifyIfIsNoLongerEmpty(ad, wasEmpty)

            if (queue.size > 1) {
                // The sort is stable, so equal eCPMs keep insertion order; for example, saving
                // 1.0, 2.0, 1.0 yields 2.0, 1.0, 1.0 with the earlier 1.0 first.
                queue.sortByDescending { it.ecpm }
            }
        }
    }

    private fun notifyIfIsNoLongerEmpty(ad: Ad, wasEmpty: Boolean) {
        if (wasEmpty) {
            delegate?.repositoryIsNoLongerEmpty(ad)
        }
    }

    override fun getMediatedAd(type: AdType) = adQueue[type]?.removeFirstOrNull()

    override fun isAdReady(type: AdType): Boolean {
        // Readiness means the first queued ad exists and reports itself ready.
        return adQueue[type]?.firstOrNull()?.isReady() == true
    }

    override fun availableAdsCount(type: AdType) = adQueue[type]?.size ?: 0
}
