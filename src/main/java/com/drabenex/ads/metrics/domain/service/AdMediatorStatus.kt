/*
 * Contract for a mediator to report the current status of its ad networks.
 */
package com.drabenex.ads.metrics.domain.service

interface AdMediatorStatus {
    fun getNetworksStatus(): List<AdNetworkStatus>
}
