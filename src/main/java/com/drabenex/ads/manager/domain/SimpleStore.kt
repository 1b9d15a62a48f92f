/*
 * Suspending string key-value store, whose get returns a nullable value.
 */
package com.drabenex.ads.manager.domain

interface SimpleStore {
    suspend fun get(key: String): String?
    suspend fun set(key: String, value: String)
}
