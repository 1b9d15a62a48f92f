/*
 * Holds the string extras that each prebidder receives for its enablement check and bid request.
 */
package com.drabenex.ads.prebid

data class PrebidConfiguration(val extras: Map<String, String>)
