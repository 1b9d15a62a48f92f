/*
 * Gson-mapped response body: a ttl plus category names mapped to tag sets.
 */
package com.drabenex.tags.infrastructure.remote

import com.google.gson.annotations.SerializedName

data class TagsConfigurationDTO(
    @SerializedName("ttl") val ttl: Long,
    @SerializedName("categories") val categories: Map<String, Set<String>>,
)
