/*
 * Keeps consent values in atomic fields that a StateUpdater, attached to the consent reader during
 * construction, refreshes. The ProviderInfo queries read them back: getVersion returns gdprStatus,
 * getLabel returns usPrivacy, getDescription returns tcString and getUrl returns acString. hasFlag
 * and hasCapability pass the index to the tc and ac KeyValueStore decoders. The atomics let the
 * updater write and callers read without locking.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

internal class ConsentStore(
    context: Application,
    private val consentReader: Lifecycle2,
    val tcConsentDecoder: KeyValueStore,
    val acConsentDecoder: KeyValueStore,
) : ProviderInfo {

    // Updated by the StateUpdater registered with the consent reader.
    val tcString: AtomicReference<String?> = AtomicReference(null)
    val acString: AtomicReference<String?> = AtomicReference(null)
    /**
     * Stays -1 until the updater stores a status, so getVersion returns -1 before any consent is
     * read.
     */
    val gdprStatus: AtomicInteger = AtomicInteger(-1)
    val usPrivacy: AtomicReference<String?> = AtomicReference(null)

    init {
        consentReader.attach(StateUpdater(this))
    }

    override fun getVersion(): Int {
        return gdprStatus.get()
    }

    override fun hasFlag(i: Int): Boolean? {
        return tcConsentDecoder.getBoolean(i)
    }

    override fun getLabel(): String? {
        return usPrivacy.get()
    }

    override fun hasCapability(i: Int): Boolean? {
        return acConsentDecoder.getBoolean(i)
    }

    override fun getDescription(): String? {
        return tcString.get()
    }

    override fun getUrl(): String? {
        return acString.get()
    }
}
