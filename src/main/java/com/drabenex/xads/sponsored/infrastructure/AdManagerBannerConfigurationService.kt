/*
 * Maps an ad manager configuration to a BannerConfiguration by copying ad unit, mediator and
 * prebid keys; a null input gives null.
 */
package com.drabenex.xads.sponsored.infrastructure

import com.drabenex.ads.AdManagerAPI
import com.drabenex.xads.sponsored.domain.model.BannerConfiguration

fun AdManagerAPI.AdConfiguration?.toBannerConfiguration(): BannerConfiguration? =
    this?.run { BannerConfiguration(this.adUnit, this.mediator, this.prebidKeys) }
