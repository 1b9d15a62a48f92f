/*
 * Holds an ANR's error and stack trace with optional raw and parsed system details, which toMap
 * flattens into one string map.
 */
package com.drabenex.anrdetector.domain

data class AnrInfo(
    val error: Throwable,
    val stacktrace: String,
    val rawAnrSystemInfo: AnrSystemInfo?,
    val parsedAnrSystemInfo: ParsedAnrSystemInfo?
) {
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        map["stacktrace"] = stacktrace

        rawAnrSystemInfo?.let { map.putAll(it.toMap()) }
        parsedAnrSystemInfo?.let { map.putAll(it.toMap()) }

        return map
    }
}
