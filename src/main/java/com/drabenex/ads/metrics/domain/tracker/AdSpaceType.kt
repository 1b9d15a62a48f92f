/*
 * Whether an ad sits embedded in content or fills the whole screen.
 */
package com.drabenex.ads.metrics.domain.tracker

enum class AdSpaceType {
    EMBEDDED, FULLSCREEN
}
