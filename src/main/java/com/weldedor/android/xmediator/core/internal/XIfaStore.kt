/*
 * Supplies a persistent identifier kept in a preferences DataStore under the "xifa" key. Each call
 * reads the first stored value and returns it if it is present. Otherwise the call generates a
 * random UUID through the injectable UuidGenerator, stores it and returns it.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import java.util.UUID

import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

class XIfaStore internal constructor(
    private val dataStore: DataStore<Preferences>,
    private val uuidGenerator: UuidGenerator = UuidGenerator(Companion::generateUuid),
) : XIfaProvider {
    override suspend fun getXifa(): String {
        val xIfa = dataStore.data.map { it[xIfaKey] }.firstOrNull()

        if (xIfa != null) {
            return xIfa
        }

        val newXIfa = uuidGenerator.generate()

        // The new id is written before it is returned, so later calls find and return the same id
        // instead of generating another.
        dataStore.edit {
            it[xIfaKey] = newXIfa
        }

        return newXIfa
    }

    companion object {
        val xIfaKey = stringPreferencesKey("xifa")
        fun generateUuid(): String = UUID.randomUUID().toString()
    }

    fun interface UuidGenerator {
        fun generate(): String
    }

    internal object XifaKeyProvider {
        fun xIfaKey() = xIfaKey
    }
}
