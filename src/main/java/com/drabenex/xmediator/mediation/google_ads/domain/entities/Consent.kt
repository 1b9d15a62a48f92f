package com.drabenex.xmediator.mediation.google_ads.domain.entities

import com.drabenex.xmediator.core.domain.consent.EconomicArea

private const val KEY_HAS_USER_CONSENT = "com_drabenex_xmediator_has_user_consent"
private const val KEY_DO_NOT_SELL = "com_drabenex_xmediator_do_not_sell"
private const val KEY_IS_CHILD_DIRECTED = "com_weldedor_xmediator_is_child_directed"
private const val KEY_ECONOMIC_AREA = "com_drabenex_xmediator_economic_area"
private const val KEY_CMP_AUTOMATION = "adapter_google_cmp_automation"

/**
 * The consent handed to Google. With [cmpAutomation] the consent comes from the CMP's own
 * strings (UMP), so no non-personalized flag is added to requests.
 */
data class Consent(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: EconomicArea?,
    val cmpAutomation: Boolean,
) {
    companion object {
        /**
         * The flags must be real Booleans, the economic area is built from the value's string
         * form, and cmp automation stays off unless the value is Boolean true.
         */
        fun createFrom(params: Map<String, Any?>): Consent = Consent(
            params[KEY_HAS_USER_CONSENT] as? Boolean,
            params[KEY_DO_NOT_SELL] as? Boolean,
            params[KEY_IS_CHILD_DIRECTED] as? Boolean,
            params[KEY_ECONOMIC_AREA]?.let { EconomicArea(it.toString()) },
            params[KEY_CMP_AUTOMATION] as? Boolean ?: false,
        )
    }
}
