/*
 * Pushes consent into the BidMachine SDK's global settings, either from the core's
 * ConsentConfiguration through toConsent or from a Consent directly. Each field is sent only when
 * it is non-null, so a null leaves BidMachine's current setting as it was.
 */
package com.drabenex.xmediator.mediation.stack.utils

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.mediation.stack.entities.Consent
import io.bidmachine.BidMachine

object Stack {

    fun updateConsent(consentConfiguration: ConsentConfiguration) {
        updateConsent(toConsent(consentConfiguration))
    }

    fun updateConsent(consent: Consent) {
        // The GDPR subject flag is set only while hasUserConsent is known; an economic area given
        // without consent is ignored.
        consent.hasUserConsent?.let { hasUserConsent ->
            consent.economicArea?.let { BidMachine.setSubjectToGDPR(it.isInEea()) }
            BidMachine.setConsentConfig(hasUserConsent, null)
        }
        if (consent.doNotSell != null) {
            if (consent.doNotSell) BidMachine.setUSPrivacyString("1-Y-") else BidMachine.setUSPrivacyString("1-N-")
        }
        if (consent.isChildDirected != null) {
            BidMachine.setCoppa(consent.isChildDirected)
        }
    }

    /**
     * Only the exact lowercase "eea" matches, so "EEA" or any other value sets the subject-to-GDPR
     * flag to false.
     */
    private fun String.isInEea() = this == "eea"
}

/** The core's consent as BidMachine's adapter holds it; the economic area by its value. */
internal fun toConsent(consentConfiguration: ConsentConfiguration): Consent = Consent(
    consentConfiguration.hasUserConsent,
    consentConfiguration.doNotSell,
    consentConfiguration.isChildDirected,
    consentConfiguration.economicArea?.value
)
