/*
 * Turns prefixed event names into short codes, and falls back to the whole unchanged name when no
 * code matches.
 */
package com.drabenex.ads.metrics.domain.mapper

internal object EventNameMapper {

    private val lookUpMap = mapOf(
        "request" to "rq",
        "load" to "ld",
        "show_option" to "sop",
        "intention_show" to "ish",
        "impression" to "imp",
        "cancel" to "ccl",
        "click" to "clk",
        "close" to "cls",
        "fail_to_load" to "fld",
        "not_requested" to "nrq",
        "not_ready" to "nrd",
        "not_available" to "nav",
        "fail_to_show" to "fsh"
    )

    fun map(eventName: String): String {
        // Everything up to and including the first underscore is dropped, so "banner_load" gives
        // "load" and then "ld"; a name with no underscore is looked up whole.
        val nameWithoutType = eventName.substringAfter('_')
        return lookUpMap[nameWithoutType] ?: eventName
    }
}
