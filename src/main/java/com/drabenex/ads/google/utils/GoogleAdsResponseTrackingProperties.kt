/*
 * Converts a Google ResponseInfo into waterfall tracking properties. Each adapter response is
 * first paired with an eCPM, fetched from EcpmService unless the toggle disables matching. The
 * responses are then split, in waterfall order, into failed instances, at most one successful
 * instance and unused instances, and WaterfallResultDTO turns these into properties. With matching
 * enabled, the raw eCPM list is also added as waterfall_ecpm. Nothing is cached, so every get
 * rebuilds the properties and reads the toggle twice.
 */
package com.drabenex.ads.google.utils

import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.tracking.waterfall.InstanceInformation
import com.drabenex.ads.core.space.domain.tracking.waterfall.MediationError
import com.drabenex.ads.core.space.domain.tracking.waterfall.WaterfallInstance
import com.drabenex.ads.core.space.domain.tracking.waterfall.WaterfallResultDTO
import com.drabenex.ads.google.domain.service.TogglesService
import com.drabenex.ads.google.infrastructure.XTagsToggleService
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.ResponseInfo
import java.math.BigDecimal
import java.util.Locale
import kotlin.math.min

/**
 * The ecpmService and toggleService defaults can be replaced by passing other implementations.
 */
internal class GoogleAdsResponseTrackingProperties(
    private val adunit: String,
    private val responseInfo: ResponseInfo?,
    private val prebidCpm: BigDecimal?,
    private val ecpmService: EcpmService = XMetricEcpmService(),
    private val toggleService: TogglesService = XTagsToggleService()
) : CustomTrackingProperties() {

    override fun get(): Map<String, Any> = createProperties().get()

    /**
     * A null responseInfo gives emptyTrackingProperties and makes no eCPM call.
     */
    private fun createProperties(): CustomTrackingProperties =
        responseInfo?.let { getWaterfallTrackingProperties(it) } ?: emptyTrackingProperties

    private fun getWaterfallTrackingProperties(
        responseInfo: ResponseInfo
    ): CustomTrackingProperties =
        createWaterfallProperties(responseInfo)

    private fun createWaterfallProperties(
        info: ResponseInfo
    ): CustomTrackingProperties {
        val adapterResponseInfo = info.adapterResponses
        val ecpmList: List<AdapterResponseWithEcpm> = calculateEcpm(info.adapterResponses)
        // takeWhile keeps only the leading run of errored responses. For example, [error, error,
        // ok, error] gives two failed instances, the ok one as the success, and the trailing error
        // as unused, because usedCount is 3 and the pending list is subList(3, 4).
        val failedResponses: List<WaterfallInstance.Failed> = ecpmList
            .takeWhile { it.adapterResponseInfo.adError != null }
            .map { responseInfo ->
                toFailedInstance(responseInfo, responseInfo.adapterResponseInfo.adError!!)
            }

        val successful = ecpmList.firstOrNull { it.adapterResponseInfo.adError == null }
        val successResponse: WaterfallInstance.Successful? =
            successful?.let { toSuccessInstance(it, info.responseId) }

        // ecpmList has one element per adapter response, so usedCount never exceeds the size. If
        // every response failed, usedCount equals the size and pending is empty.
        val usedCount = failedResponses.size + (successResponse?.let { 1 } ?: 0)
        val pending: List<WaterfallInstance.Unused> = ecpmList
            .subList(min(usedCount, adapterResponseInfo.size), adapterResponseInfo.size)
            .map(::toUnusedInstance)

        val instances = failedResponses + listOfNotNull(successResponse) + pending

        // The instances keep waterfall order: failed first, then the success, then the unused
        // ones.
        return WaterfallResultDTO
            .fromInstances(instances)
            .toCustomTrackingProperties().plus(extraProperties(ecpmList))
    }

    private fun extraProperties(ecpmList: List<AdapterResponseWithEcpm>): CustomTrackingProperties =
        if (toggleService.isEcpMatchDisabled()) {
            emptyTrackingProperties
        } else {
            // Missing values stay null here, for example [1.2, null], while mapInformation reports
            // the same gaps as 0.
            val ecpmExtra = ecpmList.map { it.ecpm }
            CustomTrackingProperties.from(mapOf("waterfall_ecpm" to ecpmExtra))
        }

    private fun calculateEcpm(
        adapterResponseInfos: MutableList<AdapterResponseInfo>
    ): List<AdapterResponseWithEcpm> =
        if (toggleService.isEcpMatchDisabled()) {
            adapterResponseInfos.map { AdapterResponseWithEcpm(it) }
        } else {
            val adapterClassNames = adapterResponseInfos.map(::mapToClassName)
            val networks = ecpmService.getEcpmNetworks(
                adunit,
                adapterClassNames,
                prebidEcpm = prebidCpm?.toFloat()
            )
            // Values are matched by index: element i of the response goes to adapter i. A shorter
            // response leaves the remaining eCPMs null.
            adapterResponseInfos.mapIndexed { index, adapterResponseInfo ->
                AdapterResponseWithEcpm(
                    adapterResponseInfo = adapterResponseInfo,
                    ecpm = networks.getOrNull(index)?.ecpm
                )
            }
        }

    /**
     * Prefers the class_name string from the adapter credentials. It falls back to
     * adapterClassName when the credentials are null, lack the key, or hold a null value there.
     */
    private fun mapToClassName(adapterResponseInfo: AdapterResponseInfo): String {
        return adapterResponseInfo.credentials
            ?.takeIf { it.containsKey(CLASS_NAME) }
            ?.let { it.getString(CLASS_NAME) ?: adapterResponseInfo.adapterClassName }
            ?: adapterResponseInfo.adapterClassName
    }

    /**
     * creativeId receives the ResponseInfo's responseId.
     */
    private fun toSuccessInstance(adResponse: AdapterResponseWithEcpm, creativeId: String) =
        WaterfallInstance.Successful(
            creativeId,
            latency = adResponse.adapterResponseInfo.latencyMillis.toSecond(),
            information = adResponse.mapInformation()
        )

    private fun toFailedInstance(
        adResponse: AdapterResponseWithEcpm,
        adError: AdError
    ) = WaterfallInstance.Failed(
        mediationError = adError.getMediationError(),
        latency = adResponse.adapterResponseInfo.latencyMillis.toSecond(),
        information = adResponse.mapInformation()
    )

    /**
     * Codes 2, 3 and 9 become a Network error with a normalized message, codes 1 and 8 become
     * Configuration, and any other code becomes Unhandled.
     */
    private fun AdError.getMediationError(): MediationError {
        return when (code) {
            ErrorConstants.ERROR_CODE_NETWORK_ERROR,
            ErrorConstants.ERROR_CODE_NO_FILL,
            ErrorConstants.ERROR_CODE_MEDIATION_NO_FILL -> {
                MediationError.Network(getMediationErrorMsg())
            }
            ErrorConstants.ERROR_CODE_INVALID_REQUEST,
            ErrorConstants.ERROR_CODE_APP_ID_MISSING -> {
                MediationError.Configuration()
            }
            else -> MediationError.Unhandled(getMediationErrorMsg())
        }
    }

    /**
     * Case-insensitive checks run in order, so a message containing both "no fill" and "internal
     * error" gives no_fill. Any other message is passed through as is.
     */
    private fun AdError.getMediationErrorMsg(): String =
        when {
            message.lowercase(Locale.ENGLISH).contains("no fill") ->
                ErrorConstants.NO_FILL
            message.lowercase(Locale.ENGLISH).contains("internal error") ->
                ErrorConstants.INTERNAL_ERROR
            message.lowercase(Locale.ENGLISH).contains("unable to instantiate mediation adapter") ->
                ErrorConstants.CLASSNAME
            else ->
                message
        }

    private fun toUnusedInstance(adResponse: AdapterResponseWithEcpm) =
        WaterfallInstance.Unused(information = adResponse.mapInformation())

    /**
     * The name is derived from adapterClassName, never from the credentials class_name used for
     * the lookup, and a missing eCPM becomes 0.
     */
    private fun AdapterResponseWithEcpm.mapInformation(): InstanceInformation = InstanceInformation(
        name = AdNetworkMapper.map(adapterResponseInfo.adapterClassName),
        classname = adapterResponseInfo.adapterClassName,
        ecpm = ecpm ?: 0F
    )

    /**
     * ecpm is null when matching is disabled or when no value was returned for this position.
     */
    private class AdapterResponseWithEcpm(
        val adapterResponseInfo: AdapterResponseInfo,
        val ecpm: Float? = null
    )

    private object ErrorConstants {
        const val INTERNAL_ERROR = "internal_error"
        const val ERROR_CODE_INVALID_REQUEST = 1
        const val ERROR_CODE_NETWORK_ERROR = 2
        const val ERROR_CODE_NO_FILL = 3
        const val ERROR_CODE_APP_ID_MISSING = 8
        const val ERROR_CODE_MEDIATION_NO_FILL = 9
        const val NO_FILL = "no_fill"
        const val CLASSNAME = "classname"
    }

    private companion object {
        private const val CLASS_NAME = "class_name"
    }
}

fun Long.toSecond() = String.format(Locale.ENGLISH, "%.3f", this / 1000f).toDouble()
