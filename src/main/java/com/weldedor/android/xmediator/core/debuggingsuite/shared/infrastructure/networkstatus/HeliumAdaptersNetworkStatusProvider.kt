/*
 * Reports to the debugging suite which mediation adapters bundled behind a partner SDK are present
 * in the app. provideFor switches to the IO dispatcher and returns an empty list unless a feature
 * toggle is on and some partner config matches. Otherwise it probes a fixed set of adapters by
 * reflection: each probe loads the adapter class, reads a version constant from that package's
 * BuildConfig, and maps the outcome to a NetworkStatus. A missing class or an ordinary exception
 * becomes MissingAdapter rather than propagating.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.weldedor.android.xmediator.core.internal.PartnerConfig
import kotlinx.coroutines.withContext

/**
 * Holds no state besides the injected dispatchers, so each call probes again from scratch.
 */
internal class HeliumAdaptersNetworkStatusProvider(private val coroutineDispatchers: CoroutineDispatchers) :
    NetworkStatusProvider {

    override suspend fun provideFor(partnerConfigs: List<PartnerConfig>): List<NetworkStatus> =
        withContext(coroutineDispatchers.getIoDispatcher()) {
            // With the toggle off, nothing is inspected and no adapter classes are loaded.
            if (!XMediatorToggles.debuggingSuiteHeliumAdapters) return@withContext emptyList()

            // A config matches either by a class-name substring or by its exact id, and one match
            // anywhere in the list is enough.
            val containsHelium = partnerConfigs.any { partnerConfig ->
                partnerConfig.className.contains("XMediatorHeliumMediationNetwork") ||
                        partnerConfig.id == "chartboost_mediation"
            }

            if (!containsHelium) return@withContext emptyList()

            // The second toggle only adds a third probe, so either branch returns the same first
            // two entries in the same order.
            if (XMediatorToggles.isDebuggingSuiteHeliumMetaAdapterEnabled) {
                listOf(
                    findChartboostAdapter(
                        networkName = "ChartboostViaHelium",
                        packageName = "com.chartboost.mediation.chartboostadapter",
                        className = "ChartboostAdapter",
                        versionField = "CHARTBOOST_MEDIATION_CHARTBOOST_ADAPTER_VERSION"
                    ),
                    findChartboostAdapter(
                        networkName = "GoogleBiddingViaHelium",
                        packageName = "com.chartboost.mediation.googlebiddingadapter",
                        className = "GoogleBiddingAdapter",
                        versionField = "CHARTBOOST_MEDIATION_GOOGLE_BIDDING_ADAPTER_VERSION"
                    ),
                    findChartboostAdapter(
                        networkName = "MetaAudienceViaHelium",
                        packageName = "com.chartboost.mediation.metaaudiencenetworkadapter",
                        className = "MetaAudienceNetworkAdapter",
                        versionField = "CHARTBOOST_MEDIATION_META_AUDIENCE_NETWORK_ADAPTER_VERSION"
                    ),
                )
            } else {
                listOf(
                    findChartboostAdapter(
                        networkName = "ChartboostViaHelium",
                        packageName = "com.chartboost.mediation.chartboostadapter",
                        className = "ChartboostAdapter",
                        versionField = "CHARTBOOST_MEDIATION_CHARTBOOST_ADAPTER_VERSION"
                    ),
                    findChartboostAdapter(
                        networkName = "GoogleBiddingViaHelium",
                        packageName = "com.chartboost.mediation.googlebiddingadapter",
                        className = "GoogleBiddingAdapter",
                        versionField = "CHARTBOOST_MEDIATION_GOOGLE_BIDDING_ADAPTER_VERSION"
                    ),
                )
            }
        }

    private fun findChartboostAdapter(
        networkName: String,
        packageName: String,
        className: String,
        versionField: String
    ): NetworkStatus = try {
        // This only checks that the class can be loaded and discards the result; if loading fails,
        // control goes to the catches before any version lookup.
        Class.forName("${packageName}.${className}")
        val version = getBuildConfigField(
            networkName,
            packageName = packageName,
            versionField = versionField
        )
        // The one version string fills both version and adapterVersion, and the network name also
        // serves as the key.
        NetworkStatus.Successful(
            networkKey = networkName,
            networkName = networkName,
            version = version,
            adapterVersion = version
        )
    } catch (error: ClassNotFoundException) {
        // ClassNotFoundException is caught before the general Exception, so a plain absence logs
        // at debug level with no reason, while any other failure logs a warning and attaches a
        // reason text.
        XMediatorLogger.debug(Category.debuggingSuite) { "$networkName adapter not found. Message: ${error.message}" }
        NetworkStatus.MissingAdapter(networkName, networkName)
    } catch (exception: Exception) {
        XMediatorLogger.warning(Category.debuggingSuite) { "$networkName adapter retrieval error. Message: ${exception.message}" }
        NetworkStatus.MissingAdapter(networkName, networkName, "Failed to retrieve adapter info.")
    }

    companion object {
        /**
         * field.get(null) reads the constant as a static field; an instance field makes it throw,
         * and that is caught below.
         */
        private fun getBuildConfigField(
            name: String,
            packageName: String,
            versionField: String
        ): String =
            try {
                val buildConfigClass = Class.forName("$packageName.BuildConfig")
                val field = buildConfigClass.getField(versionField)
                field.get(null) as String
            } catch (exception: Exception) {
                // A missing BuildConfig, a missing field, a non-static field, or a null or
                // non-String value all end here as "Unknown", so the adapter is still reported as
                // found.
                XMediatorLogger.warning(Category.debuggingSuite) {
                    "Failed to retrieve $name SDK version. Message: ${exception.message}"
                }
                "Unknown"
            }
    }
}
