/*
 * Answers consent queries from a ConsentStore. When a feature toggle is on and the store has no
 * description, the version and consent answers come from the CMP-enriched repository instead.
 * Label, description and URL always come from the store.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class GdprConsentResolver(
    consentResolver: ConsentStore,
    cmpEnrichedConsentRepository: ConsentRepository
) : ProviderInfo {

    private val delegate = consentResolver
    private val cmpRepository = cmpEnrichedConsentRepository

    override fun getVersion(): Int =
        if (XMediatorToggles.gdprAppliesByEconomicAreaEnabled && delegate.description == null) {
            // The economic area "eea" gives 1, a missing area gives -1, and any other value gives
            // 0.
            when (cmpRepository.config.economicArea?.value) {
                "eea" -> 1
                null -> -1
                else -> 0
            }
        } else {
            delegate.version
        }

    override fun hasCapability(capability: Int): Boolean? {
        // On this path the capability argument is ignored, and every capability gets the same
        // hasUserConsent answer, which may be null.
        return if (XMediatorToggles.hasConsentByHasUserConsentEnabled && delegate.description == null) {
            cmpRepository.config.consentInformation.hasUserConsent
        } else {
            delegate.hasCapability(capability)
        }
    }

    override fun hasFlag(consentFlag: Int): Boolean? {
        return if (XMediatorToggles.hasConsentByHasUserConsentEnabled && delegate.description == null) {
            cmpRepository.config.consentInformation.hasUserConsent
        } else {
            delegate.hasFlag(consentFlag)
        }
    }

    override fun getLabel(): String? =
        delegate.label

    override fun getDescription(): String? =
        delegate.description

    override fun getUrl(): String? =
        delegate.url
}
