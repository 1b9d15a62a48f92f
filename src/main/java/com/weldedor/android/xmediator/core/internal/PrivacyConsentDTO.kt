/*
 * Gson-serialized privacy consent payload built from a ConsentState, combining the user consent
 * flags with the consent management platform strings.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * All fields are private and nullable, and a null source value stays null rather than being
 * defaulted; gdprApplies stays an Int rather than a Boolean.
 */
internal class PrivacyConsentDTO(
  @SerializedName("has_user_consent") private val hasUserConsent: Boolean?,
  @SerializedName("do_not_sell") private val doNotSell: Boolean?,
  @SerializedName("gdpr_applies") private val gdprApplies: Int?,
  @SerializedName("consent_string") private val consentString: String?,
  @SerializedName("us_privacy_string") private val usPrivacyString: String?,
  @SerializedName("is_child_directed") private val isChildDirected: Boolean?,
  @SerializedName("additional_consent_string") private val additionalConsentString: String?,

) {

  companion object {
    /**
     * Takes the flags from consentInformation and the strings and gdprApplies from cmpConsent;
     * tcString maps to consent_string and acString maps to additional_consent_string.
     */
    fun fromCmpEnrichedConsent(cmpEnrichedConsent: ConsentState): PrivacyConsentDTO {
      return PrivacyConsentDTO(
        hasUserConsent = cmpEnrichedConsent.consentInformation.hasUserConsent,
        doNotSell = cmpEnrichedConsent.consentInformation.doNotSell,
        gdprApplies = cmpEnrichedConsent.cmpConsent.gdprApplies,
        consentString = cmpEnrichedConsent.cmpConsent.tcString,
        usPrivacyString = cmpEnrichedConsent.cmpConsent.usPrivacyString,
        isChildDirected = cmpEnrichedConsent.consentInformation.isChildDirected,
        additionalConsentString = cmpEnrichedConsent.cmpConsent.acString,
      )
    }
  }
}
