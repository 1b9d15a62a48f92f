/*
 * Saves one value of type T in a SimpleStore as JSON and reads it back, using Gson both ways and
 * doing store work on Dispatchers.Default. Every instance uses the same key, so put overwrites
 * what any instance stored.
 */
package com.drabenex.ads.metrics.infrastructure.config

import com.drabenex.ads.metrics.domain.SimpleStore
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StoreWrapper<T>(
    private val gson: Gson,
    private val simpleStore: SimpleStore,
    private val clazz: Class<T>
) {

    suspend fun get(): T? = withContext(Dispatchers.Default) {
        // Returns null when nothing is stored under the key; otherwise parses the JSON as clazz.
        simpleStore.get(KEY)?.let { toValue(it) }
    }

    private fun toValue(json: String): T? = gson.fromJson(json, clazz)

    suspend fun put(conf: T) = withContext(Dispatchers.Default) {
        val json = gson.toJson(conf)
        simpleStore.set(KEY, json)
    }

    companion object {
        private const val KEY = "ad_metrics_config"
    }
}
