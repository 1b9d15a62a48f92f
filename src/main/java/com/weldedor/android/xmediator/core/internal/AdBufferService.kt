/*
 * Coordinates an ad buffer for placements and serves ad requests from it. When the buffer has no
 * result or has not been started, it falls back to a direct load. showAd stores the test and
 * banner flags and the activity, then marks the service started. On an IO coroutine it starts the
 * configured number of DownloadCollector workers on one shared channel, gives lazy-load placements
 * to the AdLoadCoordinator and queues standard placements as ReceiveJob events. requestAd sends an
 * AdBufferRequest on the same bufferEvents channel and waits for its job before choosing between
 * the buffered result and a fresh load. Every load runs through resolveAd: bidding on the
 * background dispatcher, then the waterfall loader.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.short
import com.weldedor.android.xmediator.core.domain.context.ToggleableActivityProvider
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The default taskManager is built with the same bufferEvents channel and retryService as this
 * service, so events sent here from requestAd and showAd reach that coordinator unless a different
 * one is injected.
 */
internal class AdBufferService(
    private val dispatchers: CoroutineDispatchers,
    val application: Application,
    retryService: AppVisibilityTimers = AppVisibilityTimers(AppVisibilityState(), dispatchers),
    val bidFactory: AdFactory = AdFactory,
    private val resolveWaterfallFactory: PlacementLoaderFactory = PlacementLoaderFactory,
    private val bufferEvents: Channel<AdBufferEvents> = Channel<AdBufferEvents>(Channel.BUFFERED),
    private val taskManager: AdLoadCoordinator = AdLoadCoordinator(
        retryService,
        bufferEvents,
        dispatchers,
    ),
    private val adBufferLoadResultNotifierFactory: PlacementFactory = PlacementFactory,
    private val activityProvider: ToggleableActivityProvider
) : AdRequester {

    /**
     * Nullable because requestAd stores whatever reference the caller passes, including null;
     * readers fall back to an empty WeakReference when it is null.
     */
    private var activityRef: WeakReference<Activity>? = WeakReference<Activity>(null)
    /**
     * testMode and bannerEnabled are written only by showAd and read only by requestAdDefaults;
     * direct loads use the values passed to requestAd instead.
     */
    private var testMode = false
    private var bannerEnabled = false
    /**
     * Becomes true in showAd and is never reset here; requestAd uses it to decide whether to
     * consult the buffer at all.
     */
    private var started = false


    /**
     * The SupervisorJob keeps a failing worker coroutine from cancelling its sibling workers or
     * the scope itself.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.io())

    // Each placement is repeated once per buffered slot.
    private fun buildStandardQueue(bufferConfiguration: AdBufferSnapshot): List<PlacementInfo> {
        // Banners are left out entirely and lazy-load items go to buildPrioritizedQueue; for
        // example, A with bufferSize 2 ahead of B with bufferSize 1 yields [A, A, B], and a
        // bufferSize of 0 adds nothing.
        return bufferConfiguration.items
            .filterNot { it.adType == AdType.BANNER || it.isLazyLoad }
            .sortedWith(TimestampComparator())
            .flatMap { config ->
                val bufferSize = config.bufferSize
                List(bufferSize) { config.placement }
            }
    }

    /**
     * Lazy-load counterpart of buildStandardQueue, with the same per-slot repetition, ordered by
     * ValueComparator instead of TimestampComparator.
     */
    private fun buildPrioritizedQueue(bufferConfiguration: AdBufferSnapshot): List<PlacementInfo> {
        return bufferConfiguration.items
            .filterNot { it.adType == AdType.BANNER }
            .filter { it.isLazyLoad }
            .sortedWith(ValueComparator<PlacementConfiguration>())
            .flatMap { config ->
                val bufferSize = config.bufferSize
                List(bufferSize) { config.placement }
            }
    }

    /**
     * With the toggle on, a new WeakReference to the provider's current activity is built on every
     * call; otherwise the last reference stored by requestAd or showAd is returned.
     */
    fun resolveActivityReference(): WeakReference<Activity>? {
        return if (XMediatorToggles.useTopActivityForBuffer) {
            WeakReference(activityProvider.provide())
        } else {
            activityRef
        }
    }

    /**
     * As an extension on the caller's scope, each worker becomes a child of the coroutine launched
     * in showAd; it receives this service so the collector can run its loads.
     */
    private fun CoroutineScope.launchBufferWorker(
        receiveChannel: Channel<PlacementHolder>,
        eventsChannel: Channel<AdBufferEvents>
    ) = launch {
        DownloadCollector(receiveChannel, eventsChannel, this@AdBufferService).collectDownloads()
    }


    override suspend fun requestAd(
        placementId: String,
        lid: String?,
        type: AdType,
        activityWeakReference: WeakReference<Activity>?,
        customProperties: CustomProperties?,
        listener: LoadListener?,
        loadMetricsTracker: LoadMetricsTracker?,
        testMode: Boolean,
        bannerEnabled: Boolean
    ): Either<LoadOutcome, LoadableHolder> {
        val placementInfo = PlacementInfo(
            adType = type,
            placementId = placementId
        )
        // This runs before the started check, so even unbuffered requests update the activity that
        // later buffered loads use.
        activityRef = activityWeakReference
        if (started.not()) {
            BufferLog.info { "Loading $placementInfo - Buffer not started" }
            // The buffer is not running yet, so the ad is loaded directly with this request's own
            // flags and tracker.
            return loadAdInternal(
                placement = placementInfo,
                lid = lid,
                customProperties = customProperties,
                testMode = testMode,
                bannerEnabled = bannerEnabled,
                loadMetricsTracker = loadMetricsTracker
            ).let { placementResult ->
                listener?.onPrebiddingFinished(placementResult.bidResult.toPrebiddingResults())
                placementResult.waterfallResult
            }
        }

        // The event carries its own job; whoever handles the event fills adBufferResult and
        // completes the job.
        val event = AdBufferEvents.AdBufferRequest(placementInfo, loadMetricsTracker)
        BufferLog.debug { "Send event of get ad buffer for ${placementInfo.placementId} with job ${event.job}" }
        bufferEvents.send(event)
        // This suspends until that job completes, so adBufferResult is read only after the handler
        // has decided.
        event.job.join()

        return if (event.adBufferResult == null) {
            BufferLog.info { "Loading $placementInfo - No ad buffered for this placement" }
            // A miss in the buffer is handled like an unstarted buffer: a fresh load with a new
            // notifier.
            loadAdInternal(placementInfo, lid, customProperties, testMode, bannerEnabled, loadMetricsTracker)
        } else {
            // The buffered PlacementResult is reused as is, including the notifier and bid result
            // it was loaded with.
            event.adBufferResult!!
        }.let { placementResult ->
            listener?.onPrebiddingFinished(placementResult.bidResult.toPrebiddingResults())
            placementResult.waterfallResult
        }
    }

    private suspend fun resolveAd(
        placement: PlacementInfo,
        customProperties: CustomProperties?,
        testMode: Boolean,
        bannerEnabled: Boolean,
        notifier: LoadResultNotifier
    ): PlacementResult {

        val loadLifeCycleId: String
        val lid: String?

        if (XMediatorToggles.useClientLifecycleId) {
            // With the client lifecycle toggle, a full UUID becomes both the load id and the lid
            // that is logged. The notifier is told about this id before bidding starts.
            loadLifeCycleId = UUID.randomUUID().toString().also {
                BufferLog.debug {
                    "Generated lid:$it" +
                        " - loadAd ${placement.placementId}"
                }
                notifier.notifyEvent(it)
                notifier.notifyState(it)
            }
            lid = loadLifeCycleId
        } else {
            // Without the toggle, a shortened UUID is used only internally, and lid stays null so
            // the fill log omits it.
            loadLifeCycleId = UUID.randomUUID().short()
            lid = null
        }

        // Bidding runs on the background dispatcher; the waterfall loader below receives its
        // result.
        val bidResults = withContext(dispatchers.background()) {
            bidFactory.create(
                placement = placement,
                uuid = loadLifeCycleId,
                application = application,
                weakReference = activityRef ?: WeakReference(null),
            )
        }

        // Same selection as resolveActivityReference, so bidding and the waterfall can get
        // different activities when the top-activity toggle is on.
        val waterfallParamsActivityWeakReference = if (XMediatorToggles.useTopActivityForBuffer) {
            WeakReference<Activity>(activityProvider.provide())
        } else {
            activityRef
        }

        val waterfallResolver = resolveWaterfallFactory.createLoader(
            placement,
            loadLifeCycleId,
            waterfallParamsActivityWeakReference ?: WeakReference(null),
            notifier,
            testMode,
            bannerEnabled,
        )

        // Missing custom properties are replaced with an empty CustomProperties so the loader
        // always gets a non-null value.
        val response =
            waterfallResolver.load(
                placementId = placement.placementId,
                bidResult = bidResults,
                customProperties = customProperties ?: CustomProperties()
            )

        return PlacementResult(
            notifier = notifier,
            placement = placement,
            waterfallResult = response,
            bidResult = bidResults,
        ).also { result ->
            BufferLog.info {
                "${lid?.let { "(lid:$it)" } ?: ""} Fill = ${result.waterfallResult is Either.Success} $placement"
            }
        }
    }

    /**
     * Used for buffered loads, which have no request of their own, so the flags come from the last
     * showAd call and no custom properties are applied.
     */
    internal suspend fun requestAdDefaults(placement: PlacementInfo, notifier: LoadResultNotifier) =
        resolveAd(placement, CustomProperties(), testMode, bannerEnabled, notifier)

    private suspend fun loadAdInternal(
        placement: PlacementInfo,
        lid: String?,
        customProperties: CustomProperties?,
        testMode: Boolean,
        bannerEnabled: Boolean,
        loadMetricsTracker: LoadMetricsTracker?
    ): PlacementResult {
        // Each direct load gets its own notifier keyed by placement and lid, with the caller's
        // metrics tracker attached when present.
        val notifier = adBufferLoadResultNotifierFactory.createPlacement(placement, lid)
        loadMetricsTracker?.let { notifier.setAdOpportunityTracker(it) }
        return resolveAd(placement, customProperties, testMode, bannerEnabled, notifier).also {
            // Pending notifications are flushed only after resolveAd returns, once the bid and
            // waterfall results exist.
            notifier.flushPending()
        }
    }


    override fun showAd(
        testMode: Boolean,
        bannerEnabled: Boolean,
        activityWeakReference: WeakReference<Activity>,
        bufferConfiguration: AdBufferSnapshot
    ) {
        this.testMode = testMode
        this.activityRef = activityWeakReference
        this.bannerEnabled = bannerEnabled
        this.started = true

        BufferLog.info { "Init for ${bufferConfiguration.items.map { it.placement.placementId }}" }

        scope.launch {

            // All workers share this channel, so each PlacementHolder sent on it is received by
            // exactly one worker.
            val receiveChannel = Channel<PlacementHolder>(Channel.BUFFERED)

            // Workers are started before the coordinator's worker, which is given this channel to
            // feed.
            repeat(bufferConfiguration.concurrency.parallelism) {
                launchBufferWorker(receiveChannel, bufferEvents)
            }

            // Lazy-load placements are added before the coordinator's worker is launched with the
            // retry settings.
            taskManager.addLazyLoads(buildPrioritizedQueue(bufferConfiguration))
            taskManager.launchWorker(receiveChannel, bufferConfiguration.retry)

            val standardPlacements: List<PlacementInfo> =
                buildStandardQueue(bufferConfiguration)

            // Standard placements are sent in queue order; send suspends while the buffered event
            // channel is full.
            standardPlacements.forEach { placementInfo ->
                bufferEvents.send(AdBufferEvents.ReceiveJob(placementInfo))
            }


        }
    }
}
