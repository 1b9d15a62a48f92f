package com.drabenex.ads.manager.domain

/**
 * Synchronous lookup of one ad space by name and space kind, or null.
 */
interface AdSpaceConfigurationsRepository {
    fun findBy(adSpaceName: String, adSpaceType: AdSpaceType): AdSpaceConfiguration?
}
