/*
 * Holds optional decorator functions for embedded and fullscreen adapter factories. The apply
 * methods pass a factory through the stored decorator, or return it unchanged when none was set.
 */
package com.drabenex.ads.core.config

import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory

open class DefaultServerSupportConfigurator : ServerSupportConfigurator {

    private var embeddedDecorator: ((EmbeddedAdAdapterFactory) -> EmbeddedAdAdapterFactory)? = null
    private var fullscreenDecorator: ((AdAdapterFactory) -> AdAdapterFactory)? = null

    /**
     * A later call replaces the earlier decorator instead of chaining it, and the same holds for
     * fullscreen.
     */
    override fun embedded(adAdapterFactory: ((EmbeddedAdAdapterFactory) -> EmbeddedAdAdapterFactory)) {
        embeddedDecorator = adAdapterFactory
    }

    override fun fullscreen(adAdapterFactory: ((AdAdapterFactory) -> AdAdapterFactory)) {
        fullscreenDecorator = adAdapterFactory
    }

    fun applyEmbeddedConfiguration(adAdapterFactory: EmbeddedAdAdapterFactory): EmbeddedAdAdapterFactory {
        return embeddedDecorator?.invoke(adAdapterFactory) ?: adAdapterFactory
    }

    fun applyFullscreenConfiguration(adAdapterFactory: AdAdapterFactory): AdAdapterFactory {
        return fullscreenDecorator?.invoke(adAdapterFactory) ?: adAdapterFactory
    }
}
