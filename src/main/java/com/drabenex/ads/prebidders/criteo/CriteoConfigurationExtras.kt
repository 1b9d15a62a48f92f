/*
 * Keys under which a prebid configuration's extras carry the Criteo slot id.
 */
package com.drabenex.ads.prebidders.criteo

internal object CriteoConfigurationExtras {

    const val BANNER_SLOT_ID = "criteo_banner_sid"
    const val INTERSTITIAL_SLOT_ID = "criteo_itt_sid"
}
