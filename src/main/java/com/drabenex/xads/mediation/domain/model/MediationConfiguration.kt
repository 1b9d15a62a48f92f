/*
 * Names the ad unit and mediator for a request, plus prebid key-value pairs.
 */
package com.drabenex.xads.mediation.domain.model

data class MediationConfiguration(
    val adUnit: String,
    val mediator: String,
    val prebidKeys: Map<String, String>
)
