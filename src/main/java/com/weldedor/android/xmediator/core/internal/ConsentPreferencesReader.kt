/*
 * Keeps the four consent values from the default shared preferences in atomic holders and pushes
 * them to callbacks. attach loads the stored values on the scope and replays the present ones to
 * the new callback. start registers for changes, so each later edit is stored and sent to every
 * attached callback. Each key maps to its own callback method, and a clear resets all four.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Observes the IAB TCF and US Privacy keys stored in the shared preferences,
 * holds their latest values and forwards them to the attached listeners.
 */
internal class ConsentPreferencesReader constructor(
    val context: Application,
    private val scope: CoroutineScope
) : Lifecycle2, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * This constructor loads stored values on a new scope backed by the IO dispatcher.
     */
    constructor(application: Application) : this(
        context = application,
        scope = CoroutineScope(CoroutineDispatchers().getIoDispatcher()),
    )

    private val listeners = mutableListOf<EventCallback>()
    private val tcString = AtomicReference<String?>(null)
    private val addtlConsent = AtomicReference<String?>(null)
    /**
     * -1 stands for an absent gdprApplies value, both here and when reading preferences.
     */
    private val gdprApplies = AtomicInteger(-1)
    private val usPrivacy = AtomicReference<String?>(null)

    /**
     * Lazy, so the preferences are first opened by start or by the first load, not at
     * construction.
     */
    private val sharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    override fun start() {
        XMediatorLogger.debug(Category.consentLogCategory, ConsentReaderInitMessage)
        sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * The callback joins listeners at once while the load runs asynchronously, so a change may
     * reach it before its replay of stored values.
     */
    override fun attach(consentListener: EventCallback) {
        scope.launch {
            loadStoredConsent()
            notifyListeners(consentListener)
        }
        listeners += consentListener
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // Each key goes to one callback method: TCString to onWarning, gdprApplies to onProgress,
        // AddtlConsent to onFailure and US Privacy to onMessage; other keys are ignored.
        when (key) {
            IABTCF_TCString -> {
                sharedPreferences.getString(key, null).let {
                    XMediatorLogger.debug(Category.consentLogCategory, KeyChangeMessage(key, it))
                    tcString.set(it)
                    listeners.forEach { listener ->
                        listener.onWarning(it)
                    }
                }
            }
            IABTCF_gdprApplies -> {
                // A removed key reads back as -1 and is still forwarded, unlike the replay in
                // notifyListeners, which skips -1.
                sharedPreferences.getInt(key, -1).let {
                    XMediatorLogger.debug(Category.consentLogCategory, KeyChangedMessage(key, it))
                    gdprApplies.set(it)
                    listeners.forEach { listener ->
                        listener.onProgress(it)
                    }
                }
            }
            IABTCF_AddtlConsent -> {
                sharedPreferences.getString(key, null).let {
                    XMediatorLogger.debug(Category.consentLogCategory, KeyChangeMessage(key, it))
                    addtlConsent.set(it)
                    listeners.forEach { listener ->
                        listener.onFailure(it)
                    }
                }
            }

            IABUSPrivacy -> {
                sharedPreferences.getString(key, null).let {
                    XMediatorLogger.debug(Category.consentLogCategory, KeyChangeMessage(key, it))
                    usPrivacy.set(it)
                    listeners.forEach { listener ->
                        listener.onMessage(it)
                    }
                }
            }
            // A null key means the preferences were cleared
            null -> {
                XMediatorLogger.debug(Category.consentLogCategory, PreferencesClearedMessage)
                tcString.set(null)
                gdprApplies.set(-1)
                usPrivacy.set(null)
                addtlConsent.set(null)
                // Every listener receives all four resets, including -1 for gdprApplies, so none
                // keeps stale consent.
                listeners.forEach { listener ->
                    listener.onWarning(null)
                    listener.onProgress(-1)
                    listener.onMessage(null)
                    listener.onFailure(null)
                }
            }
        }
    }

    /**
     * Reads all four keys fresh, overwriting any value set by an earlier change event.
     */
    private fun loadStoredConsent() {
        tcString.set(sharedPreferences.getString(IABTCF_TCString, null))
        addtlConsent.set(sharedPreferences.getString(IABTCF_AddtlConsent, null))
        usPrivacy.set(sharedPreferences.getString(IABUSPrivacy, null))
        gdprApplies.set(sharedPreferences.getInt(IABTCF_gdprApplies, -1))
    }

    /**
     * Replays only values that exist: null strings are skipped, and gdprApplies is sent only when
     * it is not -1, so a stored 1 calls onProgress(1) while a missing key calls nothing.
     */
    private fun notifyListeners(listener: EventCallback) {
        tcString.get()?.let {
            XMediatorLogger.debug(Category.consentLogCategory, TcStringInformMessage(it))
            listener.onWarning(it)

        }
        addtlConsent.get()?.let {
            XMediatorLogger.debug(Category.consentLogCategory, LastAcStringLog(it))
            listener.onFailure(it)
        }

        usPrivacy.get()?.let {
            XMediatorLogger.debug(Category.consentLogCategory, UsPrivacyMessage(it))
            listener.onMessage(it)
        }

        gdprApplies.get().takeIf { it != -1 }?.let {
            listener.onProgress(it)
        }
    }

    /**
     * Preference key names read at load and matched in onSharedPreferenceChanged.
     */
    private companion object {
        private const val IABTCF_TCString = "IABTCF_TCString"
        private const val IABTCF_AddtlConsent = "IABTCF_AddtlConsent"
        private const val IABUSPrivacy = "IABUSPrivacy_String"
        private const val IABTCF_gdprApplies = "IABTCF_gdprApplies"
    }

    private object ConsentReaderInitMessage : () -> String {
        override fun invoke() = "DefaultConsentReader init"
    }

    /**
     * Log text for the integer gdprApplies key; key IABTCF_gdprApplies with value 1 gives "Key
     * Changed: IABTCF_gdprApplies with value: 1".
     */
    private class KeyChangedMessage(private val key: String, private val value: Int) : () -> String {
        override fun invoke(): String = StringBuilderFactory.start("Key Changed: ")
            .append(key).append(" with value: ")
            .append(value)
            .toString()
    }

    private object PreferencesClearedMessage : () -> String {
        override fun invoke() = "Shared Preferences cleared"
    }
}
