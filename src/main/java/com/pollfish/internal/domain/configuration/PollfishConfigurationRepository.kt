package com.pollfish.internal.domain.configuration

import com.pollfish.internal.core.Result
import com.pollfish.internal.model.PollfishConfiguration
import com.pollfish.internal.model.PollfishConfigurationRequestParams

/**
 * Defines the requirements of a repository so it can be able to retrieve the Pollfish configuration from a Pollfish server.
 */
interface PollfishConfigurationRepository {

  /**
   * Retrieves a [PollfishConfiguration] containing a successful response regarding Pollfish survey configuration.
   *
   * @param params the [PollfishConfigurationRequestParams] necessary for the successful call to the Pollfish configurations
   * @return a [Result.Error] or a [Result.Success] wrapping around the [PollfishConfiguration].
   */
  fun fetchPollfishConfiguration(params: PollfishConfigurationRequestParams): Result<PollfishConfiguration>
}
