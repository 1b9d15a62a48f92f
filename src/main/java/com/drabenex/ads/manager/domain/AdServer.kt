package com.drabenex.ads.manager.domain

/**
 * Names ad servers; isEquals matches a server name exactly, with case included.
 */
enum class AdServer {
    admob,
    dfp,
    pollfish,
    xmediator,
    test,
    aps_dfp,
    ironsource,
    appodeal,
    disabled;

    fun isEquals(adServerNameInternal: String) =
        name.equals(adServerNameInternal, ignoreCase = false)
}
