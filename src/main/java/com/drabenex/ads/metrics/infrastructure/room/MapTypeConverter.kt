/*
 * Room converters that store string maps as JSON text through Gson.
 */
package com.drabenex.ads.metrics.infrastructure.room

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class MapTypeConverter {

    @TypeConverter
    fun stringToMap(value: String): Map<String, String> {
        // TypeToken keeps the generic map type that erasure would drop.
        val listType: Type = object : TypeToken<Map<String, String>>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun mapToString(value: Map<String, String>?): String {
        // A null map is stored without calling Gson.
        return if (value == null) "" else Gson().toJson(value)
    }
}
