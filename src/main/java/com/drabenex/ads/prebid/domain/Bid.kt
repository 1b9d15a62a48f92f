/*
 * Common base for per-prebidder bid outcomes, each with its elapsed time.
 */
package com.drabenex.ads.prebid.domain

sealed class Bid {
    abstract val prebidderId: String
    abstract val timeElapsed: Long
}
