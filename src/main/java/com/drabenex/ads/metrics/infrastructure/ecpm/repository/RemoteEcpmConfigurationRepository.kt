/*
 * Fetches the eCPM waterfall for a set of ad units from the remote client and converts the
 * response into the domain configuration. getWaterfall runs on the injected context, which is
 * Dispatchers.IO unless replaced, and reads a toggle on every call to choose between a single
 * attempt and an attempt plus one retry. Both paths go through ordinaryPost, which logs, calls the
 * client and maps each ad unit's partners to Network objects in their original order.
 */
package com.drabenex.ads.metrics.infrastructure.ecpm.repository

import com.drabenex.ads.metrics.domain.ecpm.model.ECpmConfiguration
import com.drabenex.ads.metrics.domain.ecpm.model.Network
import com.drabenex.ads.metrics.domain.ecpm.repository.ECpmConfigurationRepository
import com.drabenex.ads.metrics.domain.service.ToggleService
import com.drabenex.ads.metrics.infrastructure.ecpm.dto.ECpmConfigurationDTO
import com.drabenex.ads.metrics.infrastructure.ecpm.dto.PartnerDTO
import com.drabenex.ads.metrics.infrastructure.service.XTagsToggleService
import com.drabenex.xads.logger.AdsLogger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RemoteEcpmConfigurationRepository(
    private val retrofitClient: EcpmRetrofitClient,
    private val context: CoroutineContext = Dispatchers.IO,
    private val xTagsToggleService: ToggleService = XTagsToggleService(),
) : ECpmConfigurationRepository {

    override suspend fun getWaterfall(adUnits: Set<String>): ECpmConfiguration = withContext(context) {
        // The toggle is read on each call, so changing it affects the next fetch without
        // recreating the repository.
        if (xTagsToggleService.isToggleEnabled("retry_ecpm_configuration_enabled"))
            postWithRetry(adUnits)
        else
            ordinaryPost(adUnits)
    }

    /**
     * At most two attempts are made: any Exception from the first call is logged and the call is
     * repeated once, and an exception from the second call is not caught and reaches the caller.
     */
    private suspend fun postWithRetry(units: Set<String>): ECpmConfiguration {
        return try {
            ordinaryPost(units)
        } catch (e: Exception) {
            AdsLogger.error("RemoteEcpmConfigurationRepository", "Fail first call", e)
            ordinaryPost(units)
        }
    }

    private suspend fun ordinaryPost(units: Set<String>): ECpmConfiguration {
        AdsLogger.info("RemoteEcpmConfigurationRepository", "Call")
        val ecpmConfigurationDto = retrofitClient.getEcpmConfiguration(units)
        return toConfiguration(ecpmConfigurationDto)
    }

    /**
     * Ad unit keys are kept unchanged, and each unit's partner list becomes a list of Networks
     * built from name and cpm; a unit with two partners yields two Networks.
     */
    private fun toConfiguration(ecpmConfigurationDto: ECpmConfigurationDTO): ECpmConfiguration {
        return ECpmConfiguration(
            ecpmConfigurationDto.waterfallUnitsDto.mapValues {
                toNetworkList(it.value.partners)
            }
        )
    }

    private fun toNetworkList(partnersDto: List<PartnerDTO>) = partnersDto.map(::toNetwork)

    private fun toNetwork(partnerDto: PartnerDTO): Network {
        return Network(
            partnerDto.name,
            partnerDto.cpm
        )
    }
}
