/*
 * Stores the remote config map in DataStore as a single JSON string and reads the circuit breaker
 * section back out of it. Saving suspends, but both getters block the calling thread with
 * runBlocking while they read the first DataStore value. Each getter reads and parses the stored
 * JSON again. Parse failures are logged and reported as null or false instead of being thrown.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

internal class RemoteConfigRepository(
    val dataStore: DataStore<Preferences>,
) : RemoteConfigRepository2 {

    private val gson = Gson()

    override fun getCircuitBreaker(): CircuitBreakerConfig? {
        // Blocks until DataStore emits its first value and returns null when no config has been
        // saved.
        val remoteConfig = runBlocking { loadRemoteConfig() } ?: return null

        return try {
            val obj = gson.fromJson(remoteConfig, Map::class.java)
            // Writes the generic map value back to JSON so it can be parsed into the typed class.
            // If the key is absent, the value is null, toJson yields "null", and the next line
            // returns null.
            val circuitBreakerJson = gson.toJson(obj["circuit_breaker"])
            gson.fromJson(circuitBreakerJson, CircuitBreakerConfig::class.java)
        } catch (e: Exception) {
            XMediatorLogger.error(
                category = Category.RemoteConfigLogCategory,
                message = { "An error occurred while parsing circuit breaker config" }
            )
            null
        }
    }

    override fun hasCircuitBreaker(): Boolean {
        val remoteConfig = runBlocking { loadRemoteConfig() } ?: return false

        return try {
            val obj = gson.fromJson(remoteConfig, Map::class.java)
            // This checks only that the key exists, so a stored "circuit_breaker": null still
            // gives true here while getCircuitBreaker returns null.
            obj.keys.contains("circuit_breaker")
        } catch (e: Exception) {
            XMediatorLogger.error(
                category = Category.RemoteConfigLogCategory,
                message = { "An error occurred while checking circuit breaker key" }
            )
            false
        }
    }

    override suspend fun saveRemoteConfig(map: Map<String, Any>) {
        try {
            // edit runs an atomic read-modify-write and replaces the whole stored JSON string with
            // this map.
            dataStore.edit { preferences ->
                preferences[RemoteConfigKeys.remoteConfigKey] = gson.toJson(map)
            }
        } catch (exception: Exception) {
            // The exception is swallowed, so callers cannot tell that the save failed. Its message
            // is logged only at debug level.
            XMediatorLogger.error(
                category = Category.RemoteConfigLogCategory,
                message = { "An error occurred while saving remote config in repository" }
            )
            XMediatorLogger.debug(
                category = Category.RemoteConfigLogCategory,
                message = { "exception: ${exception.message}" }
            )
        }
    }

    // Stored remote config JSON, or null when nothing has been saved yet.
    private suspend fun loadRemoteConfig(): String? =
        dataStore.data.first()[RemoteConfigKeys.remoteConfigKey]

    companion object RemoteConfigKeys {
        /**
         * Saved configs are found by this key name, so renaming it would leave earlier saved data
         * unread.
         */
        val remoteConfigKey = stringPreferencesKey("remoteConfig")
    }

}
