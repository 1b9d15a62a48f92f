package com.drabenex.builder

import com.drabenex.ads.metrics.UserInfoSupplier

/**
 * Combines biTags, tags and abTags into one set; the element type follows biTags and tags, which
 * may hold nulls.
 */
internal fun UserInfoSupplier.toTagsSet(): Set<String> {
    // a failing abTags lookup is treated as absent
    val abTagsSet = try {
        abTags
    } catch (e: Exception) {
        null
    }?.let {
        setOf(it)
    } ?: emptySet()
    return biTags + tags + abTagsSet
}
