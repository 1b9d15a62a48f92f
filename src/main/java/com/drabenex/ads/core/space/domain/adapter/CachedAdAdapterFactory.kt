/*
 * Keeps one CachedAdAdapter per BasicAdAdapterConfiguration derived from the ad space
 * configuration. Later calls get the same adapter until its ExpirationPolicy reports it expired;
 * then the delegate builds a fresh one.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.BasicAdAdapterConfiguration
import com.drabenex.ads.core.config.domain.toBasicAdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties

class CachedAdAdapterFactory(
    private val delegate: AdAdapterFactory,
    private val expirationPolicy: ExpirationPolicy
) : AdAdapterFactory {

    private var adAdapterCache: Map<BasicAdAdapterConfiguration, CachedAdAdapter> = mapOf()
    override var isDebug: Boolean = false

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdAdapter {
        return adConfig.toBasicAdAdapterConfiguration().let {
            // On a cache hit the passed targetConfig and customSegmentProperties are not used.
            getCachedAdapterFor(it) ?: run {
                CachedAdAdapter(
                    delegate.create(targetConfig, adConfig, customSegmentProperties),
                    expirationPolicy
                ).also { newCachedAdAdapter ->
                    cacheAdapter(it, newCachedAdAdapter)
                }
            }
        }
    }

    private fun getCachedAdapterFor(adConfiguration: BasicAdAdapterConfiguration): CachedAdAdapter? {
        return adAdapterCache[adConfiguration]?.let { adAdapter ->
            if (adAdapter.isExpired()) adAdapter.dispose()
            if (adAdapter.isExpired()) null else adAdapter
        }
    }

    private fun cacheAdapter(adConfiguration: BasicAdAdapterConfiguration, cachedAdAdapter: CachedAdAdapter) {
        // Reassigns the read-only map with a copy, and an entry for the same key overwrites the
        // expired adapter.
        adAdapterCache += (adConfiguration to cachedAdAdapter)
    }
}
