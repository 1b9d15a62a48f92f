/*
 * Turns any AdAdapterFactory into one whose created adapters are wrapped in
 * AdAdapterWithBackgroundMaskSupport. Every other factory member is delegated unchanged to the
 * receiver.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.mask

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory

/**
 * Adds background mask support to any [AdAdapterFactory].
 */
fun AdAdapterFactory.adsWithBackgroundMask(): AdAdapterFactory = object : AdAdapterFactory by this {
    // this@adsWithBackgroundMask names the wrapped factory; a plain create call here would resolve
    // to this override and recurse.
    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdAdapter = AdAdapterWithBackgroundMaskSupport(
        delegate = this@adsWithBackgroundMask.create(targetConfig, adConfig, customSegmentProperties)
    )
}
