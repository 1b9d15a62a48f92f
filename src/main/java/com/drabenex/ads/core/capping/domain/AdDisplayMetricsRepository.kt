/*
 * Declares lookup, storage and removal of AdDisplayMetrics, keyed by their sets of ad types.
 */
package com.drabenex.ads.core.capping.domain

interface AdDisplayMetricsRepository {

    fun findFor(adTypes: Set<String>): AdDisplayMetrics?

    fun findAllBy(adType: String): List<AdDisplayMetrics>

    fun store(metrics: AdDisplayMetrics)

    fun findAll(): List<AdDisplayMetrics>

    fun removeFor(adTypes: Set<String>)

    fun update(displayMetrics: List<AdDisplayMetrics>)

}
