package com.weldedor.android.xmediator.core.internal

import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

/**
 * Converts between ErrorReport and a JSONObject whose keys differ from the property names, such as
 * component for source and stacktrace for adFormat. fromJson requires id and type, because
 * getString throws JSONException when either is absent. Other keys fall back: timestamp_seconds to
 * the caller's default (a missing key with default 42 gives timestamp 42), strings to empty,
 * threads_count to 0 and a missing toggles array to null labels. toJson always writes id,
 * timestamp and type and uses putOpt for the rest, so null properties leave their keys out.
 */
object ErrorEventJson {
    internal fun fromJson(json: JSONObject, defaultTimestampSeconds: Long): ErrorReport {
        val id = json.getString("id")
        val type = json.getString("type")
        val timestampMillis = json.optLong("date", 0)
        val date: Date? = if (timestampMillis > 0) Date(timestampMillis) else null
        val timestampSeconds = json.optLong("timestamp_seconds", defaultTimestampSeconds)
        val component = json.optString("component")
        val message = json.optString("message")
        val threadsCount = json.optInt("threads_count")
        val stacktrace = json.optString("stacktrace")
        val togglesArray = json.optJSONArray("toggles")
        val toggles = togglesArray?.let {
            (0 until it.length())
                .asSequence()
                .mapNotNull(JsonArrayStringGetter(it))
                .toSet()
        }
        // JSON fields are stored under differently named ErrorReport properties, and toJson below
        // reverses this mapping.
        return ErrorReport(
            id = id,
            type = type,
            timestamp = timestampSeconds,
            source = component,
            auctionId = message,
            rank = threadsCount,
            adFormat = stacktrace,
            labels = toggles
        )
    }

    internal fun toJson(event: ErrorReport): JSONObject = JSONObject().apply {
        put("id", event.id)
        put("timestamp_seconds", event.timestamp)
        put("type", event.type)
        putOpt("threads_count", event.rank)
        putOpt("component", event.source)
        putOpt("message", event.auctionId)
        putOpt("stacktrace", event.adFormat)
        putOpt("toggles", event.labels?.let(::JSONArray))
    }
}
