/*
 * Wraps this embedded factory in a CachedEmbeddedAdAdapterFactory, which caches adapters without
 * expiry.
 */
@file:JvmName("CachedEmbeddedAdAdapterFactoryKt")

package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory

internal fun EmbeddedAdAdapterFactory.cached(): CachedEmbeddedAdAdapterFactory {
    return CachedEmbeddedAdAdapterFactory(this)
}
