/*
 * Stores banner views under a BannerKey; implementations choose which key fields identify a view.
 */
package com.drabenex.xads.banner.domain.repositories

import com.drabenex.xads.banner.delivery.BannerView

interface BannerViewRepository {
    fun set(key: BannerKey, view: BannerView)
    fun get(key: BannerKey): BannerView?
    operator fun contains(key: BannerKey): Boolean
}
