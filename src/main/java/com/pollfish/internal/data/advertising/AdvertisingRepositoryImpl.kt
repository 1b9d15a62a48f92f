/*
 * Adapts an AdvertisingIdProvider to AdvertisingRepository and passes each call's Result through,
 * errors included.
 */
package com.pollfish.internal.data.advertising

import com.pollfish.internal.core.Result
import com.pollfish.internal.domain.advertising.AdvertisingRepository

internal class AdvertisingRepositoryImpl(
    private val advertisingIdProvider: AdvertisingIdProvider
) : AdvertisingRepository {

    override fun retrieveAdvertisingId(): Result<String> =
        advertisingIdProvider.getAdvertisingId()

    override fun retrieveOptOutFlag(): Result<Boolean> =
        advertisingIdProvider.isLimitAdTrackingEnabled()
}
