/*
 * Wraps this factory in a CachedAdAdapterFactory using the given expiration policy.
 */
@file:JvmName("CachedAdAdapterFactoryKt")

package com.drabenex.ads.core.space.domain.adapter

fun AdAdapterFactory.cached(expirationPolicy: ExpirationPolicy): CachedAdAdapterFactory {
    return CachedAdAdapterFactory(this, expirationPolicy)
}
