/*
 * Converts between the SDK's models and the survey server's JSON. Outgoing models go through Gson
 * to a JSON string and then into an org.json JSONObject, so the models' field names decide the
 * keys. An incoming register response is parsed once into a JSONObject and then mapped to a
 * PollfishConfiguration. The position in that configuration comes from the caller, not from the
 * JSON.
 */
package com.pollfish.internal.data.api.schema

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.pollfish.callback.SurveyInfo
import com.pollfish.internal.core.logger.Report
import com.pollfish.internal.model.Asset
import com.pollfish.internal.model.AssetType
import com.pollfish.internal.model.EndpointParams
import com.pollfish.internal.model.PollfishConfiguration
import com.pollfish.internal.model.PollfishConfigurationRequestParams
import org.json.JSONObject

/** Requests go out as JSON with snake_case keys named after the models' fields. */
private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

internal class RegisterRequestParamsSchema(private val params: PollfishConfigurationRequestParams) {
    fun toJsonObject() = JSONObject(gson.toJson(params))
}

/** The base params with the event's own params under "params". */
internal class EndpointRequestSchema(private val endpointParams: EndpointParams) {
    /**
     * params already holds a JSON string. Parsing it into a JSONObject nests it as an object
     * instead of a quoted string, and malformed params throw JSONException here.
     */
    fun toJsonObject(): JSONObject = JSONObject(gson.toJson(endpointParams.baseParams))
        .put("params", JSONObject(endpointParams.params))
}

internal class ReportSchema(private val report: Report) {
    fun toJsonObject() = JSONObject(gson.toJson(report))
}

/**
 * The register response: {"survey": {"survey_cpa", "survey_class", "reward_name", "reward_value"},
 * "content": page HTML, "assets": [{"cache_path", "url", "type"}], "clear_cache", "video_color"}.
 * No body, or no "survey", means no survey is offered.
 */
internal class RegisterResponseSchema private constructor(private val json: JSONObject) {

    /**
     * Missing keys fall back to defaults: clear_cache becomes false, content "", assets an empty
     * list, video_color "#FFFFFF" and survey null. Each asset, though, must have all three of its
     * keys, or getString or getInt throws JSONException.
     */
    fun map(position: Int): PollfishConfiguration {
        val assets = json.optJSONArray("assets")
        return PollfishConfiguration(
            clearCache = json.optBoolean("clear_cache"),
            content = json.optString("content"),
            assets = (0 until (assets?.length() ?: 0)).map { i ->
                assets!!.getJSONObject(i).let {
                    Asset(it.getString("cache_path"), it.getString("url"), AssetType.byValue(it.getInt("type")))
                }
            },
            videoColor = json.optString("video_color", "#FFFFFF"),
            surveyInfo = json.optJSONObject("survey")?.let {
                SurveyInfo(it.optInteger("survey_cpa"), it.optStringOrNull("survey_class"),
                    it.optStringOrNull("reward_name"), it.optInteger("reward_value"))
            },
            position = position,
        )
    }

    /**
     * isNull is true for both a missing key and a JSON null, so either gives null instead of
     * throwing. A value that is not a number still throws.
     */
    private fun JSONObject.optInteger(key: String) = if (isNull(key)) null else getInt(key)

    private fun JSONObject.optStringOrNull(key: String) = if (isNull(key)) null else getString(key)

    companion object {
        // A null or empty body is parsed as {}, which maps to a configuration with no survey. A
        // body that is not JSON throws JSONException.
        fun parse(response: String?) =
            RegisterResponseSchema(if (response.isNullOrEmpty()) JSONObject() else JSONObject(response))
    }
}
