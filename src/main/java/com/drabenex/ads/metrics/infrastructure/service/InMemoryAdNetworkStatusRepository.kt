/*
 * Keeps the statuses in one field: store replaces the whole list and find returns that same list
 * reference.
 */
package com.drabenex.ads.metrics.infrastructure.service

import com.drabenex.ads.metrics.domain.service.AdNetworkStatus

class InMemoryAdNetworkStatusRepository : AdNetworkStatusRepository {

    /**
     * Empty until the first store call.
     */
    private var networksStatus: List<AdNetworkStatus> = listOf()

    override fun find(): List<AdNetworkStatus> = networksStatus

    override fun store(status: List<AdNetworkStatus>) {
        networksStatus = status
    }
}
