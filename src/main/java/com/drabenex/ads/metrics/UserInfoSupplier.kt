/*
 * User details where only tags is required, and the other members default to null or empty.
 */
package com.drabenex.ads.metrics

interface UserInfoSupplier {
    val daysSinceJoin: Int? get() = null
    val abTags: String? get() = null
    val biTags: Set<String> get() = emptySet()
    val tags: Set<String>
}
