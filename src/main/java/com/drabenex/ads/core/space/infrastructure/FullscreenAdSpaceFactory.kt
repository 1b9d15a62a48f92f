/*
 * Builds fullscreen ad spaces the same way as the embedded factory: the injected AdAdapterFactory
 * creates the adapter from the target config, ad config and segment properties, and the result is
 * wrapped in a FullscreenAdSpace named after the ad config. The injected predicate decides which
 * ad server names this factory handles.
 */
package com.drabenex.ads.core.space.infrastructure

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.FullscreenAdSpace
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory

class FullscreenAdSpaceFactory(
    private val adAdapterFactory: AdAdapterFactory,
    private val applies: (String) -> Boolean
) {

    private var isDebug = false

    fun appliesFor(adServer: String) = applies(adServer)

    fun create(
        targetConfig: FullscreenAdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdSpace =
        FullscreenAdSpace(
            adAdapter = adAdapterFactory.create(
                targetConfig = targetConfig,
                adConfig = adConfig,
                customSegmentProperties = customSegmentProperties
            ),
            name = adConfig.name,
            targetConfig = targetConfig
        )

    /**
     * Forwards the debug flag to the adapter factory as well.
     */
    fun setDebugMode(isDebug: Boolean) {
        this.isDebug = isDebug
        adAdapterFactory.isDebug = isDebug
    }

}
