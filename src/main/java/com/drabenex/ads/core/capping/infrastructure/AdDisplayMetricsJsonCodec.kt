/*
 * Converts AdDisplayMetrics to and from a JSON object string with a "triggers" string array and a
 * "metrics" array of objects holding amount, period and reset_time; decode reads back exactly the
 * fields encode writes.
 */
package com.drabenex.ads.core.capping.infrastructure

import com.drabenex.ads.core.capping.domain.AdDisplayMetric
import com.drabenex.ads.core.capping.domain.AdDisplayMetrics
import com.drabenex.ads.core.capping.domain.AdDisplayMetricsCodec
import com.drabenex.ads.core.capping.domain.ResetByPeriodPolicy
import org.json.JSONArray
import org.json.JSONObject

class AdDisplayMetricsJsonCodec : AdDisplayMetricsCodec {

    override fun encode(metrics: AdDisplayMetrics): String = metrics.toJson()

    override fun decode(encoded: String): AdDisplayMetrics = encoded.toAdDisplayMetrics()

    private fun String.toAdDisplayMetrics(): AdDisplayMetrics {
        val json = JSONObject(this)
        // Malformed JSON, a missing key or a wrong value type makes the org.json getters throw
        // JSONException, so decode fails rather than returning partial metrics.
        val triggers = json.getJSONArray("triggers").toStringSet()
        val metrics = json.getJSONArray("metrics").map {
            AdDisplayMetric(
                amount = it.getInt("amount"),
                resetPolicy = ResetByPeriodPolicy(
                    periodInSeconds = it.getInt("period"),
                    lastResetTime = it.getLong("reset_time")
                )
            )
        }
        return AdDisplayMetrics(triggers, metrics)
    }

    /**
     * Duplicate triggers collapse into one entry, e.g. ["a","a"] becomes {"a"}.
     */
    private fun JSONArray.toStringSet(): Set<String> = List(length(), ::getString).toSet()

    /**
     * Every element must be a JSON object, or the cast throws ClassCastException.
     */
    private fun <T> JSONArray.map(mapper: (JSONObject) -> T): List<T> =
        List(length()) { index -> mapper(get(index) as JSONObject) }

    private fun AdDisplayMetrics.toJson(): String {
        return JSONObject().also {
            it.put("triggers", triggers.fold(JSONArray(), JSONArray::put))
            it.put("metrics", metrics.map { metric -> metric.toJSONObject() }.fold(JSONArray(), JSONArray::put))
        }.toString()
    }

    private fun AdDisplayMetric.toJSONObject(): JSONObject {
        return JSONObject().also {
            it.put("amount", amount)
            // Only period-based reset policies can be encoded; any other policy type throws
            // ClassCastException here.
            val resetPolicy = resetPolicy as ResetByPeriodPolicy
            it.put("period", resetPolicy.periodInSeconds)
            it.put("reset_time", resetPolicy.lastResetTime)
        }
    }

}
