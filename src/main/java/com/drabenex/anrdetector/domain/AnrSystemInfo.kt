/*
 * Carries the system's ANR report fields, any of which may be null; toMap keeps only the present
 * ones under its own keys, so shortMsg becomes "message".
 */
package com.drabenex.anrdetector.domain

data class AnrSystemInfo(
    val tag: String?,
    val longMsg: String?,
    val shortMsg: String?,
    val stacktrace: String?
) {
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()

        tag?.let { map["tag"] = tag }
        longMsg?.let { map["longMessage"] = longMsg }
        shortMsg?.let { map["message"] = shortMsg }
        stacktrace?.let { map["androidStacktrace"] = stacktrace }

        return map
    }
}
