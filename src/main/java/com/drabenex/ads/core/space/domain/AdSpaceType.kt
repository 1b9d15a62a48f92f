package com.drabenex.ads.core.space.domain

/**
 * How a space shows its ads: inside a view of the caller, or over the whole screen.
 */
enum class AdSpaceType {
    EMBEDDED, FULLSCREEN
}
