/*
 * Reads the IAB TCF and US privacy consent strings stored in the app's "<package>_preferences"
 * file in private mode. It returns an empty string when a key is absent.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo

import android.content.Context
import android.content.SharedPreferences

import com.drabenex.xmediator.mediation.richaudience.domain.contract.SharedPreferencesProvider

private const val CCPA_CONSENT_KEY = "IABUSPrivacy_String"
private const val GDPR_CONSENT_KEY = "IABTCF_TCString"

class DefaultSharedPreferencesProvider(
    private val context: Context,
) : SharedPreferencesProvider {

    override val gdprConsent: String get() = getSharedPreferences()
        .getString(GDPR_CONSENT_KEY, null).orEmpty()

    override val ccpaConsent: String get() = getSharedPreferences()
        .getString(CCPA_CONSENT_KEY, null).orEmpty()

    /**
     * The file is looked up again on each property read, so values written after construction are
     * still seen.
     */
    private fun getSharedPreferences(): SharedPreferences =
        context.applicationContext.getSharedPreferences(
            context.applicationContext.packageName + "_preferences",
            Context.MODE_PRIVATE
        )
}
