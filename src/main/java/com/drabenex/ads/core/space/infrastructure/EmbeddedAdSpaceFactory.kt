/*
 * Builds embedded ad spaces: create asks the injected adapter factory for an adapter from the
 * target config, ad config and segment properties, and wraps it in an EmbeddedAdSpace named after
 * the ad config. appliesFor answers by calling the injected predicate with the ad server name.
 */
package com.drabenex.ads.core.space.infrastructure

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdSpace
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.IEmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory

class EmbeddedAdSpaceFactory(
    private val adAdapterFactory: EmbeddedAdAdapterFactory,
    private val applies: (String) -> Boolean
) : IEmbeddedAdSpaceFactory {

    private var isDebug = false

    override fun appliesFor(adServer: String) = applies(adServer)

    override fun create(
        targetConfig: EmbeddedAdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdSpace =
        EmbeddedAdSpace(
            adAdapter = adAdapterFactory.create(
                targetConfig = targetConfig,
                adConfig = adConfig,
                customSegmentProperties = customSegmentProperties
            ),
            name = adConfig.name,
            targetConfig = targetConfig
        )

    /**
     * The flag is also written onto the adapter factory, while the local copy is only stored here.
     */
    override fun setDebugMode(isDebug: Boolean) {
        this.isDebug = isDebug
        adAdapterFactory.isDebug = isDebug
    }

}
