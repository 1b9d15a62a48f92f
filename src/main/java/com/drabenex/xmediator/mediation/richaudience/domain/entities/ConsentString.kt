/*
 * Pairs a GDPR and a CCPA consent string in one value object.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.entities

data class ConsentString(
    val gdpr: String,
    val ccpa: String
)
