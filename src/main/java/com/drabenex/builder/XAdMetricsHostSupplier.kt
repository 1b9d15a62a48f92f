package com.drabenex.builder

import com.drabenex.ads.manager.HostSupplier

class XAdMetricsHostSupplier(
    private val debug: Boolean = false
) : HostSupplier {
    /**
     * Computed on every read from the constructor's debug flag; both values end with a trailing
     * slash so paths can be appended directly.
     */
    override val host: String
        get() {
            val host = configuredHost ?: if (debug) {
                "https://api.stg.metrics.example/"
            } else {
                "https://api.metrics.example/"
            }

            return host
        }

    companion object {
        /**
         * Where the ads metrics requests go; null (the default) keeps the hosts above. Tests and
         * the start point it at the stand-in backend.
         */
        @Volatile
        var configuredHost: String? = null
    }
}
