package com.weldedor.android.xmediator.core.api

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Reads the consent a CMP stored under the IAB keys (TCF v2 and US privacy) in the app's default
 * shared preferences. [init] gives it the application context; before that it reads nothing:
 * GDPR does not apply and there are no strings.
 */
object ConsentUtils {
    /**
     * Standard IAB keys written by a CMP. They must match exactly or nothing is found.
     */
    private const val GDPR_APPLIES_KEY = "IABTCF_gdprApplies"
    private const val TC_STRING_KEY = "IABTCF_TCString"
    private const val VENDOR_CONSENTS_KEY = "IABTCF_VendorConsents"
    private const val US_PRIVACY_KEY = "IABUSPrivacy_String"

    /**
     * Volatile, so a thread reading after init ran on another thread sees the preferences.
     */
    @Volatile
    private var preferences: SharedPreferences? = null

    /**
     * The application context avoids holding an activity. Calling init again replaces the
     * preferences.
     */
    fun init(context: Context) {
        @Suppress("DEPRECATION")
        preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    }

    /** 1 when GDPR applies, else 0. */
    fun getGdprApplies(): Int = preferences?.getInt(GDPR_APPLIES_KEY, 0) ?: 0

    /**
     * Null before init and when no CMP has stored one.
     */
    fun getTcString(): String? = preferences?.getString(TC_STRING_KEY, null)

    fun getUsPrivacyString(): String? = preferences?.getString(US_PRIVACY_KEY, null)

    /**
     * Whether the vendor's position (1-based) in the TCF vendor consents bit string is "1"; null
     * when no consents are stored.
     */
    fun hasTcConsent(vendorId: Int): Boolean? =
        preferences?.getString(VENDOR_CONSENTS_KEY, null)?.let { consents ->
            consents.getOrNull(vendorId - 1) == '1'
        }
}
