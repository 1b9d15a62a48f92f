package com.drabenex.ads.manager.domain

/**
 * Splits ad types into two kinds of space, embedded and fullscreen.
 */
enum class AdSpaceType {
    EMBEDDED, FULLSCREEN
}
