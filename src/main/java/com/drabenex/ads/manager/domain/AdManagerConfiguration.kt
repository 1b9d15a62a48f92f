/*
 * Holds one full configuration: a ttl, every ad space entry and any capping rules, which default
 * to none.
 */
package com.drabenex.ads.manager.domain

data class AdManagerConfiguration(
    val ttl: Long,
    val adSpaceConfigurations: List<AdSpaceConfiguration>,
    val cappingRules: List<CappingRule> = listOf()
)
