/*
 * Reports ad events on a background coroutine scope to two places: a debug event viewer store and
 * a notifier repository. Request and show reports go through launchReport, which builds the
 * payload inside the coroutine. It then always saves the payload to the viewer and forwards it to
 * the notifier only when shouldReport allows. Created, loading, failed-request, matched-request
 * and destroyed events go straight to saveEvent. saveEvent persists only when the debugging-suite
 * toggle is on and the device is a test device. Every call is fire-and-forget, so reports made in
 * order may finish in any order on a multi-threaded dispatcher such as the default Dispatchers.IO.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayload
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayloadFactory
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.SaveViewerEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NotifierService(
    private val payloadFactory: LoadResultProcessor,
    private val eventPayloadFactory: EventPayloadFactory,
    val notifierRepository: NotifierRepository,
    private val saveViewerEvent: SaveViewerEvent,
    private val testDeviceSettingsRepository: TestDeviceSettingsRepository,
    private val trackAllEvents: Boolean,
    val sessionId: String?,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : AdEventReporter {

    /**
     * One scope is shared by every report, and nothing in this class cancels it, so launched work
     * outlives the caller.
     */
    private val scope = CoroutineScope(dispatcher)

    /**
     * The block runs inside the coroutine, so processing the load result happens off the caller's
     * thread, and the viewer save always comes before the notifier check.
     */
    fun launchReport(type: AdEventType, block: suspend () -> NotificationPayload) {
        scope.launch {
            val params = block()
            reportPayload(type, params)
            // Only tracked events are forwarded to the notifier
            if (shouldReport(type, params.loadResult)) {
                notifierRepository.sendEvent(type, params)
            }
        }
    }

    override fun reportLoadResult(loadResult: LoadResult2) {
        // The event type follows the load result: one succeeding instance gives MatchedRequest,
        // and none gives UnmatchedRequest.
        launchReport(if (loadResult.hasSuccessInstance) AdEventType.MatchedRequest else AdEventType.UnmatchedRequest) {
            payloadFactory.process(loadResult)
        }
    }

    override fun reportRequestResult(loadResult: LoadResult2, adError: AdOpportunityReport?) {
        // Same type choice as reportLoadResult, but the ad opportunity report is passed along with
        // no show details.
        launchReport(if (loadResult.hasSuccessInstance) AdEventType.MatchedRequest else AdEventType.UnmatchedRequest) {
            payloadFactory.process(loadResult, null, adError)
        }
    }

    fun reportImpressionError(loadResult: LoadResult2, timestamp: Long, showError: ShowError, adError: AdOpportunityReport?) {
        launchReport(AdEventType.ImpressionError) {
            // The show details carry the timestamp and the show error, with the second argument
            // left null.
            payloadFactory.process(loadResult, ShowDetails(timestamp, null, showError), adError)
        }
    }

    fun reportImpression(loadResult: LoadResult2, timestamp: Long, adError: AdOpportunityReport?) {
        launchReport(AdEventType.Impression) {
            payloadFactory.process(loadResult, ShowDetails(timestamp), adError)
        }
    }

    fun reportClick(loadResult: LoadResult2, timestamp: Long) {
        launchReport(AdEventType.Click) {
            payloadFactory.process(loadResult, ShowDetails(timestamp))
        }
    }

    fun reportClosed(loadResult: LoadResult2, timestamp: Long, duration: Long) {
        launchReport(AdEventType.Closed) {
            // The close duration goes in as the second ShowDetails argument next to the timestamp.
            payloadFactory.process(loadResult, ShowDetails(timestamp, duration))
        }
    }

    fun reportEarnedReward(loadResult: LoadResult2, timestamp: Long) {
        launchReport(AdEventType.EarnedReward) {
            payloadFactory.process(loadResult, ShowDetails(timestamp))
        }
    }

    /**
     * Every launched report reaches the viewer here, keyed by session id and the load result's
     * lifecycle id, whatever shouldReport returns.
     */
    fun reportPayload(type: AdEventType, params: NotificationPayload) {
        saveEvent(sessionId, params.loadResult.lifecycleId, type.toViewerEventType(), eventPayloadFactory.build(params.loadResult, params.showDetails))
    }

    /**
     * Since && binds tighter than ||, this is true when trackAllEvents is set. Otherwise it is
     * true only for a MatchedRequest whose success instance has notify params. For example, with
     * trackAllEvents false, a Click gives false.
     */
    fun shouldReport(type: AdEventType, loadResult: LoadResult2): Boolean {
        return trackAllEvents || type == AdEventType.MatchedRequest && loadResult.findSuccessInstance()?.information?.notifyParams != null
    }

    override fun reportCreated(uuid: String?) {
        saveEvent(sessionId, uuid, ViewerEvent.Type.Created, eventPayloadFactory.build())
    }

    override fun reportLoading(uuid: String?) {
        saveEvent(sessionId, uuid, ViewerEvent.Type.Loading, eventPayloadFactory.build())
    }

    override fun reportFailedRequest(uuid: String?, error: LoadOutcome.RequestError) {
        saveEvent(sessionId, uuid, ViewerEvent.Type.FailedRequest, eventPayloadFactory.build(null, null, error.httpError.message))
    }

    /**
     * Unlike the other direct saves, the caller's uuid fills the first slot and the factory's
     * placement id the second, with no session id.
     */
    fun reportMatchedRequest(uuid: String, loadResult: LoadResult2) {
        saveEvent(uuid, eventPayloadFactory.placementId, ViewerEvent.Type.MatchedRequest, eventPayloadFactory.build(loadResult))
    }

    /**
     * A null load result still saves a Destroyed event, with a null lifecycle id.
     */
    fun reportDestroyed(loadResult: LoadResult2?) {
        saveEvent(sessionId, loadResult?.lifecycleId, ViewerEvent.Type.Destroyed, eventPayloadFactory.build())
    }

    /**
     * Both gates are read inside the coroutine, so the toggle's value when the job runs decides
     * the outcome. An event that fails either gate is dropped without notice.
     */
    fun saveEvent(uuid: String?, placementId: String?, type: ViewerEvent.Type?, payload: EventPayload?) {
        scope.launch {
            if (!XMediatorToggles.isDebuggingSuiteEventViewerEnabled) return@launch
            if (testDeviceSettingsRepository.isTestDevice()) {
                saveViewerEvent.execute(uuid, placementId, type, payload)
            }
        }
    }
}
