/*
 * Extras keys that hold each APS format's slot id; the presence of a key enables that prebidder.
 */
package com.drabenex.ads.prebidders.aps

object ApsConfigurationExtras {
    const val BANNER_SLOT_ID = "aps_banner_sid"
    const val VIDEO_SLOT_ID = "aps_video_sid"
    const val INTERSTITIAL_SLOT_ID = "aps_itt_sid"
    const val INTERSTITIAL_VIDEO_SLOT_ID = "aps_itt_video_sid"
}
