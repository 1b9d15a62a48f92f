/*
 * Publishes the init outcome through a StateFlow that starts as NotInitialized.
 * setInitializationResult maps the Either to Ready or Failed. A success also stores its partners
 * in the network repository before the status changes, so a collector that reacts to Ready finds
 * them. A failure leaves the partners of any earlier success in place. App details are kept apart
 * and stay null until set.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.domain.core.Either
import com.weldedor.android.xmediator.core.debuggingsuite.report.infrastructure.InMemoryNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.InitializationStatus
import com.weldedor.android.xmediator.core.internal.AppDetails
import com.weldedor.android.xmediator.core.internal.InitConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Keeps the init outcome in memory; a successful init hands its partners to the network list. */
internal class DebuggingSuiteRepositoryDefault(
    private val networkRepository: InMemoryNetworkRepository,
) : DebuggingSuiteRepository {
    /**
     * A StateFlow skips equal values, so setting the same Ready config twice emits once.
     */
    private val status = MutableStateFlow<InitializationStatus>(InitializationStatus.NotInitialized)
    var appDetails: AppDetails? = null
        private set

    override val initializationStatus: StateFlow<InitializationStatus> = status

    override fun setInitializationResult(result: Either<InitResult.Error, InitConfig>) {
        status.value = when (result) {
            is Either.Success -> {
                // Stored before the status is set, so a reaction to Ready sees these partners.
                networkRepository.setPartners(result.value.partners)
                InitializationStatus.Ready(result.value)
            }
            is Either.Error -> InitializationStatus.Failed(result.error)
        }
    }

    override fun setAppDetails(appDetails: AppDetails) {
        this.appDetails = appDetails
    }
}
