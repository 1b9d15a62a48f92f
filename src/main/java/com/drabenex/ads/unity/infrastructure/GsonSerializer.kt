package com.drabenex.ads.unity.infrastructure

import com.drabenex.ads.unity.domain.JsonSerializer
import com.google.gson.Gson

/**
 * Implements JsonSerializer with one Gson instance per serializer, reused for every toJson call.
 */
class GsonSerializer : JsonSerializer {
    private val gson = Gson()

    override fun toJson(src: Any): String {
        return gson.toJson(src)
    }
}
