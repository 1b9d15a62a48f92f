/*
 * Builds a ConsentState snapshot from two sources: CMP consent strings, and the consent
 * repository's consent information, economic-area string and automation settings. The CMP strings
 * come either from the injected resolver or from the app's SharedPreferences. getConfig reads
 * everything synchronously. fetchConfig suspends so the repository can load consent information.
 * Both call resolveConsent, which picks its source from XMediatorToggles flags on every call.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.domain.consent.EconomicArea
import com.drabenex.xmediator.core.utils.XMediatorToggles

@Suppress("ParameterWrapping")
internal class ApplicationHolder(
    context: Application,
    private val consentInformationRepository: ConsentRepository2,
    consentResolver: ConsentStore,
) : ConsentRepository {

    val context: Context = context
    /**
     * Stored under the ProviderInfo type; resolveConsent maps its four getters onto the CMP
     * fields.
     */
    private val consentResolver: ProviderInfo = consentResolver

    /**
     * Lazy, so the file is opened only when the resolver toggle is off and preferences are first
     * read; the name follows the app's default preferences file.
     */
    private val sharedPreferences by lazy { this.context.getSharedPreferences(this.context.packageName + "_preferences", Context.MODE_PRIVATE) }

    override fun getConfig(): ConsentState {
        val cmpConsent = resolveConsent()

        return ConsentState(
            consentInformation = consentInformationRepository.getConsentInformation(),
            cmpConsent = cmpConsent,
            economicArea = consentInformationRepository.getConsentString()?.let { EconomicArea(it) },
            cmpAutomationResult = consentInformationRepository.getConsentSettings()
        )
    }

    /**
     * Two toggles give four cases: resolver on reads the resolver, resolver off reads
     * SharedPreferences, and with the consent-string toggle off either path returns an all-null
     * CmpConsent.
     */
    fun resolveConsent(): CmpConsent =
        when {
            XMediatorToggles.isConsentResolverEnabled -> {
                if (XMediatorToggles.isCMPConsentStringEnabled) {
                    // Negative versions mean unknown, so -1 becomes gdprApplies null while 0 or 1
                    // pass through.
                    CmpConsent(
                        gdprApplies = consentResolver.getVersion().takeIf { it >= 0 },
                        tcString = consentResolver.getDescription(),
                        usPrivacyString = consentResolver.getLabel(),
                        acString = consentResolver.getUrl(),
                    )
                } else {
                    CmpConsent(gdprApplies = null, tcString = null, usPrivacyString = null, acString = null)
                }
            }
            else -> {
                if (XMediatorToggles.isCMPConsentStringEnabled) {
                    // -1 marks a missing IABTCF_gdprApplies key and maps to null; acString is
                    // never read from preferences.
                    CmpConsent(
                        gdprApplies = sharedPreferences.getInt("IABTCF_gdprApplies", -1).takeIf { it != -1 },
                        tcString = sharedPreferences.getString("IABTCF_TCString", null),
                        usPrivacyString = sharedPreferences.getString("IABUSPrivacy_String", null),
                        acString = null)
                } else {
                    CmpConsent(gdprApplies = null, tcString = null, usPrivacyString = null, acString = null)
                }
            }
        }

    override suspend fun fetchConfig(): ConsentState {
        val cmpConsent = resolveConsent()

        // Unlike getConfig, uses the suspending load instead of getConsentInformation.
        val consentInfo = consentInformationRepository.loadConsentInformation()
        val economicArea = consentInformationRepository.getConsentString()?.let { EconomicArea(it) }
        val cmpAutomationResult = consentInformationRepository.getConsentSettings()

        return ConsentState(
            consentInfo,
            cmpConsent,
            economicArea,
            cmpAutomationResult
        )
    }
}
