/*
 * Keeps param maps in process memory under random UUID keys. storeParams returns only the key, and
 * consumeParams hands the map back merged with extraData.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

internal object LocalParams {

    private val paramsStore = ConcurrentHashMap<String, Map<String, Any?>>()

    internal fun storeParams(value: Map<String, Any?>): Map<String, Any?> {
        val key = UUID.randomUUID().toString()
        paramsStore[key] = value
        return mapOf("local_params_id" to key)
    }

    // Stored params are removed once they have been read.
    internal fun consumeParams(key: String, extraData: Map<String, Any?>): Map<String, Any?> {
        // extraData overrides stored entries with the same key. An unknown key yields just
        // extraData.
        val value = paramsStore[key].orEmpty() + extraData
        paramsStore.remove(key)
        return value
    }
}
