/*
 * Declares a string key-value store with single values, string-set collections, listing, removal
 * and clearing.
 */
package com.drabenex.ads.core.capping.domain

interface SimpleStore {

    fun get(key: String): String?

    operator fun set(key: String, value: String)

    fun getAll(): List<Pair<String, String>>

    fun setCollection(key: String, collection: Set<String>)

    fun getCollection(key: String): Set<String>

    fun remove(key: String)

    fun clear()

}
