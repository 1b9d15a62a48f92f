/*
 * Holds application identity values as private fields, which Gson serializes under the snake_case
 * keys given by SerializedName.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class AppInfo(
    @SerializedName("app_key")
    private val appKey: String,
    @SerializedName("platform")
    private val platform: String,
    @SerializedName("bundle_id")
    private val bundleId: String,
    @SerializedName("app_version")
    private val appVersion: String,
)
