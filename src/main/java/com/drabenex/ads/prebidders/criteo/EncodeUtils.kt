/*
 * Turns a string into a DFP-compatible form, or returns null when it cannot.
 */
package com.drabenex.ads.prebidders.criteo

interface EncodeUtils {
    fun createDfpCompatibleString(stringToEncode: String): String?
}
