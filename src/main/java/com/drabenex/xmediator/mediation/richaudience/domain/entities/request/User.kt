/*
 * Pairs two identifiers: ifa must be given, while ifv may be null.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.entities.request

data class User(
    val ifa: String,
    val ifv: String?
)
