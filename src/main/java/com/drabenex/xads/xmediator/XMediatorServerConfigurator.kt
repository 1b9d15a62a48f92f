/*
 * Creates the XMediator server configuration, which at construction registers a fullscreen rule:
 * each fullscreen adapter gets a background mask and is cached with a policy that never expires.
 */
package com.drabenex.xads.xmediator

import com.drabenex.ads.core.config.DefaultServerSupportConfigurator
import com.drabenex.ads.core.config.ServerSupportConfigurator
import com.drabenex.ads.core.space.domain.adapter.ExpirationPolicies
import com.drabenex.ads.core.space.domain.adapter.cached
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.mask.adsWithBackgroundMask

class XMediatorServerConfigurator : DefaultServerSupportConfigurator(), ServerSupportConfigurator {
    init {
        fullscreen {
            it.adsWithBackgroundMask().cached(ExpirationPolicies.never())
        }
    }
}
