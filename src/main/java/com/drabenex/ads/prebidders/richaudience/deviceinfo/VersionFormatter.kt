/*
 * Pads a version string to three dot-separated parts by matching the whole string against regex
 * patterns.
 */
package com.drabenex.ads.prebidders.richaudience.deviceinfo

internal class VersionFormatter(private val value: String) {

    fun format(): String {
        return when {
            match(FULL_VERSION) -> value
            // "8.1" matches here and becomes "8.1.0"; anything matching neither pattern, such as
            // "10", gets ".0.0" appended.
            match(MIDDLE_VERSION) -> "$value.0"
            else -> "$value.0.0"
        }
    }

    private fun match(pattern: String): Boolean {
        return value.matches(Regex(pattern))
    }
    
    companion object {
        const val FULL_VERSION = "^(\\d+\\.)(\\d+\\.)((\\d+.+)|(\\d+))"
        const val MIDDLE_VERSION = "^(\\d+\\.)(\\d+)"
    }

}
