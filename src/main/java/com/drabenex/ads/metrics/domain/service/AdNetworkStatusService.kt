/*
 * Contract exposing the statuses of ad networks as a list.
 */
package com.drabenex.ads.metrics.domain.service

interface AdNetworkStatusService {
    val networkStatuses: List<AdNetworkStatus>
}
