/*
 * Adds one status for Meta's network served through Google's mediation, and only when some
 * partner's class name contains "google_ads". It tries to load the mediation adapter class by name
 * on the IO dispatcher. The status is Successful when the class loads and MissingAdapter when it
 * is not found.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.weldedor.android.xmediator.core.internal.PartnerConfig
import kotlinx.coroutines.withContext

/** Meta's audience network reached through Google's mediation: present when its mediation adapter loads. */
internal class MetaViaAdMobNetworkStatusProvider(private val coroutineDispatchers: CoroutineDispatchers) : NetworkStatusProvider {
    override suspend fun provideFor(partnerConfigs: List<PartnerConfig>): List<NetworkStatus> =
        withContext(coroutineDispatchers.getIoDispatcher()) {
            // With no such partner the result is an empty list, so nothing is added for this
            // network.
            if (partnerConfigs.none { it.className.contains("google_ads") }) return@withContext emptyList()
            listOf(
                try {
                    Class.forName(META_ADAPTER)
                    // Both versions are "Unknown", because no version source is read for this
                    // network.
                    NetworkStatus.Successful(NETWORK, NETWORK, "Unknown", "Unknown")
                } catch (e: ClassNotFoundException) {
                    NetworkStatus.MissingAdapter(NETWORK, NETWORK)
                }
            )
        }

    private companion object {
        const val NETWORK = "MetaViaAdMob"
        const val META_ADAPTER = "com.google.ads.mediation.facebook.FacebookMediationAdapter"
    }
}
