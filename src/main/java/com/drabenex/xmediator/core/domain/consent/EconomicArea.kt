package com.drabenex.xmediator.core.domain.consent

/** The privacy region the server placed the user in, e.g. "eea" or "california". */
data class EconomicArea(val value: String)
