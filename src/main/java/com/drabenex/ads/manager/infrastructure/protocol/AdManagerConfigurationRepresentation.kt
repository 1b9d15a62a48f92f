/*
 * Gson-mapped top-level ad configuration response holding a ttl, the spaces list and capping
 * rules.
 */
package com.drabenex.ads.manager.infrastructure.protocol

import com.google.gson.annotations.SerializedName

data class AdManagerConfigurationRepresentation(
    @SerializedName("ttl")
    var ttl: Long,
    @SerializedName("spaces")
    var adSpaceConfigurations: List<AdSpaceConfigurationRepresentation>,
    @SerializedName("capping_rules")
    var cappingRules: List<CappingRuleRepresentation>?
)
