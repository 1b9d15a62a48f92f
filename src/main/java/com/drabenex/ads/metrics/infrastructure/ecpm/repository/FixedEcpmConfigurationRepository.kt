/*
 * Fetches the configuration from the remote repository on the given coroutine context, which is IO
 * by default, and stores each successful result locally. Any exception from the fetch or from the
 * store write falls back to what the local store returns.
 */
package com.drabenex.ads.metrics.infrastructure.ecpm.repository

import com.drabenex.ads.metrics.domain.ecpm.model.ECpmConfiguration
import com.drabenex.ads.metrics.domain.ecpm.repository.ECpmConfigurationRepository
import com.drabenex.ads.metrics.domain.ecpm.repository.LocalEcpmConfigurationStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal class FixedEcpmConfigurationRepository(
    private val remoteEcpmConfigurationRepository: RemoteEcpmConfigurationRepository,
    private val localEcpmConfiguration: LocalEcpmConfigurationStore,
    private val context: CoroutineContext = Dispatchers.IO
) : ECpmConfigurationRepository {

    override suspend fun getWaterfall(adUnits: Set<String>): ECpmConfiguration =
        withContext(context) {
            try {
                val configuration = remoteEcpmConfigurationRepository.getWaterfall(adUnits)
                // The result is stored before it is returned, so a later failed fetch can serve
                // it.
                localEcpmConfiguration.put(configuration)
                configuration
            } catch (e: Exception) {
                localEcpmConfiguration.get()
            }
        }
}
