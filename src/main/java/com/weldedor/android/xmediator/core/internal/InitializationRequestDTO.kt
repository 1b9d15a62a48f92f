/*
 * Defines the JSON body of the initialization request, with Gson names fixed by SerializedName.
 * The nested Factory converts a domain InitializationRequest part by part, each part through its
 * own mapper. App and SDK info both come from appDetails, and the consent object feeds two fields.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class InitializationRequestDTO(
    @SerializedName("session_id")
    private val sessionId: String?,
    @SerializedName("app")
    private val app: AppInfo,
    @SerializedName("sdk")
    private val sdk: SdkInfo,
    @SerializedName("test")
    private val test: Boolean,
    @SerializedName("verbose")
    private val verbose: Boolean,
    @SerializedName("placement_ids")
    private val placementIds: List<String>?,
    @SerializedName("device")
    private val device: DeviceDTO,
    @SerializedName("app_status")
    private val appStatus: AppStatusDTO,
    @SerializedName("user_properties")
    private val userProperties: Map<String, Any?>,
    @SerializedName("consent")
    private val consentInformation: PrivacyConsentDTO,
    @SerializedName("lts")
    private val lifeTimeScopeDto: LifetimeStatsPayload?,
    @SerializedName("cmp_result")
    private val cmpAutomationResult: ProviderStatusDto?,
) {
    internal object Factory {
        fun fromInitializationRequest(initializationRequest: InitializationRequest) = InitializationRequestDTO(
            sessionId = initializationRequest.sessionId,
            app = AppInfoFactory.create(initializationRequest.appDetails),
            sdk = SdkInfoFactory.create(initializationRequest.appDetails),
            test = initializationRequest.test,
            verbose = initializationRequest.verbose,
            placementIds = initializationRequest.placementIds?.toList(),
            device = DeviceDTO.Factory.fromDevice(initializationRequest.device),
            appStatus = AppStatusDTO.Factory.create(initializationRequest.appStatus),
            userProperties = UserPropertiesMapping.toMap(initializationRequest.userProperties),
            consentInformation = PrivacyConsentDTO.fromCmpEnrichedConsent(initializationRequest.consent),
            lifeTimeScopeDto = LifetimeStatsPayload.Factory.from(initializationRequest.globalStatsReport.lifetimeStatsReport),
            cmpAutomationResult = ProviderStatusDto.ProviderStatusFactory.from(initializationRequest.consent.cmpAutomationResult),
        )
    }
}
