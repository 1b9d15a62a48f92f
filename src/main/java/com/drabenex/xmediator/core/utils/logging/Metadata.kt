package com.drabenex.xmediator.core.utils.logging

/** Sent with remote logs so lines can be told apart by device country and session. */
data class Metadata(val country: String, val sessionId: String)
