/*
 * Serializes the endpoint parameters to a JSON string with EndpointRequestSchema. It passes that
 * string and the endpoint to ApiService.sendToServer and returns that call's Result.
 */
package com.pollfish.internal.data.endpoint

import com.pollfish.internal.core.Result
import com.pollfish.internal.data.api.ApiService
import com.pollfish.internal.data.api.schema.EndpointRequestSchema
import com.pollfish.internal.domain.endpoint.Endpoint
import com.pollfish.internal.model.EndpointParams

internal class EndpointImpl(
    private val apiService: ApiService,
) : Endpoint {

    override fun sendToServer(endpointParams: EndpointParams): Result<Unit> = try {
        val endpoint = endpointParams.endpoint
        val json = EndpointRequestSchema(endpointParams).toJsonObject().toString()
        apiService.sendToServer(endpoint, json)
    } catch (e: Exception) {
        // Any exception thrown by encoding or by the send call becomes an encode error that
        // carries the endpoint and the raw params.
        Result.Error.EndpointRequestEncode(
            endpointParams.endpoint,
            endpointParams.params
        )
    }
}
