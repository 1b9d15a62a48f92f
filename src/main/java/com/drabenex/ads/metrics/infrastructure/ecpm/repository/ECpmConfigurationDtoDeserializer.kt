/*
 * Turns JSON into an ECpmConfigurationDTO. Each top-level field name becomes a map key, and each
 * field's value is decoded as a WaterfallUnitDTO through Gson's deserialization context. JSON that
 * is not an object gives an empty map instead of an error.
 */
package com.drabenex.ads.metrics.infrastructure.ecpm.repository

import com.drabenex.ads.metrics.infrastructure.ecpm.dto.ECpmConfigurationDTO
import com.drabenex.ads.metrics.infrastructure.ecpm.dto.WaterfallUnitDTO
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Type

internal class ECpmConfigurationDtoDeserializer : JsonDeserializer<ECpmConfigurationDTO> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ECpmConfigurationDTO = ECpmConfigurationDTO(
        toMapOfWaterfallAdUnits(json, context)
    )

    private fun toMapOfWaterfallAdUnits(
        json: JsonElement,
        context: JsonDeserializationContext
    ): Map<String, WaterfallUnitDTO> = toJsonObject(json)?.let {
        // For example, {"unitA": {...}} gives a one-entry map with the key "unitA", while a JSON
        // array or primitive gives emptyMap().
        deserializeAdUnitWithWaterfall(it, context)
    } ?: emptyMap()

    private fun deserializeAdUnitWithWaterfall(
        jsonObject: JsonObject,
        context: JsonDeserializationContext
    ): Map<String, WaterfallUnitDTO>? = jsonObject.keySet()?.map {
        it to deserializeWaterfallUnitDTO(
            jsonObject.get(it),
            context
        )
    }?.toMap()

    private fun toJsonObject(json: JsonElement): JsonObject? = json.takeIf { it.isJsonObject }?.asJsonObject

    /**
     * Passing this to the context lets Gson's adapters apply the SerializedName mappings, and
     * decoding errors leave deserialize uncaught.
     */
    private fun deserializeWaterfallUnitDTO(
        json: JsonElement,
        context: JsonDeserializationContext
    ): WaterfallUnitDTO =
        context.deserialize(
            json,
            WaterfallUnitDTO::class.java
        )
}
