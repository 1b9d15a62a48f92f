/*
 * Pads an OS version string so that it has at least three dot-separated parts.
 */
package com.drabenex.xmediator.mediation.ra.api.deviceinfo

class VersionFormatter(private val value: String) {

    companion object {
        const val FULL_VERSION = "^(\\d+\\.)(\\d+\\.)((\\d+.+)|(\\d+))"
        const val MIDDLE_VERSION = "^(\\d+\\.)(\\d+)"
    }

    fun format(): String {
        return when {
            match(FULL_VERSION) -> value
            // For example, "9.1" becomes "9.1.0" and "14" becomes "14.0.0", while "13.1.2" matches
            // FULL_VERSION and is returned unchanged.
            match(MIDDLE_VERSION) -> "$value.0"
            else -> "$value.0.0"
        }
    }

    private fun match(pattern: String): Boolean {
        return Regex(pattern).matches(value)
    }
}
