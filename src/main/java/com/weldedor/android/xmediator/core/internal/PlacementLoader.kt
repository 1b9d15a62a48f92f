/*
 * Loads an ad for one placement by fetching a waterfall built from bid results, stored stats and
 * custom properties, then resolving its instances through a resolver from the factory. When the
 * toggle allows and the waterfall lists fast-impression instances, those are tried first. If one
 * fills, load returns it at once while a background job runs the full waterfall, swaps in that
 * winner on the same LoadableHolder and notifies the listener again. Every run replaces
 * instanceResolver, so clear cancels the latest run and merges its instances into the held result.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.domain.context.NotifiedEcpmService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PlacementLoader @JvmOverloads constructor(
    val placementId: String,
    private val waterfallRequestFactory: AdRequestBuilder,
    private val repository: BidFetcher,
    private val dispatchers: CoroutineDispatchers,
    private val timeProvider: TimeProvider,
    private val statsRepository: StatsRepository,
    val uuid: String,
    val loadResultNotifier: AdEventListener,
    private val confidenceTimeoutEnabled: Boolean,
    private val adType: AdType,
    val notifierEcpmService: NotifiedEcpmService,
    private val toggles: XMediatorToggles = XMediatorToggles,
    private val instanceResolverFactory: AdapterLoaderProvider
) : AdLoader, Clearable {
    private var customProperties = CustomProperties()
    /**
     * Replaced with a fresh resolver before each run in loadInstances and selectWinner; clear
     * calls cancelWaterfall on whichever was created last.
     */
    private var instanceResolver: LoadCallback = instanceResolverFactory.create()

    private var loadJob: Job? = null
    var loadResult: LoadableHolder? = null
        private set

    /**
     * SupervisorJob keeps one failed background job from cancelling the scope, so later loads can
     * still launch on it.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.background())

    override suspend fun load(
        placementId: String,
        bidResult: BidResults,
        customProperties: CustomProperties
    ): Either<LoadOutcome, LoadableHolder> {
        // Stored before the request because requestWaterfall and buildResult read this field, not
        // the parameter.
        this.customProperties = customProperties

        val stats = statsStats(this.placementId)

        // The waterfall request runs on the background dispatcher; instance loading then switches
        // to the main dispatcher.
        return when (
            val result = withContext(dispatchers.background()) {
                requestWaterfall(placementId, bidResult, stats)
            }
        ) {
            is Either.Success -> withContext(dispatchers.getMainDispatcher()) {
                logWaterfall(result.value, result.value.fastImpressionInstances)
                loadInstances(result.value)
            }

            is Either.Error -> {
                // The cast holds because requestWaterfall wraps every repository error in
                // LoadOutcome.RequestError.
                loadResultNotifier.onResult(placementId, result.error as LoadOutcome.RequestError)
                error(result.error)
            }
        }
    }

    /**
     * Runs the full waterfall with no previous result and reports BASIC as the primary strategy;
     * loadable carries a failed fast-first attempt, if any, whose instances become the second
     * list. The event is sent before returning, on fill and on no fill alike.
     */
    private suspend fun loadAd(waterfall: Waterfall, loadable: WaterfallInstancesResult?): Either<LoadOutcome, LoadableHolder> {
        val nextAdapter = selectWinner(waterfall, null)
        val loadResult =
            buildResult(
                waterfall,
                LoadStrategy.BASIC,
                nextAdapter,
                LoadStrategy.FAST,
                loadable
            )
        loadResultNotifier.onEvent(loadResult)
        return nextAdapter.loadable?.let {
            success(
                LoadableHolder(
                    it,
                    loadResult
                )
            )
        } ?: error(LoadOutcome.NoFill(loadResult))
    }

    // The basic result goes first only when it produced a loadable.
    suspend fun loadInOrder(
        fastBidWinner: WaterfallInstancesResult,
        waterfall: Waterfall,
        slowBidLoadable: WaterfallInstancesResult
    ): LoadResult2 = if (fastBidWinner.loadable != null) {
        buildResult(
            waterfall,
            LoadStrategy.BASIC,
            fastBidWinner,
            LoadStrategy.FAST,
            slowBidLoadable
        )
    } else {
        buildResult(
            waterfall,
            LoadStrategy.FAST,
            slowBidLoadable,
            LoadStrategy.BASIC,
            fastBidWinner
        )
    }

    private suspend fun requestWaterfall(
        placementId: String,
        bidResult: BidResults,
        stats: Map<String, Any>
    ): Either<LoadOutcome, Waterfall> =
        when (val result = repository.request(waterfallRequestFactory.buildAdRequest(null, bidResult, customProperties, stats))) {
            is Either.Success -> success(result.value)
            is Either.Error -> error(LoadOutcome.RequestError(result.error))
        }

    /**
     * Destroys newAdapter unless it equals adapter; startLoading passes the winner first and the
     * fast-first adapter second, so the fast adapter is destroyed only when the basic waterfall
     * chose a different one.
     */
    fun destroyReplaced(adapter: Loadable, newAdapter: Loadable) {
        if (newAdapter != adapter) {
            newAdapter.destroy()
        }
    }

    private suspend fun startLoading(waterfall: Waterfall, loadable: WaterfallInstancesResult, adapter: Loadable): Either<LoadOutcome, LoadableHolder> {
        val result = buildResult(
            waterfall,
            LoadStrategy.FAST,
            loadable,
            LoadStrategy.BASIC,
            null
        )
        // Published in loadResult so the background job and clear can update this same holder
        // after it has been returned.
        val loaded = LoadableHolder(adapter, result, this)
        this.loadResult = loaded
        loadJob = scope.launch {
            // Keeps resolving the basic waterfall while the fast-first adapter is already available.
            val basicResult = selectWinner(waterfall, loadable)
            val updatedResult = loadInOrder(basicResult, waterfall, loadable)
            // With no basic fill, the fast-first adapter stays the winner and is not destroyed.
            val winner = basicResult.loadable ?: adapter
            destroyReplaced(winner, adapter)
            loadResult?.update(winner, updatedResult)
            loadResultNotifier.onEvent(updatedResult)
        }
        // Returns before the background job ends; callers see later changes only through the
        // holder and onEvent.
        return success(loaded)
    }

    suspend fun loadInstances(waterfall: Waterfall): Either<LoadOutcome, LoadableHolder> {
        val instances: List<RecordEntity>? = waterfall.fastImpressionInstances

        // Falls back to the plain waterfall when the toggle is off or the fast instance list is
        // null or empty.
        if (!toggles.isFastFirstImpressionEnabled() || instances.isNullOrEmpty()) {
            return loadAd(waterfall, null)
        }

        instanceResolver = instanceResolverFactory.create()
        // Only the fast-impression instances are tried here, with no previous result.
        val result = instanceResolver.startWaterfall(waterfall, instances, null)
        val adapter = result.loadable
        return if (adapter != null) {
            startLoading(waterfall, result, adapter)
        } else {
            // The failed fast attempt still goes along so its instances are reported in the
            // result.
            loadAd(waterfall, result)
        }
    }

    fun logWaterfall(
        waterfall: Waterfall,
        log: List<RecordEntity>?
    ) {
        XMediatorLogger.info(Category.Waterfall) { "Waterfall retrieved for $placementId: ${waterfall.id}" }
        XMediatorLogger.debug(Category.Waterfall) { "Waterfall retrieved: ${waterfall.id}-${waterfall.lifecycleId}-${waterfall.instances}-${waterfall.notifyParams}" }
        log?.let { XMediatorLogger.debug(Category.Waterfall) { "FastBidInstance result: $log" } }
    }

    private suspend fun buildResult(
        waterfall: Waterfall,
        type1: LoadStrategy,
        adapter1: WaterfallInstancesResult,
        type2: LoadStrategy,
        adapter2: WaterfallInstancesResult?
    ): LoadResult2 {
        val waterfallId = waterfall.id
        // adapter1 supplies the first instance list and the viewability config, adapter2 the
        // second list; a null adapter2 gives an empty list.
        val successfulInstances = adapter1.internalInstancesResult
        val failedInstances = adapter2?.internalInstancesResult ?: emptyList()
        val waterfallParams = buildWaterfallParams(waterfall, type1)
        val properties = customProperties
        val placementParams = statsStats(placementId)
        // The lifecycle id gets a suffix from notifyParams: lifecycleId abc with cached_waterfall
        // set to true becomes abc-cached, while a missing or non-Boolean value adds nothing.
        return LoadResult2(
            waterfallId,
            successfulInstances,
            failedInstances,
            waterfall.lifecycleId +
                (if ((waterfall.notifyParams?.get("cached_waterfall") as? Boolean) == true) "-cached" else ""),
            waterfallParams,
            placementParams,
            properties,
            waterfall.notifyParams,
            AdConfiguration(waterfall.autoRefresh.toRefreshDelay(), null),
            adapter1.instanceSuccessConfiguration?.viewabilityConfiguration,
            type1,
            type2
        )
    }

    private suspend fun buildWaterfallParams(
        waterfall: Waterfall,
        waterfallType: LoadStrategy
    ): Map<String, Any> {
        // waterfall_type is always present, even when the confidence timeout is disabled.
        val params = mutableMapOf<String, Any>("waterfall_type" to waterfallType.name)
        if (!confidenceTimeoutEnabled) {
            return params
        }

        // Long.MAX_VALUE is reported as -1; other timeouts pass through, so 3000 stays 3000.
        params["waterfall_confidence_timeout"] = if (waterfall.confidenceTimeout == Long.MAX_VALUE) -1L else waterfall.confidenceTimeout
        // Later additions overwrite equal keys: stats replace the first two entries, and
        // notifyParams replace stats.
        params += statsStats(placementId)

        waterfall.notifyParams?.let {
            params += it
        }
        return params
    }

    suspend fun selectWinner(waterfall: Waterfall, previous: WaterfallInstancesResult?): WaterfallInstancesResult {
        // A fresh resolver for each call, so clear cancels this run if it is still going.
        instanceResolver = instanceResolverFactory.create()
        val result = instanceResolver.startWaterfall(waterfall, waterfall.instances, previous)

        // Stats are saved only when the run produced a successful adapter, recording its config
        // id, eCPM and latency in milliseconds.
        result.successAdapterResult?.let {
            statsRepository.saveConfig(
                StatsWaterfallResult(
                    placementId,
                    adType.value,
                    it.config.id,
                    it.config.ecpm,
                    it.latency.millis
                )
            )
        }

        return result
    }

    override fun clear() {
        val localLoadJob = loadJob
        // Acts only while a background basic waterfall is running; a finished job leaves loadJob
        // set but is skipped here.
        if (localLoadJob == null || !localLoadJob.isActive) {
            return
        }
        localLoadJob.cancel()
        this.loadJob = null

        // Instances gathered by the cancelled resolver are appended to the held result, the
        // loadable stays unchanged, and the listener gets the merged result.
        val instanceResolved = instanceResolver.cancelWaterfall()
        loadResult?.let {
            val updatedResult = LoadResult2.withExtraInstances(it.loadResult, instanceResolved.internalInstancesResult)

            it.update(
                it.loadable,
                updatedResult
            )

            loadResultNotifier.onEvent(updatedResult)
        }
    }

    // The placement's stored stats; none before the stats store is set up.
    @Suppress("UNCHECKED_CAST")
    private suspend fun statsStats(placementId: String) = statsRepository.fetchAdapter(placementId) as Map<String, Any>? ?: emptyMap()
}
