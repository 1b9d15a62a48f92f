package com.drabenex.ads.core.capping.action

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration

/**
 * Callable check that returns whether the given ad space configuration is allowed.
 */
interface IsAdAllowed {
    operator fun invoke(adConfig: AdSpaceConfiguration): Boolean
}
