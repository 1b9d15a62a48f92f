/*
 * Repository that forwards each configuration request unchanged to the injected data store. It
 * adds no caching, retries or error mapping, so the data store's Result, success or error, reaches
 * domain callers as is.
 */
package com.pollfish.internal.data.configuration

import com.pollfish.internal.core.Result
import com.pollfish.internal.domain.configuration.PollfishConfigurationRepository
import com.pollfish.internal.model.PollfishConfiguration
import com.pollfish.internal.model.PollfishConfigurationRequestParams

internal class PollfishConfigurationRepositoryImpl(private val pollfishConfigurationDataSource: PollfishConfigurationDataStore) :
    PollfishConfigurationRepository {

    override fun fetchPollfishConfiguration(params: PollfishConfigurationRequestParams): Result<PollfishConfiguration> =
        pollfishConfigurationDataSource.fetchPollfishConfiguration(params)
}
