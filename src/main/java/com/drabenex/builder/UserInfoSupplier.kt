/*
 * Gives user tags and an agent string; the other members default to empty or null.
 */
package com.drabenex.builder

@Suppress("EmptyDefaultConstructor")
interface UserInfoSupplier {
    val tags: Set<String>
    val eterAgent: String
    val biTags: Set<String> get() = emptySet()
    val daysSinceJoin: Int? get() = null
    val abTags: String? get() = null
}
