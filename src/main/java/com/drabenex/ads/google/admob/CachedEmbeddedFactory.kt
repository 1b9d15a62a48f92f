/*
 * Function object that wraps any embedded adapter factory with the cached extension and returns
 * the decorated factory in place of the original.
 */
package com.drabenex.ads.google.admob

import com.drabenex.ads.core.space.domain.adapter.cached
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory

internal object CachedEmbeddedFactory : (EmbeddedAdAdapterFactory) -> EmbeddedAdAdapterFactory {

    override fun invoke(factory: EmbeddedAdAdapterFactory): EmbeddedAdAdapterFactory = factory.cached()

}
