/*
 * Supplies a HostSupplier base URL, chosen from a fixed set of endpoints.
 */
package com.drabenex.builder.suppliers

import com.drabenex.ads.manager.HostSupplier

class TagsHostSupplier(private val debug: Boolean = false) : HostSupplier {

    /**
     * Read on every access: debug true yields STAGING, otherwise PRODUCTION.
     */
    override val host: String get() = (if (debug) Urls.STAGING else Urls.PRODUCTION).value

    enum class Urls(val value: String) {
        PRODUCTION("https://api.adsplatform.example"),
        STAGING("https://api.stg.adsplatform.example"),
        PROXY("https://proxy.gamestudio.example/api/user")
    }
}
