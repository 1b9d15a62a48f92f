/*
 * Carries the privacy regulation flags and consent strings of a request; fromModel maps them from
 * the domain Regulations, and Gson writes them under snake_case keys such as gdpr_consent.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request

import com.drabenex.xmediator.mediation.richaudience.domain.entities.request.Regulations
import com.google.gson.annotations.SerializedName

internal data class RegulationsDto(
    @SerializedName("ccpa")
    val ccpa: Int,
    @SerializedName("ccpa_consent")
    val ccpaConsent: String,
    @SerializedName("gdpr")
    val gdpr: Int,
    @SerializedName("gdpr_consent")
    val gdprConsent: String,
    @SerializedName("coppa")
    val coppa: Int?
) {
    companion object {
        /**
         * The ccpa, gdpr and coppa values pass through unchanged, while both consent values are
         * converted with toString().
         */
        fun fromModel(regulations: Regulations) =
            RegulationsDto(
                regulations.ccpa,
                regulations.ccpaConsent.toString(),
                regulations.gdpr,
                regulations.gdprConsent.toString(),
                regulations.coppa
            )
    }
}
