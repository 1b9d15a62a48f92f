/*
 * Fetches a configuration over the network. The request params are encoded as JSON and sent
 * through ApiService.registerRequest. A successful reply is parsed and then mapped using the
 * request's position. Error results from the service pass through unchanged.
 */
package com.pollfish.internal.data.configuration

import com.pollfish.internal.core.Result
import com.pollfish.internal.data.api.ApiService
import com.pollfish.internal.data.api.schema.RegisterRequestParamsSchema
import com.pollfish.internal.data.api.schema.RegisterResponseSchema
import com.pollfish.internal.model.PollfishConfiguration
import com.pollfish.internal.model.PollfishConfigurationRequestParams

internal class PollfishConfigurationApiDataStore(
    private var apiService: ApiService
) : PollfishConfigurationDataStore {

    override fun fetchPollfishConfiguration(
        params: PollfishConfigurationRequestParams
    ): Result<PollfishConfiguration> = try {

        val paramsAsJson =
            RegisterRequestParamsSchema(params).toJsonObject().toString(0)

        when (val result = apiService.registerRequest(paramsAsJson)) {
            is Result.Success -> try {
                Result.Success(
                    RegisterResponseSchema.parse(result.data)
                        .map(params.position)
                )
            } catch (e: Exception) {
                // Any exception from parsing or mapping is reported together with the raw response
                // body.
                Result.Error.RegisterResponseParse(e, result.data ?: "")
            }

            is Result.Error -> result
        }
    } catch (e: Exception) {
        // This outer catch also covers exceptions thrown by registerRequest itself, so those
        // surface as RegisterRequestEncode too.
        Result.Error.RegisterRequestEncode(e)
    }
}
