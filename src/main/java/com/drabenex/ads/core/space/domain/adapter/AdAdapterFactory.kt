/*
 * Builds an AdAdapter from a target, an ad space configuration and segment properties, and has a
 * mutable debug flag.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties

interface AdAdapterFactory {

    fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdAdapter

    var isDebug: Boolean
}
