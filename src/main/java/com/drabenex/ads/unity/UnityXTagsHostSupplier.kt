package com.drabenex.ads.unity

import com.drabenex.ads.manager.HostSupplier

class UnityXTagsHostSupplier(private val debug: Boolean) : HostSupplier {
    /**
     * Both hosts end in "/", which callers expect.
     */
    override val host: String
        get() = configuredHost ?: if (debug) "https://api.stg.adhost.example/" else "https://api.adhost.example/"

    companion object {
        /**
         * Where XTags and eCPM requests go; null (the default) keeps the hosts above. Tests and the
         * start point it at the stand-in backend.
         */
        @Volatile
        var configuredHost: String? = null
    }
}
