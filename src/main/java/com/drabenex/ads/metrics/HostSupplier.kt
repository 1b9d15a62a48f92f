/*
 * Provides the host string that DefaultAdMetricsInitializer passes to AdsMetrics.init.
 */
package com.drabenex.ads.metrics

interface HostSupplier {
    fun getHost(): String
}
