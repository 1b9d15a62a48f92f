/*
 * Delegates to an IsAdAllowed obtained at each call, and refuses every ad by returning false while
 * none is available.
 */
package com.drabenex.ads.core.config.deferred

import com.drabenex.ads.core.capping.action.IsAdAllowed
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration

class CreateIsAdAllowedDeferred(private val deferredValue: () -> IsAdAllowed?) : IsAdAllowed {
    override fun invoke(adConfig: AdSpaceConfiguration): Boolean = deferredValue()?.invoke(adConfig) ?: false
}
