/*
 * Exposes GDPR and CCPA consent values as read-only strings, the same pair ConsentString holds.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.contract

interface SharedPreferencesProvider {
    val gdprConsent: String
    val ccpaConsent: String
}
