/*
 * Abstracts the source of a configuration. Callers get a Result holding either the configuration
 * or a typed error.
 */
package com.pollfish.internal.data.configuration

import com.pollfish.internal.core.Result
import com.pollfish.internal.model.PollfishConfiguration
import com.pollfish.internal.model.PollfishConfigurationRequestParams

internal interface PollfishConfigurationDataStore {

    fun fetchPollfishConfiguration(params: PollfishConfigurationRequestParams): Result<PollfishConfiguration>
}
