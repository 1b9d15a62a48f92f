package com.drabenex.ads

/**
 * Supplies user details; implementers must provide eterAgent and tags, others default empty or
 * null.
 */
interface UserInfoSupplier {
    val eterAgent: String
    val tags: Set<String>
    val biTags: Set<String>
        get() = emptySet()
    val abTags: String?
        get() = null
    val daysSinceJoin: Int?
        get() = null
}
