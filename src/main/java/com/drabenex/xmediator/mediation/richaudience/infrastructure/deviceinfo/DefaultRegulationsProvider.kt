/*
 * Turns a ConsentConfiguration into the Regulations sent with requests: COPPA, GDPR applicability
 * and its consent string, and a CCPA flag with its US privacy string. When
 * Consent.isConsentResolverEnabled is true, GDPR and both consent strings come from ConsentUtils.
 * Otherwise they come from the configuration and the injected ConsentString.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.consent.EconomicArea
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.richaudience.domain.contract.RegulationsProvider
import com.drabenex.xmediator.mediation.richaudience.domain.entities.Consent
import com.drabenex.xmediator.mediation.richaudience.domain.entities.ConsentString
import com.drabenex.xmediator.mediation.richaudience.domain.entities.request.Regulations
import com.drabenex.xmediator.mediation.richaudience.utils.richAudienceExchange
import com.weldedor.android.xmediator.core.api.ConsentUtils

class DefaultRegulationsProvider(
    private val consentString: ConsentString
) : RegulationsProvider {

    override fun getProvider(consentConfiguration: ConsentConfiguration): Regulations {
        // The CCPA flag is 1 only when the economic area equals EconomicArea("california"), and 0
        // for any other area.
        val limitAdTracking = if (consentConfiguration.economicArea == EconomicArea("california")) 1 else 0

        val usPrivacyString = resolveCcpaConsent(consentConfiguration)
        // A null isChildDirected stays null rather than defaulting to 0.
        val coppa = when (consentConfiguration.isChildDirected) {
            true -> 1
            false -> 0
            null -> null
        }
        val gdpr = resolveGdpr(consentConfiguration)
        val gdprConsent = resolveGdprConsent()

        return Regulations(
            coppa = coppa,
            gdpr = gdpr,
            gdprConsent = gdprConsent,
            ccpa = limitAdTracking,
            ccpaConsent = usPrivacyString
        )
    }

    private fun resolveGdpr(consentConfiguration: ConsentConfiguration): Int =
        if (Consent.isConsentResolverEnabled == true) {
            ConsentUtils.getGdprApplies()
        } else if (consentConfiguration.economicArea == EconomicArea("eea")) {
            1
        } else {
            0
        }

    private fun resolveGdprConsent(): String? =
        if (Consent.isConsentResolverEnabled == true) {
            logConsentStatus()
            ConsentUtils.getTcString()
        } else {
            // An empty stored string becomes null.
            consentString.gdpr.ifEmpty { null }
        }

    private fun resolveCcpaConsent(consentConfiguration: ConsentConfiguration): String? =
        if (Consent.isConsentResolverEnabled == true) {
            ConsentUtils.getUsPrivacyString()
        } else {
            // If the stored CCPA string is empty, the doNotSell flag decides: true gives "1-Y-",
            // false gives "1-N-", and null leaves the consent null.
            consentString.ccpa.ifEmpty { customCppaConsent(consentConfiguration) }
        }

    private fun customCppaConsent(consent: ConsentConfiguration): String? =
        consent.doNotSell?.let { doNotSell ->
            if (doNotSell) "1-Y-" else "1-N-"
        }

    private fun logConsentStatus() {
        val log = StringBuilder("HasUserConsent of TCF vendorId:")
        Consent.tcfVendorId?.let { vendorId ->
            log.append(" $vendorId")
            // Without a vendor ID, the log holds only the prefix; a null consent answer leaves out
            // the value part.
            ConsentUtils.hasTcConsent(vendorId)?.let { hasConsent ->
                log.append(" with value: $hasConsent")
            }
        }
        XMediatorLogger.debug(Category.richAudienceExchange) { log.toString() }
    }
}
