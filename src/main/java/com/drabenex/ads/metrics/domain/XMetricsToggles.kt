/*
 * Internal holder of toggle key strings for metrics features.
 */
package com.drabenex.ads.metrics.domain

internal object XMetricsToggles {

    const val RETRY_ECPM_CONFIGURATION_ENABLED = "retry_ecpm_configuration_enabled"
}
