/*
 * Video interstitial prebidder that overrides only the extras key and the id of its base.
 */
package com.drabenex.ads.prebidders.aps

class ApsInterstitialVideoPrebidder : BaseApsVideoPrebidder() {
    override val slotIdKey: String = ApsConfigurationExtras.INTERSTITIAL_VIDEO_SLOT_ID
    override val id: String = "aps_int_vid"
}
