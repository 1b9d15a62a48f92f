package com.drabenex.ads.core.space.domain

/**
 * Banner size asked of the network: 320x50 leaderboard or 300x250 medium rectangle.
 */
enum class EmbeddedTargetViewSize {
    MOBILE_LEADERBOARD,
    MEDIUM_RECTANGLE
}
