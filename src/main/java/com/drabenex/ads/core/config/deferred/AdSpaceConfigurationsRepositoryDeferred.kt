/*
 * Looks up the real configuration repository on each findBy call and delegates to it. It returns
 * null both when no repository is available yet and when that repository finds nothing.
 */
package com.drabenex.ads.core.config.deferred

import com.drabenex.ads.manager.domain.AdSpaceConfiguration
import com.drabenex.ads.manager.domain.AdSpaceConfigurationsRepository
import com.drabenex.ads.manager.domain.AdSpaceType

class AdSpaceConfigurationsRepositoryDeferred(private val deferredValue: () -> AdSpaceConfigurationsRepository?) :
    AdSpaceConfigurationsRepository {

    override fun findBy(adSpaceName: String, adSpaceType: AdSpaceType): AdSpaceConfiguration? = deferredValue()?.findBy(adSpaceName, adSpaceType)

}
