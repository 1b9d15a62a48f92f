/*
 * Keeps banner views in memory keyed only by the configuration's ad unit, so the space name and
 * the other configuration fields play no part in matching. Entries are never removed, and each
 * call is logged.
 */
package com.drabenex.xads.sponsored.infrastructure

import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.sponsored.delivery.BannerView
import com.drabenex.xads.sponsored.domain.repository.BannerKey
import com.drabenex.xads.sponsored.domain.repository.BannerViewRepository

class DefaultBannerViewRepository : BannerViewRepository {
    /**
     * Insertion-ordered map; storing under an existing ad unit replaces the view, so two spaces
     * sharing one unit end up with the later view.
     */
    private val banners = linkedMapOf<String, BannerView>()

    override operator fun set(key: BannerKey, view: BannerView) {
        val adUnit = key.configuration.adUnit
        // An empty ad unit is refused, so get and contains find nothing for it later.
        if (adUnit.isEmpty()) {
            AdsLogger.debug("DefaultBannerViewRepository", "Banner not added: [$key:$view]")
        } else {
            AdsLogger.debug("DefaultBannerViewRepository", "Adding new banner: [$key:$view]")
            banners[adUnit] = view
        }
    }

    override operator fun get(key: BannerKey): BannerView? {
        AdsLogger.debug("DefaultBannerViewRepository", "Retrieving view: [$key:${banners[key.configuration.adUnit]}]")
        return banners[key.configuration.adUnit]
    }

    override operator fun contains(key: BannerKey): Boolean {
        AdsLogger.debug("DefaultBannerViewRepository", "Contains view: [$key:${banners.containsKey(key.configuration.adUnit)}]")
        return banners.containsKey(key.configuration.adUnit)
    }
}
