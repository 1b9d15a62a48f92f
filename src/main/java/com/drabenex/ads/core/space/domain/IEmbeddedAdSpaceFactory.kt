/*
 * Contract for creating embedded ad spaces from target, ad and segment settings, with a debug
 * switch and an ad-server applicability check.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration

interface IEmbeddedAdSpaceFactory {
    fun create(
        targetConfig: EmbeddedAdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdSpace

    fun setDebugMode(isDebug: Boolean)

    fun appliesFor(adServer: String): Boolean
}
