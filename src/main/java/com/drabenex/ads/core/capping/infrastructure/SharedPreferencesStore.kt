/*
 * Implements SimpleStore directly over a supplied SharedPreferences instance, keeping single
 * strings and string sets under keys; each write opens its own editor and applies it without
 * waiting for disk.
 */
package com.drabenex.ads.core.capping.infrastructure

import android.content.SharedPreferences
import com.drabenex.ads.core.capping.domain.SimpleStore

class SharedPreferencesStore(private val sharedPreferences: SharedPreferences) : SimpleStore {

    /**
     * Returns null when the key has never been set or was removed.
     */
    override fun get(key: String): String? = sharedPreferences.getString(key, null)

    override fun set(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    override fun getAll(): List<Pair<String, String>> {
        // Entries holding non-String values are skipped.
        return sharedPreferences.all.mapNotNull { entry ->
            (entry.value as? String)?.let { entry.key to it }
        }
    }

    override fun getCollection(key: String): Set<String> {
        // A key that is absent yields an empty set rather than null.
        return sharedPreferences.getStringSet(key, emptySet())!!
    }

    override fun setCollection(key: String, collection: Set<String>) {
        sharedPreferences.edit().putStringSet(key, collection).apply()
    }

    override fun remove(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    override fun clear() {
        // Clears every key in this preferences file, not only those written through this store.
        sharedPreferences.edit().clear().apply()
    }

}
