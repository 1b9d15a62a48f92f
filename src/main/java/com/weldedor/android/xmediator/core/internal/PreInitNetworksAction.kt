/*
 * Starts, in parallel, every partner flagged for early init, each under the config's init timeout,
 * and collects their results into one MediationResult. preInitNetworks is an extension on
 * CoroutineScope, so each partner runs as an async child of the caller's scope. A partner that
 * times out becomes an InitTimeout failure result instead of holding up the others.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.api.entities.NetworkInitResult
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withTimeoutOrNull

internal class PreInitNetworksAction(
    private val initializer: XMediatorInitializer,
    private val network: InitConfig,
) {
    suspend fun CoroutineScope.preInitNetworks(): MediationResult {
        XMediatorLogger.info(Category.Init, PreInitLogMessage(network))

        // When no partner has earlyInit set, the list is empty and the result holds no entries.
        val partnersToProcess = network.partners.filter { it.earlyInit }

        val deferredResults = partnersToProcess.map { partner ->
            async { TimedNetworkInit(network, partner, initializer)() }
        }

        // Results keep the order of partnersToProcess. If any child throws rather than returning,
        // awaitAll rethrows that exception.
        val results = deferredResults.awaitAll()

        return MediationResult(results)
    }

    private class TimedNetworkInit(
        private val network: InitConfig,
        private val partner: PartnerConfig,
        private val initializer: XMediatorInitializer,
    ) {
        suspend operator fun invoke(): NetworkInitResult {
            val timeoutMs = network.initTimeout

            // withTimeoutOrNull cancels the init once the timeout passes and yields null, which
            // the elvis turns into a named timeout result.
            return withTimeoutOrNull(timeoutMs) {
                InitNetworkCallable(initializer, partner)()
            } ?: NetworkInitResult.create(
                partner.name,
                error(AdapterLoadError.InitTimeout)
            )
        }

        private class InitNetworkCallable(
            private val initializer: XMediatorInitializer,
            private val partner: PartnerConfig,
        ) {
            suspend operator fun invoke(): NetworkInitResult {
                return initializer.initializeWithTime(partner)
            }
        }
    }

    /**
     * The message counts all entries in network.partners, and it is built only when the logger
     * invokes it.
     */
    private class PreInitLogMessage(private val network: InitConfig) : () -> String {
        override fun invoke(): String =
            LogBuilder
                .create("Pre-initializing networks parallel: ")
                .append(network.partners.size)
                .append(" networks.")
                .toString()
    }
}
