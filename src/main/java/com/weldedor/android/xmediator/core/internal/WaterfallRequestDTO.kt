/*
 * Builds the JSON body for the waterfall request from a ConfigRequest. The factory hands each
 * nested part to its own mapper, and ConfigApi reuses this object's placementId and type as
 * request headers.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.google.gson.annotations.SerializedName

/**
 * JSON keys come from SerializedName, not from the Kotlin names. For example, consentInformation
 * is sent as "consent" and lifetimeScopeDto as "lts".
 */
internal data class WaterfallRequestDTO(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("app") val app: AppInfo,
    @SerializedName("sdk") val sdk: SdkInfo,
    @SerializedName("placement_id") val placementId: String,
    @SerializedName("lifecycle_id") val lifecycleId: String?,
    @SerializedName("type") val type: String,
    @SerializedName("test") val test: Boolean,
    @SerializedName("verbose") val verbose: Boolean,
    @SerializedName("stats") val stats: Map<String, Any?>,
    @SerializedName("prebids") val prebids: List<PrebidDto>,
    @SerializedName("device") val device: DeviceDTO?,
    @SerializedName("app_status") val appStatus: AppStatusDTO?,
    @SerializedName("placement_size") val placementSize: PlacementSizeDto?,
    @SerializedName("user_properties") val userProperties: Map<String, Any?>,
    @SerializedName("custom_event_properties") val customProperties: Map<String, Any?>,
    @SerializedName("consent") val consentInformation: PrivacyConsentDTO,
    @SerializedName("lts") val lifetimeScopeDto: LifetimeStatsPayload?,
) {
    internal companion object Factory {
        /**
         * The order of the named arguments differs from the constructor's, but each argument is
         * bound by name. The order in which the mappers run follows this argument list.
         */
        fun create(waterfallRequest: ConfigRequest): WaterfallRequestDTO {
            return WaterfallRequestDTO(
                sessionId = waterfallRequest.sessionId,
                app = AppInfoFactory.create(waterfallRequest.appDetails),
                sdk = SdkInfoFactory.create(waterfallRequest.appDetails),
                test = waterfallRequest.test,
                verbose = waterfallRequest.verbose,
                type = waterfallRequest.type.value,
                placementId = waterfallRequest.placementId,
                lifecycleId = waterfallRequest.lifecycleId,
                stats = waterfallRequest.stats,
                prebids = WaterfallItemMapper.toItems(waterfallRequest.bidResults),
                device = DeviceDTO.fromDevice(waterfallRequest.device),
                appStatus = AppStatusDTO.create(waterfallRequest.appStatus),
                placementSize = waterfallRequest.bannerSize?.let {
                    // placementSize is null when the request has no bannerSize. Otherwise the size
                    // is resolved through BannerSize.from, and only its width and height are kept.
                    BannerSize.from(it).let { size -> PlacementSizeDto(size.width, size.height) }
                },
                userProperties = UserPropertiesMapping.toMap(waterfallRequest.userProperties),
                customProperties = CustomPropertiesMapper.toMap(waterfallRequest.customProperties),
                consentInformation = PrivacyConsentDTO.fromCmpEnrichedConsent(waterfallRequest.consent),
                lifetimeScopeDto = LifetimeStatsPayload.from(waterfallRequest.globalStatsReport.lifetimeStatsReport),
            )
        }
    }
}
