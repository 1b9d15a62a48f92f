/*
 * Reports each mediation adapter known to the Mobile Ads SDK as a network status. The adapter key
 * is mapped through AdNetworkMapper, its initialization state is mapped to READY or NOT_READY, and
 * its description is passed along.
 */
package com.drabenex.ads.google.admob

import com.drabenex.ads.google.utils.AdNetworkMapper
import com.drabenex.ads.metrics.domain.service.AdMediatorStatus
import com.drabenex.ads.metrics.domain.service.AdNetworkState
import com.drabenex.ads.metrics.domain.service.AdNetworkStatus
import com.drabenex.xads.logger.AdsLogger
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus

class AdmobAdMediatorStatus : AdMediatorStatus {

    override fun getNetworksStatus(): List<AdNetworkStatus> {
        // A null initialization status yields an empty list. An IllegalStateException from the SDK
        // is logged and also yields an empty list, so that exception does not reach callers.
        return try {
            MobileAds.getInitializationStatus()
                ?.adapterStatusMap
                ?.entries
                ?.map { it.parseToAdNetworkStatus() } ?: emptyList()
        } catch (exception: IllegalStateException) {
            AdsLogger.error(ADS_MEDIATOR_STATUS, "Error get Networks Status", exception)
            emptyList()
        }
    }

    private fun Map.Entry<String, AdapterStatus>.parseToAdNetworkStatus(): AdNetworkStatus {
        return AdNetworkStatus(
            AdNetworkMapper.map(this.key),
            this.value.initializationState.mapState(),
            this.value.description
        )
    }

    private fun AdapterStatus.State.mapState(): AdNetworkState {
        // The when covers both SDK states, so no else branch is needed.
        return when (this) {
            AdapterStatus.State.READY -> AdNetworkState.READY
            AdapterStatus.State.NOT_READY -> AdNetworkState.NOT_READY
        }
    }

    companion object {
        private const val ADS_MEDIATOR_STATUS = "AdmobAdMediatorStatus"
    }
}
