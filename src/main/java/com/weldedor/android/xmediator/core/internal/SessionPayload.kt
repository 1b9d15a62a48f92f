/*
 * Session body serialized with Gson. Each property is written under the JSON name in its
 * SerializedName annotation, such as sessionId as "session_id" and longTermStats as "lts". Because
 * the properties are private vals with no getters, Gson reads them by reflection.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class SessionPayload(
    @SerializedName("session_id") private val sessionId: String,
    @SerializedName("app") private val app: AppInfo,
    @SerializedName("sdk") private val sdk: SdkInfo,
    @SerializedName("app_status") private val appStatus: AppStatusDTO?,
    @SerializedName("user_properties") private val userProperties: Map<String, Any?>,
    @SerializedName("test") private val test: Boolean,
    @SerializedName("verbose") private val verbose: Boolean,
    @SerializedName("device") private val device: DeviceDTO?,
    @SerializedName("error_details") private val errorDetails: ErrorReportDto,
    @SerializedName("consent") private val consentInformation: PrivacyConsentDTO,
    @SerializedName("lts") private val longTermStats: LifetimeStatsPayload?,
)
