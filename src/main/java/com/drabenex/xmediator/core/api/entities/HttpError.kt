package com.drabenex.xmediator.core.api.entities

/** A failed call to the mediation backend. */
data class HttpError(val message: String)
