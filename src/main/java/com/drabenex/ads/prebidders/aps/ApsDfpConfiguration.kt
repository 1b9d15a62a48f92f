/*
 * Holds the APS app key passed to AdRegistration during initialization.
 */
package com.drabenex.ads.prebidders.aps

data class ApsDfpConfiguration(val appKey: String)
