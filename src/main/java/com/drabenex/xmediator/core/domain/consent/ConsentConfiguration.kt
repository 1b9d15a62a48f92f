package com.drabenex.xmediator.core.domain.consent

/**
 * The consent the mediation hands to each network; a null flag means it was never given.
 */
data class ConsentConfiguration(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: EconomicArea?,
)
