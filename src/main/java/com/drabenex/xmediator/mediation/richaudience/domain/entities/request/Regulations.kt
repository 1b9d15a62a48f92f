/*
 * Groups privacy flags as integers; both consent strings and coppa default to null when omitted.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.entities.request

data class Regulations(
    val ccpa: Int,
    val ccpaConsent: String? = null,
    val gdpr: Int,
    val gdprConsent: String? = null,
    val coppa: Int? = null
)
