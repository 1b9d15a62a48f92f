/*
 * Joins every mediator's network statuses into one list, rebuilt on each read in mediator order;
 * with no mediators the list is empty.
 */
package com.drabenex.ads.metrics.domain.service

internal class DefaultAdNetworkStatusService(private val mediators: List<AdMediatorStatus>) :
    AdNetworkStatusService {
    override val networkStatuses: List<AdNetworkStatus>
        get() {
            val allNetworksStatus = mutableListOf<AdNetworkStatus>()
            mediators.forEach { allNetworksStatus.addAll(it.getNetworksStatus()) }
            return allNetworksStatus
        }
}
