/*
 * Lists the ad server names that a configuration may refer to.
 */
package com.drabenex.ads.core.config.domain

enum class AdServer {

    admob,
    dfp,
    pollfish,
    pollfish_offerwall,
    xmediator,
    test,
    aps_dfp,
    ironsource,
    appodeal,
    disabled;

    /**
     * The match is case-sensitive, so "AdMob" does not equal admob.
     */
    fun isEquals(adServerName: String): Boolean = this.name.equals(adServerName, false)
}
