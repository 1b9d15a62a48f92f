/*
 * Implements SimpleStore over SharedPreferences, keeping plain strings and string sets under keys;
 * each write opens its own editor and applies it.
 */
package com.drabenex.ads.core.capping.infrastructure

import android.content.SharedPreferences
import com.drabenex.ads.core.capping.domain.SimpleStore

/**
 * Delays the [SharedPreferences] lookup until it is first needed.
 */
class DeferredSharedPreferencesStore(
    private val sharedPreferencesSupplier: () -> SharedPreferences
) : SimpleStore {

    /**
     * The supplier runs once, on the first store call, and that instance serves every later call;
     * lazy synchronizes the first access across threads.
     */
    private val sharedPreferences: SharedPreferences by lazy { sharedPreferencesSupplier() }

    override fun get(key: String): String? = sharedPreferences.getString(key, null)

    override fun set(key: String, value: String) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        sharedPreferences.edit().putString(key, value).apply()
    }

    override fun getAll(): List<Pair<String, String>> {
        // Entries holding non-String values are skipped.
        return sharedPreferences.all.mapNotNull { entry ->
            (entry.value as? String)?.let { entry.key to it }
        }
    }

    override fun getCollection(key: String): Set<String> {
        return sharedPreferences.getStringSet(key, emptySet())!!
    }

    override fun setCollection(key: String, collection: Set<String>) {
        sharedPreferences.edit().putStringSet(key, collection).apply()
    }

    override fun remove(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    override fun clear() {
        sharedPreferences.edit().clear().apply()
    }

}
