/*
 * Keys looked up in a prebid configuration's extras to find each placement id.
 */
package com.drabenex.ads.prebidders.richaudience

object PlacementIdKeys {
    const val BANNER_PID = "ra_banner_pid"
    const val INTERSTITIAL_PID = "ra_itt_pid"
    const val INTERSTITIAL_VIDEO_PID = "ra_itt_video_pid"
    const val VIDEO_PID = "ra_video_pid"
}
