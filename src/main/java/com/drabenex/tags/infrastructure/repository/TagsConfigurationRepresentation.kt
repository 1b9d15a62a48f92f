/*
 * Gson's stored shape for a TagsConfiguration; SerializedName fixes the JSON names "ttl" and
 * "categories".
 */
package com.drabenex.tags.infrastructure.repository

import com.google.gson.annotations.SerializedName

data class TagsConfigurationRepresentation(
    @SerializedName("ttl")
    var ttl: Long,
    @SerializedName("categories")
    var categories: Map<String, Set<String>>
)
