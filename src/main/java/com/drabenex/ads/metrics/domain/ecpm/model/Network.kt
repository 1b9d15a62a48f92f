/*
 * Holds one network's name and an eCPM that may be absent.
 */
package com.drabenex.ads.metrics.domain.ecpm.model

data class Network(
    val name: String,
    val ecpm: Float?
)
