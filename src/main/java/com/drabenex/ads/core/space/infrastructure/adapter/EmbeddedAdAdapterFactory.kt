/*
 * Builds an embedded adapter from the target config, ad configuration and segment properties;
 * isDebug is a mutable flag that the space factory's setDebugMode writes.
 */
package com.drabenex.ads.core.space.infrastructure.adapter

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter

interface EmbeddedAdAdapterFactory {

    var isDebug: Boolean

    fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): IEmbeddedAdapter

}
