/*
 * Storage contract for ad network statuses: store saves a list, find reads it back.
 */
package com.drabenex.ads.metrics.infrastructure.service

import com.drabenex.ads.metrics.domain.service.AdNetworkStatus

interface AdNetworkStatusRepository {

    fun store(status: List<AdNetworkStatus>)
    fun find(): List<AdNetworkStatus>
}
