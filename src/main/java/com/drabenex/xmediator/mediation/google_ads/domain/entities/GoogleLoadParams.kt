package com.drabenex.xmediator.mediation.google_ads.domain.entities

/** What one Google load is made with; [id] is the bid slot's id. */
data class GoogleLoadParams(
    val id: String,
    val test: Boolean,
    val partnerName: String?,
    val consent: Consent,
    val mediationName: String,
    val blockDescendantsFocusability: Boolean,
) {
    /**
     * Same value as [test]; both names read the one flag.
     */
    val isTest: Boolean get() = test
}
