/*
 * Keeps consent information in memory and persists only the child-directed flag to a Preferences
 * DataStore, merging the stored flag back in whenever the in-memory value lacks one. Construction
 * starts a background load that fills the cache read by getConsentInformation.
 * restoreFromDataStore attaches the store; until then flag reads give null and writes are skipped.
 * Saving keeps the value, persists its flag, then reloads the cache.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class DataStoreConsentRepository(
    coroutineDispatchers: CoroutineDispatchers = CoroutineDispatchers(),
) : ConsentRepository2 {
    companion object {
        /**
         * Only true is ever written under this key, so a missing key means false or unknown.
         */
        private val childDirectedKey = booleanPreferencesKey("consent_information_is_child_directed")
    }

    private var sdkContext: CmpAutomationResult? = null
    private var consentInformation: ConsentInformation? = null
    private var cachedConsentInformation: ConsentInformation? = null
    private var economicArea: String? = null
    private var dataStore: DataStore<Preferences>? = null

    init {
        // What this load reads depends on whether restoreFromDataStore has attached a store by the
        // time it runs.
        CoroutineScope(coroutineDispatchers.getIoDispatcher()).launch {
            loadConsentInformation()
                .let { cachedConsentInformation = it }
        }
    }

    /**
     * Non-suspending, so it can return the default before the first load finishes.
     */
    override fun getConsentInformation(): ConsentInformation =
        cachedConsentInformation ?: ConsentInformation()

    override suspend fun restoreFromDataStore(dataStore: DataStore<Preferences>) {
        this.dataStore = dataStore
        // Writes the flag from a save made before any store was attached.
        consentInformation?.persistChildDirected()
    }

    override suspend fun saveConsentInformation(consentInformation: ConsentInformation) {
        XMediatorLogger.info(category = Category.Init) {
            "Consent: $consentInformation"
        }
        this.consentInformation = consentInformation
        consentInformation.persistChildDirected()
        // Reloading makes the cache hold the merged value: saving with isChildDirected null while
        // true is stored caches true.
        loadConsentInformation()
            .let { this.cachedConsentInformation = it }
    }

    override suspend fun loadConsentInformation(): ConsentInformation {
        // With the toggle off the default is returned and the cache is left unchanged.
        return if (XMediatorToggles.isConsentInformationEnabled) {
            (consentInformation?.let { stored ->
                if (stored.isChildDirected != null) {
                    stored
                } else {
                    // firstOrNull takes the current snapshot; a missing key or no attached store
                    // gives null.
                    val isChildDirected = dataStore?.data?.map { it[childDirectedKey] }?.firstOrNull()
                    ConsentInformation(
                        hasUserConsent = stored.hasUserConsent,
                        doNotSell = stored.doNotSell,
                        isChildDirected = isChildDirected,
                    ).also { this.consentInformation = it }
                }
            } ?: run {
                // With nothing saved yet, the result carries only the stored flag and is kept so
                // later loads reuse it.
                val isChildDirected = dataStore?.data?.map { it[childDirectedKey] }?.firstOrNull()
                ConsentInformation(isChildDirected = isChildDirected)
                    .also { this.consentInformation = it }
            }).also { cachedConsentInformation = it }
        } else {
            ConsentInformation()
        }
    }

    override fun updateConsentSettings(consentSettings: CmpAutomationResult) {
        this.sdkContext = consentSettings
    }

    override fun getConsentSettings(): CmpAutomationResult? = sdkContext

    override fun setConsentString(economicArea: String) {
        this.economicArea = economicArea
    }

    override fun getConsentString(): String? = economicArea

    /**
     * A null flag writes nothing and leaves any stored value in place.
     */
    private suspend fun ConsentInformation.persistChildDirected() {
        // Only true is stored; false removes the stored value
        isChildDirected?.let { isChildDirected ->
            if (!isChildDirected) {
                clearConsent()
            } else {
                dataStore?.edit { prefs ->
                    prefs[childDirectedKey] = true
                }
            }
        }
    }

    override suspend fun clearConsent() {
        // Does nothing if no store has been attached.
        dataStore?.edit { prefs -> prefs.remove(childDirectedKey) }
    }
}
