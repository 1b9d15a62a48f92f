/*
 * Holds a tags configuration: a ttl value and a map from each category name to its tags.
 */
package com.drabenex.tags.domain.model

data class TagsConfiguration(
    val ttl: Long,
    val categories: Map<String, Set<String>>
)
