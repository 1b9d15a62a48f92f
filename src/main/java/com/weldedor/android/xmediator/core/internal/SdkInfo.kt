/*
 * Version record serialised by Gson, where the annotations fix the JSON keys and only
 * clientVersion may be null.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class SdkInfo(
    @SerializedName("sdk_version") private val sdkVersion: String,
    @SerializedName("client_version") private val clientVersion: String?,
    @SerializedName("adapter_versions") private val adapterVersions: Map<String, String>,
)
