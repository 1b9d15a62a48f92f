/*
 * Maps an ad manager configuration to a FullscreenConfiguration by copying ad unit, mediator and
 * prebid keys; a null input gives null.
 */
package com.drabenex.xads.sponsored.infrastructure

import com.drabenex.ads.AdManagerAPI
import com.drabenex.xads.sponsored.domain.model.FullscreenConfiguration

fun AdManagerAPI.AdConfiguration?.toFullscreenConfiguration(): FullscreenConfiguration? =
    this?.run { FullscreenConfiguration(this.adUnit, this.mediator, this.prebidKeys) }
