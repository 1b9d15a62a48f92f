/*
 * Function object that decorates a fullscreen adapter factory. It first applies
 * adsWithBackgroundMask, then wraps the result in cached with ExpirationPolicies.never(), so the
 * caching layer sits outermost around the masked factory.
 */
package com.drabenex.ads.google.admob

import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.domain.adapter.ExpirationPolicies
import com.drabenex.ads.core.space.domain.adapter.cached
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.mask.adsWithBackgroundMask

internal object CachedFullscreenFactory : (AdAdapterFactory) -> AdAdapterFactory {

    override fun invoke(factory: AdAdapterFactory): AdAdapterFactory =
        factory.adsWithBackgroundMask().cached(ExpirationPolicies.never())

}
