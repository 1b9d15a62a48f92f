package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.domain.consent.EconomicArea

/**
 * Consent information enriched with CMP consent data.
 */
internal data class ConsentState(
    val consentInformation: ConsentInformation,

    val cmpConsent: CmpConsent,

    /**
     * The economic area where the user is located. Null if the location is unknown yet.
     */
    val economicArea: EconomicArea?,

    /**
     * Result of the CMP (Consent Management Platform) automation process.
     */
    val cmpAutomationResult: CmpAutomationResult? = null
) {
    /**
     * The string uses the CMPEnrichedConsent label, not the class name, so log lines show that
     * label. The nested values print with their own toString.
     */
    override fun toString(): String =
        "CMPEnrichedConsent(consentInformation=$consentInformation, cmpConsent=$cmpConsent, economicArea=$economicArea, cmpAutomationResult=$cmpAutomationResult)"
}
