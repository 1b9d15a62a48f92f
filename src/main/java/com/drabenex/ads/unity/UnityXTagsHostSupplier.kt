package com.drabenex.ads.unity

import com.drabenex.ads.manager.HostSupplier

class UnityXTagsHostSupplier(private val debug: Boolean) : HostSupplier {
    /**
     * Both hosts end in "/", which callers expect.
     */
    override val host: String
        get() = if (debug) "https://api.stg.adhost.example/" else "https://api.adhost.example/"
}
