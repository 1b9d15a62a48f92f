/*
 * Reads strings from a JSON array by index via optString, which yields a default instead of
 * throwing.
 */
package com.weldedor.android.xmediator.core.internal

import org.json.JSONArray

internal class JsonArrayStringGetter(private val array: JSONArray) : (Int) -> String? {
    override fun invoke(p1: Int): String? {
        return array.optString(p1)
    }
}
