package com.drabenex.xmediator.core.api.entities

/** The outcome of starting every network the init response named. */
data class MediationResult(val networks: List<NetworkInitResult>)
