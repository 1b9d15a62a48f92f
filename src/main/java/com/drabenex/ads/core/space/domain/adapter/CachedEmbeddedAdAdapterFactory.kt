/*
 * Returns the same IEmbeddedAdapter for every call whose ad space configuration maps to an equal
 * BasicAdAdapterConfiguration. The delegate creates the adapter only on the first call for that
 * key.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.BasicAdAdapterConfiguration
import com.drabenex.ads.core.config.domain.toBasicAdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory

internal class CachedEmbeddedAdAdapterFactory(
    private val delegate: EmbeddedAdAdapterFactory
) : EmbeddedAdAdapterFactory {

    private var adAdapterCache: Map<BasicAdAdapterConfiguration, IEmbeddedAdapter> = mapOf()
    override var isDebug: Boolean = false

    override fun create(
        targetConfig: AdTargetConfig,
        adConfiguration: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): IEmbeddedAdapter {
        return adConfiguration.toBasicAdAdapterConfiguration().let {
            // Entries here never expire and are never removed, and on a hit the passed
            // targetConfig and customSegmentProperties are ignored.
            getCachedAdapterFor(it) ?: run {
                delegate.create(targetConfig, adConfiguration, customSegmentProperties).also { newAdapter ->
                    cacheAdapter(it, newAdapter)
                }
            }
        }
    }

    private fun getCachedAdapterFor(adConfiguration: BasicAdAdapterConfiguration): IEmbeddedAdapter? {
        return adAdapterCache[adConfiguration]
    }

    private fun cacheAdapter(adConfiguration: BasicAdAdapterConfiguration, cachedAdAdapter: IEmbeddedAdapter) {
        // Reassigns the read-only map with a copy that holds the new entry.
        adAdapterCache += (adConfiguration to cachedAdAdapter)
    }
}
