/*
 * Describes the JSON body of a waterfall notification, with Gson SerializedName keys fixing each
 * field's wire name. PayloadFactory is the builder: it maps a NotificationPayload field by field,
 * converting app, SDK, device, consent, custom and user properties, and lifecycle reports through
 * their own factories and mappers. Only placementId and type can be read from outside; every other
 * field is private and exists for serialization.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.google.gson.annotations.SerializedName

/**
 * Renaming a Kotlin property leaves the JSON unchanged, but editing a SerializedName string
 * changes the key that is sent. Gson with default settings omits waterfall_position, show_details,
 * lcs and lts when they are null.
 */
internal class WaterfallRequest(
    @SerializedName("session_id") private val sessionId: String,
    @SerializedName("app") private val appInfo: AppInfo,
    @SerializedName("sdk") private val sdkInfo: SdkInfo,
    @SerializedName("placement_id") val placementId: String,
    @SerializedName("lifecycle_id") private val lifecycleId: String,
    @SerializedName("waterfall_id") private val waterfallId: String,
    @SerializedName("waterfall_result") private val waterfall: List<BidResultDto>,
    @SerializedName("waterfall_position") private val waterfallPosition: Int?,
    @SerializedName("custom_event_properties") private val customEventProperties: Map<String, Any?>,
    @SerializedName("user_properties") private val userProperties: Map<String, Any?>,
    @SerializedName("type") val type: String,
    @SerializedName("device") private val device: DeviceDTO,
    @SerializedName("stats") private val stats: Map<String, Any?>,
    @SerializedName("notify_params") private val notifyParams: Map<String, Any?>,
    @SerializedName("show_details") private val showDetails: ShowDetailsDto?,
    @SerializedName("extra_instances") private val extraInstances: List<BidResultDto>,
    @SerializedName("extra_instances_type") private val extraInstanceType: String,
    @SerializedName("instance_result_type") private val waterfallResultType: String,
    @SerializedName("consent") private val consentInformation: PrivacyConsentDTO,
    @SerializedName("lcs") private val lifecycleStats: LifecycleStats?,
    @SerializedName("lts") private val lifecycleTimings: LifetimeStatsPayload?,
) {

    // Builds the request from a NotificationPayload. Most waterfall fields come from its loadResult.
    internal class PayloadFactory {
        /**
         * Because it is a companion, it can be called as
         * WaterfallRequest.PayloadFactory.fromNotificationPayload without an instance.
         */
        companion object {
            /**
             * Stats come from the payload itself when XMediatorToggles.isDynamicStatsEnabled is
             * true, and otherwise from loadResult. A null notifyParams becomes an empty map, while
             * a null showDetails stays null.
             */
            fun fromNotificationPayload(notificationPayload: NotificationPayload): WaterfallRequest {
                // Both instances and extraInstances pass through toAdapterResults. The type,
                // extraInstanceType and waterfallType fields are sent as their value strings
                // rather than as objects.
                return WaterfallRequest(
                    sessionId = notificationPayload.sessionId,
                    appInfo = AppInfoFactory.create(notificationPayload.appDetails),
                    sdkInfo = SdkInfoFactory.create(notificationPayload.appDetails),
                    placementId = notificationPayload.placementId,
                    lifecycleId = notificationPayload.loadResult.lifecycleId,
                    waterfallId = notificationPayload.loadResult.waterfallId,
                    waterfall = notificationPayload.loadResult.instances.toAdapterResults(),
                    waterfallPosition = notificationPayload.loadResult.successInstanceIndex,
                    customEventProperties = CustomPropertiesMapper.toMap(notificationPayload.loadResult.customProperties),
                    userProperties = UserPropertiesMapping.toMap(notificationPayload.userProperties),
                    type = notificationPayload.type.value,
                    device = DeviceDTO.fromDevice(notificationPayload.device),
                    stats = if (XMediatorToggles.isDynamicStatsEnabled) notificationPayload.stats else notificationPayload.loadResult.stats,
                    notifyParams = notificationPayload.loadResult.notifyParams.orEmpty(),
                    showDetails = notificationPayload.showDetails?.toShowResult(),
                    extraInstances = notificationPayload.loadResult.extraInstances.toAdapterResults(),
                    extraInstanceType = notificationPayload.loadResult.extraInstanceType.value,
                    waterfallResultType = notificationPayload.loadResult.waterfallType.value,
                    consentInformation = PrivacyConsentDTO.fromCmpEnrichedConsent(notificationPayload.consent),
                    lifecycleStats = LifecycleStats.Factory.from(notificationPayload.adOpportunityReport),
                    lifecycleTimings = LifetimeStatsPayload.from(notificationPayload.globalStatsReport.lifetimeStatsReport),
                )
            }
        }
    }
}
