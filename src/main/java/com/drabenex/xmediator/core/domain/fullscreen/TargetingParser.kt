package com.drabenex.xmediator.core.domain.fullscreen

/**
 * Turns bid targeting into the keyword string ad servers take: "key:value" pairs joined by
 * commas, one pair per value when a value is a list, null values left out.
 */
class TargetingParser {
    /**
     * Example: a to [1, null, 2], b to null, c to "x" gives "a:1,a:2,c:x"; an empty map gives an
     * empty string.
     */
    fun toKeywords(targeting: Map<String, *>): String =
        targeting.flatMap(::mapEntry).joinToString(",")

    /** One targeting entry's "key:value" pairs. */
    fun mapEntry(entry: Map.Entry<String, *>): List<String> {
        val (key, value) = entry
        return when (value) {
            null -> emptyList()
            is Iterable<*> -> value.filterNotNull().map { "$key:$it" }
            else -> listOf("$key:$value")
        }
    }
}
