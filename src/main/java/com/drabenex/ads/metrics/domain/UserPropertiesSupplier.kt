/*
 * Suspending, callable source of user property pairs; empty() gives a supplier that always returns
 * an empty map.
 */
package com.drabenex.ads.metrics.domain

interface UserPropertiesSupplier {
    suspend operator fun invoke(): Map<String, String>

    companion object {

        fun empty() = object : UserPropertiesSupplier {
            override suspend fun invoke(): Map<String, String> = emptyMap()
        }
    }
}
