package com.drabenex.ads.prebidders.aps

/**
 * Rewarded video: the shared video flow on the video slot key.
 */
class ApsRewardedVideoPrebidder : BaseApsVideoPrebidder() {
    override val slotIdKey: String = ApsConfigurationExtras.VIDEO_SLOT_ID
    /**
     * Goes into each bid as its id.
     */
    override val id: String = "aps_vid"
}
