/*
 * Encodes a boolean as the single-letter string "t" or "f".
 */
package com.drabenex.ads.metrics.domain.mapper

internal object BooleanMapper {

    fun map(value: Boolean): String {
        return if (value) "t" else "f"
    }
}
