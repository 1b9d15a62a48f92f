/*
 * Keeps banner views in an in-memory map keyed only by the configuration's adUnit. The space name
 * in BannerKey is ignored, so keys that share an ad unit share one view, and a later set replaces
 * the earlier view.
 */
package com.drabenex.xads.banner.infrastructure

import com.drabenex.xads.banner.delivery.BannerView
import com.drabenex.xads.banner.domain.repositories.BannerKey
import com.drabenex.xads.banner.domain.repositories.BannerViewRepository
import com.drabenex.xads.logger.AdsLogger

internal class DefaultBannerViewRepository : BannerViewRepository {

    private val banners: MutableMap<String, BannerView> = mutableMapOf()

    override fun set(key: BannerKey, view: BannerView) {
        val adUnit = key.configuration.adUnit
        // Keys with an empty adUnit are never stored, so get returns null and contains returns
        // false for them.
        if (adUnit.isEmpty()) {
            AdsLogger.debug("DefaultBannerViewRepository", "Banner not added: [$key:$view]")
        } else {
            AdsLogger.debug("DefaultBannerViewRepository", "Adding new banner: [$key:$view]")
            banners[adUnit] = view
        }
    }

    override fun get(key: BannerKey): BannerView? {
        AdsLogger.debug("DefaultBannerViewRepository", "Retrieving view: [$key:${banners[key.configuration.adUnit]}]")
        return banners[key.configuration.adUnit]
    }

    override fun contains(key: BannerKey): Boolean {
        AdsLogger.debug("DefaultBannerViewRepository", "Contains view: [$key:${banners.containsKey(key.configuration.adUnit)}]")
        return banners.containsKey(key.configuration.adUnit)
    }
}
