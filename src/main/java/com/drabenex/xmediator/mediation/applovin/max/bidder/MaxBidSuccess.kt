/*
 * Holds a bid's eCPM, network name and optional creative id.
 */
package com.drabenex.xmediator.mediation.applovin.max.bidder

data class MaxBidSuccess(
    val ecpm: Float,
    val networkName: String,
    val creativeId: String?
)
