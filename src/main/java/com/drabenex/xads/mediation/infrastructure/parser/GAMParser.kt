/*
 * Turns a Google Mobile Ads ResponseInfo into a flat property map that describes the mediation
 * waterfall for one ad unit. parse first pairs each adapter response with an eCPM from
 * EcpmService, unless the toggle disables eCPM matching. It then writes the eCPM list, the
 * waterfall classification produced by WaterfallParser, and last the winning network's class name
 * and label.
 */
package com.drabenex.xads.mediation.infrastructure.parser

import com.drabenex.xads.mediation.di.MediationDI
import com.drabenex.xads.mediation.domain.service.ToggleService
import com.drabenex.xads.mediation.infrastructure.waterfall.EcpmService
import com.drabenex.xads.mediation.infrastructure.waterfall.InstanceInformation
import com.drabenex.xads.mediation.infrastructure.waterfall.MediationError
import com.drabenex.xads.mediation.infrastructure.waterfall.WaterfallInstance
import com.drabenex.xads.mediation.infrastructure.waterfall.WaterfallInstance.Failed
import com.drabenex.xads.mediation.infrastructure.waterfall.WaterfallInstance.Successful
import com.drabenex.xads.mediation.infrastructure.waterfall.WaterfallInstance.Unused
import com.drabenex.xads.mediation.infrastructure.waterfall.WaterfallParser
import com.drabenex.xads.mediation.infrastructure.waterfall.XMetricEcpmService
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.ResponseInfo
import java.util.Locale
import kotlin.math.min

class GAMParser(
    private val waterfallParser: WaterfallParser = WaterfallParser(),
    private val ecpmService: EcpmService = XMetricEcpmService(),
    private val toggleService: ToggleService = MediationDI.provideTogglesService()
) {

    companion object {
        const val NETWORK_CLASSNAME = "network_classname"
        const val NETWORK = "network"
        private const val WATERFALL_ECPM = "waterfall_ecpm"
    }

    fun parse(responseInfo: ResponseInfo, adUnitId: String): Map<String, Any> {
        val data = mutableMapOf<String, Any>()

        val adapterResponseInfos = responseInfo.adapterResponses

        val adapterResponseInfoWithEcpm = calculateEcpm(adapterResponseInfos, adUnitId)

        putEcpmProperties(data, adapterResponseInfoWithEcpm)
        putWaterfallProperties(data, responseInfo, adapterResponseInfoWithEcpm)
        // Network keys are written last, so they replace any same-named keys in the waterfall
        // parser's output.
        putNetworkProperties(data, responseInfo.mediationAdapterClassName)

        return data
    }

    private fun putNetworkProperties(
        data: MutableMap<String, Any>,
        mediationAdapterClassName: String?
    ) {
        // A null or empty class name leaves both network keys out of the map.
        mediationAdapterClassName?.let {
            if (it.isNotEmpty()) {
                data[NETWORK_CLASSNAME] = it
                data[NETWORK] = AdNetworkMapper.map(it)
            }
        }
    }

    private fun putEcpmProperties(
        data: MutableMap<String, Any>,
        adapterResponseInfoWithEcpm: List<AdapterResponseWithEcpm>
    ) {
        if (!this.toggleService.isEcpMatchDisabled()) {
            // The list holds one entry per adapter in waterfall order. An entry is null where the
            // service returned fewer results, and an empty waterfall omits the key.
            val ecpms = adapterResponseInfoWithEcpm.map { it.ecpm }
            if (ecpms.isNotEmpty()) {
                data[WATERFALL_ECPM] = ecpms
            }
        }
    }

    private fun putWaterfallProperties(
        data: MutableMap<String, Any>,
        responseInfo: ResponseInfo,
        adapterResponseInfoWithEcpm: List<AdapterResponseWithEcpm>
    ) {
        data.putAll(waterfallParser.parse(getWaterfallInstances(responseInfo, adapterResponseInfoWithEcpm)))
    }

    private fun getWaterfallInstances(
        responseInfo: ResponseInfo,
        adaptersEcpm: List<AdapterResponseWithEcpm>
    ): List<WaterfallInstance> {
        val adapterResponses = responseInfo.adapterResponses

        fun toSuccessInstance(adapterResponse: AdapterResponseWithEcpm, creativeId: String?) =
            Successful(
                creativeId = creativeId,
                latency = adapterResponse.adapterResponseInfo.latencyMillis.toSecond(),
                information = adapterResponse.toAdapterResponse()
            )

        fun toFailedInstance(adapterResponse: AdapterResponseWithEcpm, adError: AdError) =
            Failed(
                mediationError = adapterResponse.adapterResponseInfo.mapAdError(adError),
                latency = adapterResponse.adapterResponseInfo.latencyMillis.toSecond(),
                information = adapterResponse.toAdapterResponse()
            )

        fun toUnusedInstance(adapterResponse: AdapterResponseWithEcpm) = Unused(information = adapterResponse.toAdapterResponse())

        // Only the leading run of errored adapters counts as failed. takeWhile stops at the first
        // adapter without an error, and the !! holds because the predicate has just checked for
        // null.
        val failedInstances:List<WaterfallInstance> = adaptersEcpm
            .takeWhile { adapterResponse -> adapterResponse.adapterResponseInfo.adError != null }
            .map {adapterResponse ->
                toFailedInstance(adapterResponse = adapterResponse, adError = adapterResponse.adapterResponseInfo.adError!!)
        }
        // This is the adapter right after the failed prefix, because that prefix ended at the
        // first error-free response; it is null when every adapter failed.
        val successInstance = adaptersEcpm.firstOrNull { it.adapterResponseInfo.adError == null }?.let {
            toSuccessInstance(it, responseInfo.responseId)
        }
        // Everything after the success position is unused. With four responses where the first two
        // failed, this is 3 and subList(3, 4) yields the fourth. If all three of three fail, it is
        // 4, min clamps it to 3, and subList(3, 3) is empty.
        val lastItemToDiscard = failedInstances.size + 1
        val unusedInstances = adaptersEcpm
            .subList(min(lastItemToDiscard, adapterResponses.size), adapterResponses.size)
            .map { toUnusedInstance(it) }

        return failedInstances + listOfNotNull(successInstance) + unusedInstances
    }

    /**
     * A missing eCPM, either because the toggle is off or because there is no matching result, is
     * reported as 0.
     */
    private fun AdapterResponseWithEcpm.toAdapterResponse() =
        InstanceInformation(
            AdNetworkMapper.map(this.adapterResponseInfo.adapterClassName),
            this.adapterResponseInfo.adapterClassName,
            ecpm?: 0F
        )

    // 1 and 8 are configuration problems; 2, 3 and 9 are network or fill problems
    private fun AdapterResponseInfo.mapAdError(adError: AdError): MediationError =
        when(adError.code) {
            // Configuration errors carry no message. Network and unhandled errors get one built by
            // getMediationErrorMsg, and any code not listed falls through to Unhandled.
            1, 8 -> MediationError.Configuration()
            2, 3, 9 -> MediationError.Network(this.getMediationErrorMsg(adError))
            else -> MediationError.Unhandled(this.getMediationErrorMsg(adError))
        }

    private fun AdapterResponseInfo.getMediationErrorMsg(
        adError: AdError
    ): String {
        // Matching uses a lowercased copy, but the fallback appends the original message. A
        // UnityAdapter failing with "No Fill." yields "Unity_no_fill".
        val message = adError.message.lowercase(Locale.ENGLISH)
        return buildString {
            append(AdNetworkMapper.map(adapterClassName))
            append("_")
            append(
                when {
                    message.contains("no fill") -> "no_fill"
                    message.contains("internal error") -> "internal_error"
                    message.contains("unable to instantiate mediation adapter") -> "classname"
                    else -> adError.message
                }
            )
        }
    }

    private fun Long.toSecond() =
        String.format(Locale.ENGLISH, "%.3f", this.div(1000F)).toDouble()

    private fun calculateEcpm(
        adapterResponseInfos: List<AdapterResponseInfo>,
        adunit: String
    ) =
        if (toggleService.isEcpMatchDisabled()) {
            // With matching disabled, the eCPM service is not called and every eCPM stays null.
            adapterResponseInfos.map { AdapterResponseWithEcpm(it) }
        } else {
            // Results are paired with adapters by index, which assumes they come back in the order
            // of the class names passed; getOrNull gives null past the end of the result list.
            val ecpmResponses = ecpmService.getEcpmNetworks(adunit, adapterResponseInfos.map { it.adapterClassName })

            adapterResponseInfos.mapIndexed { index, adapterResponseInfo ->
                AdapterResponseWithEcpm(adapterResponseInfo, ecpmResponses.getOrNull(index)?.ecpm)
            }
        }

    private class AdapterResponseWithEcpm(val adapterResponseInfo: AdapterResponseInfo, val ecpm: Float? = null)
}
