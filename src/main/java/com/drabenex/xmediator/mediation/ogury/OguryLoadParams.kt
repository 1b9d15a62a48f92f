package com.drabenex.xmediator.mediation.ogury

/** The Ogury ad unit to load; in test mode Ogury's test ad unit ("<id>_test") is loaded instead. */
internal data class OguryLoadParams(
    val adunitId: String,
    val test: Boolean,
)
