/*
 * Resolves the network name that the user previously saved, returning it only while a Successful
 * status with that name is reported. execute does a one-shot lookup. executeAsFlow reruns that
 * lookup each time the debugging suite's initialization status emits Ready.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class GetSelectedNetwork(
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
    private val selectedNetworkRepository: SelectedNetworkRepository,
    private val networkStatusService: NetworkStatusService,
) {

    suspend fun execute(): String? {
        // Yields null when no name is saved, or when no Successful status matches the saved name,
        // even if a status with another outcome carries that name.
        return selectedNetworkRepository.readNetworkName()?.let { savedNetworkName ->
            networkStatusService.getNetworksStatus().filterIsInstance<NetworkStatus.Successful>()
                .find { it.name == savedNetworkName }?.name
        }
    }

    suspend fun executeAsFlow(): Flow<String?> = flow {
        // Non-Ready statuses emit nothing, so collectors get no value before the first Ready. The
        // flow lasts as long as initializationStatus keeps being collected.
        debuggingSuiteRepository.initializationStatus.collect { initializationStatus ->
            when (initializationStatus) {
                is InitializationStatus.Ready -> { emit(execute()) }
                else -> { }
            }
        }
    }
}
