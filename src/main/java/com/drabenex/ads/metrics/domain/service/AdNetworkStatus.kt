/*
 * Value holding a network's name, state and optional description text.
 */
package com.drabenex.ads.metrics.domain.service

data class AdNetworkStatus(val name: String, val state: AdNetworkState, val description: String?)
