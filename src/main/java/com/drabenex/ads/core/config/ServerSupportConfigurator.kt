/*
 * Lets callers wrap the adapter factories for embedded and fullscreen ad spaces, each through a
 * function that takes a factory and returns a factory.
 */
package com.drabenex.ads.core.config

import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory

interface ServerSupportConfigurator {

    fun embedded(adAdapterFactory: (EmbeddedAdAdapterFactory) -> EmbeddedAdAdapterFactory)

    fun fullscreen(adAdapterFactory: (AdAdapterFactory) -> AdAdapterFactory)
}
