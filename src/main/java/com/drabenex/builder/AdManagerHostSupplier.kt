/*
 * Supplies the ad-manager host, choosing the staging host when debug is true and production
 * otherwise.
 */
package com.drabenex.builder

import com.drabenex.ads.manager.HostSupplier

class AdManagerHostSupplier(private val debug: Boolean = false) : HostSupplier {
    override val host: String
        get() = if (debug) "https://api.ads-platform-staging.example" else "https://api.ads-platform.example"
}
