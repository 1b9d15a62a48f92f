/*
 * Sets up the fullscreen placement of this server configuration so that every fullscreen ad gets
 * the background mask and is cached under the never() expiration policy.
 */
package com.drabenex.ads.google.dfp

import com.drabenex.ads.core.config.DefaultServerSupportConfigurator
import com.drabenex.ads.core.config.ServerSupportConfigurator
import com.drabenex.ads.core.space.domain.adapter.ExpirationPolicies
import com.drabenex.ads.core.space.domain.adapter.cached
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.mask.adsWithBackgroundMask

internal class DefaultDfpServerConfigurator : DefaultServerSupportConfigurator(), ServerSupportConfigurator {

    init {
        fullscreen {
            it.adsWithBackgroundMask().cached(ExpirationPolicies.never())
        }
    }

}
