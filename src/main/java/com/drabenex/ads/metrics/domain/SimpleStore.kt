/*
 * Suspending string-to-string key-value store whose get may return null.
 */
package com.drabenex.ads.metrics.domain

interface SimpleStore {

    suspend fun set(key: String, value: String)
    suspend fun get(key: String): String?
}
