package com.drabenex.builder

import com.drabenex.ads.prebid.PrebidService

/**
 * Container for the two prebid services needed for this library
 */
data class PrebidServicesContainer(
    val embeddedPrebidService: PrebidService,
    val fullscreenPrebidService: PrebidService,
)
