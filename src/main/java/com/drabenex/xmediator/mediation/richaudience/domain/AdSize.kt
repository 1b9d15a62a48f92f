package com.drabenex.xmediator.mediation.richaudience.domain

/** One ad size of a request, in dp. */
data class AdSize(
    val width: Int,
    val height: Int,
)
