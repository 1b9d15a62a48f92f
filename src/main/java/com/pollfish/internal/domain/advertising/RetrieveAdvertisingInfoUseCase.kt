/*
 * Builds an AdvertisingInfo by asking the advertising repository for the advertising ID and then
 * the opt-out flag, returning the first error unchanged so that a failure stops the chain.
 */
package com.pollfish.internal.domain.advertising

import com.pollfish.internal.core.Result
import com.pollfish.internal.domain.usecase.SyncUseCase
import com.pollfish.internal.model.AdvertisingInfo

/**
 * Retrieve all necessary advertising information.
 *
 * Steps:
 *  - Retrieve Advertising ID and Opt out flag
 *
 * @property advertisingRepository A contract to access all relevant advertising functions.
 */
internal class RetrieveAdvertisingInfoUseCase(
        private val advertisingRepository: AdvertisingRepository
) : SyncUseCase<Void?, AdvertisingInfo>() {

    /**
     * The params value is never read, so callers pass null.
     */
    override fun invoke(params: Void?): Result<AdvertisingInfo> {
        // If the ID lookup fails, the opt-out flag is never requested.
        return when (val adIdResult = advertisingRepository.retrieveAdvertisingId()) {
            is Result.Success -> {
                when (val optOutResult = advertisingRepository.retrieveOptOutFlag()) {
                    is Result.Success -> {
                        // Reached only when both lookups succeed; their data are paired without
                        // change.
                        Result.Success(
                                AdvertisingInfo(
                                        id = adIdResult.data,
                                        optOut = optOutResult.data
                                )
                        )
                    }
                    is Result.Error -> optOutResult
                }
            }
            is Result.Error -> adIdResult
        }
    }
}
