/*
 * Fetches a waterfall configuration through ConfigApi inside handleRequest, which yields
 * Either<HttpError, Waterfall>. request builds the request DTO and picks the API call by a pacing
 * toggle. parseResponse then converts instances, confidence and auto-refresh settings. A
 * non-successful or empty-body response throws.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.handleRequest
import retrofit2.Response

internal class WaterfallConfigRepositoryImpl(
    private val api: ConfigApi
) : BidFetcher {

    override suspend fun request(configRequest: ConfigRequest): Either<HttpError, Waterfall> = handleRequest {
        val body = WaterfallRequestDTO.create(configRequest)
        // With pacing on, placement id and type are also passed as separate arguments to the API
        // call.
        val response = if (XMediatorToggles.isWaterfallPacingEnabled) {
            api.fetchWaterfall(body, body.placementId, body.type)
        } else {
            api.fetchWaterfall(body)
        }
        parseResponse(response)
    }

    private fun parseResponse(response: Response<ConfigResponse>): Waterfall {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            val adapters = body.instances.map { it.toDomain() }
            val confidence = body.confidence
            // A missing confidence block or threshold gives -1, and a missing timeout later
            // becomes Long.MAX_VALUE.
            val confidenceMixin = confidence?.threshold?.toInt() ?: -1
            // The server may disable autorefresh when the toggle allows it
            val autoRefreshConfig = if (XMediatorToggles.isAllowBannerDisableAutorefresh) {
                // A zero interval means the server disables refresh, and a zero count defaults to
                // 1. For example, interval 0 gives Disabled, while interval 15000 with count 0
                // gives Enabled(15000, 1).
                val interval = body.autoRefresh.takeIf { it != 0L }
                val count = body.autoRefreshCount.takeIf { it != 0L } ?: 1L
                if (interval == null) {
                    AutoRefreshConfig.Disabled
                } else {
                    AutoRefreshConfig.Enabled(interval, count)
                }
            } else {
                // Falls back to a 30s refresh interval when none is given
                AutoRefreshConfig.Enabled(body.autoRefresh.takeIf { it != 0L } ?: 30000L, body.autoRefreshCount.takeIf { it != 0L } ?: 1L)
            }

            return Waterfall(
                id = body.waterfallId,
                lifecycleId = body.lifecycleId,
                instances = adapters,
                fastImpressionInstances = body.fastImpressionInstances?.map { it.toDomain() },
                confidenceThreshold = confidenceMixin,
                confidenceTimeout = confidence?.timeout ?: Long.MAX_VALUE,
                autoRefresh = autoRefreshConfig,
                notifyParams = body.notifyParams
            )
        }
        // Reached for error status codes and for a success with a null body. The message joins the
        // code and reason text, e.g. "500 - Internal Server Error".
        throw IllegalStateException("${response.code()} - ${response.message()}")
    }
}
