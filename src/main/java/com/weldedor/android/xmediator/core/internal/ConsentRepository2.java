/*
 * Contract for keeping consent data: a consent string, a ConsentInformation object and CMP
 * automation settings, with calls to clear, load, save and restore them. The clear, load, restore
 * and save calls are Kotlin suspend functions seen from Java. They take a Continuation and return
 * Object, which is either the result or the coroutine suspension marker.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.drabenex.xmediator.core.api.entities.ConsentInformation;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ConsentRepository2 {
    Object clearConsent(Continuation<? super Unit> continuation);

    ConsentInformation getConsentInformation();

    CmpAutomationResult getConsentSettings();

    String getConsentString();

    Object loadConsentInformation(Continuation<? super ConsentInformation> continuation);

    /**
     * The DataStore of preferences to restore from is passed in by the caller for each call, not
     * held by the repository.
     */
    Object restoreFromDataStore(DataStore<Preferences> dataStore, Continuation<? super Unit> continuation);

    Object saveConsentInformation(ConsentInformation consentInformation, Continuation<? super Unit> continuation);

    void setConsentString(String consentString);

    Unit updateConsentSettings(CmpAutomationResult cmpAutomationResult);
}
