/*
 * Runs server-side bidding for a list of partner configs in two concurrent phases. First, each
 * partner's network is fetched through the caching provider and initialized, and only partners
 * whose initialized network is a ServerBidderNetwork are kept. Second, an adapter is built for
 * each kept partner and asked for its server params. Each answer becomes a ServerBidResult holding
 * the partner id and name, an Either of bid or instance error, and how long the params call took.
 * Failed loads and adapter errors come back as values, not exceptions.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import java.lang.ref.WeakReference

internal class AdInstance(
    private val cachingMediationNetworkWrapperProvider: MediationNetworkWrapperProvider,
    private val timeProvider: TimeProvider,
    private val application: Application,
    private val activityWeakReference: WeakReference<Activity>,
    uuid: String,
    private val serverBidderAdapterFactory: ServerBidderAdapterFactory,
) {
    val uuid: String = uuid

    /**
     * Returns null when the network cannot be loaded or its initialized network is not a
     * ServerBidderNetwork, so loadBidders drops that partner. The init time covers only the
     * initialize call; for example, a clock reading 1000 before and 1250 after puts 250 into the
     * BidRequest.
     */
    suspend fun loadBidderNetwork(it: PartnerConfig): BidRequest? {
        val result = cachingMediationNetworkWrapperProvider.getOrLoadNetwork(it.className)

        return when (result) {
            is Either.Success -> {
                val network = result.value
                val startTime = timeProvider.timeMillis
                network.initialize(
                    it.toEntity(),
                    application,
                    activityWeakReference
                )
                val networkInitializedOffset = ElapsedTime.create(timeProvider.timeMillis - startTime)

                val initializedNetwork = network.initializableNetwork
                if (initializedNetwork is ServerBidderNetwork) {
                    BidRequest(it, initializedNetwork, networkInitializedOffset.millis)
                } else null
            }

            else -> null
        }
    }

    suspend fun loadServerParams(
        it: BidRequest
    ): ServerBidResult {
        // A factory error returns at once with InvalidConfiguration and ElapsedTime.ZERO, so no
        // logs are written and getServerParams is never called.
        val adapter = when (val adapterFactoryResult = serverBidderAdapterFactory.createAdapter(it.network)) {
            is Either.Error -> {
                return ServerBidResult(
                    ServerBidConfiguration(it.config.id, it.config.name),
                    error(AdapterLoadError.InvalidConfiguration.toInstanceError()),
                    ElapsedTime.ZERO,
                )
            }

            is Either.Success -> {
                adapterFactoryResult.value
            }
        }

        val partnerConfig = it.config
        XMediatorLogger.info(Category.prebid, ServerBiddingParamsLog(this, partnerConfig))
        XMediatorLogger.debug(Category.prebid, ProcessLogMessage(this, partnerConfig))

        // Only getServerParams is timed, and the same elapsedTime is reported on both success and
        // failure.
        val startTime = timeProvider.timeMillis
        val either = adapter.getServerParams()
        val elapsedTime = ElapsedTime.create(timeProvider.timeMillis - startTime)
        XMediatorLogger.info(Category.prebid, ParamsResolveTimingMessage(this, partnerConfig, elapsedTime))

        val result = when (either) {
            is Either.Success -> {
                XMediatorLogger.info(Category.prebid, BidParamsSuccessLog(this, partnerConfig))
                XMediatorLogger.debug(Category.prebid, BidderSuccessLog(this, partnerConfig, either))

                success(ServerBid(either.value.serverParams))
            }

            is Either.Error -> {
                val instanceError = either.error.toInstanceError()
                XMediatorLogger.info(Category.prebid, FailureLogMessage(this, partnerConfig, instanceError))

                error(instanceError)
            }
        }

        val configuration = ServerBidConfiguration(it.config.id, it.config.name)
        // The Either passes through unchanged; this step only adds a warning log when the result
        // is an error.
        val checkedResult = when (result) {
            is Either.Error -> {
                XMediatorLogger.warning(Category.prebid, ServerBidParamsFailureMessage(this, it, result.error))
                Either.Error(result.error)
            }

            is Either.Success -> success(result.value)
        }

        return ServerBidResult(
            configuration,
            checkedResult,
            elapsedTime
        )
    }

    /**
     * Each awaitAll waits for every partner, so the params phase starts only after the slowest
     * network init. Results keep the input order minus dropped partners, and coroutineScope
     * cancels the other children if one throws.
     */
    suspend fun loadBidders(bidders: ArrayList<PartnerConfig>): List<ServerBidResult> {
        return coroutineScope {
            bidders
                .map { async { loadBidderNetwork(it) } }
                .awaitAll()
                .filterNotNull()
                .map { async { loadServerParams(it) } }
                .awaitAll()
        }
    }
}
