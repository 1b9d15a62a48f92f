/*
 * Contract for storing and finding banner views by BannerKey, through indexing and the in
 * operator.
 */
package com.drabenex.xads.sponsored.domain.repository

import com.drabenex.xads.sponsored.delivery.BannerView

interface BannerViewRepository {

    operator fun set(key: BannerKey, view: BannerView)

    operator fun get(key: BannerKey): BannerView?

    operator fun contains(key: BannerKey): Boolean
}
