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
    private val notifierRepository: NotifierRepository,
    private val saveViewerEvent: SaveViewerEvent,
    private val testDeviceSettingsRepository: TestDeviceSettingsRepository,
    private val trackAllEvents: Boolean,
    private val sessionId: String?,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : AdEventListener {

    /**
     * All reports launch here; launches are independent, so their relative order is not guaranteed
     * on a multi-threaded dispatcher.
     */
    private val scope = CoroutineScope(dispatcher)

    fun launchReport(type: NotificationRequest, block: suspend () -> MediationParams) {
        scope.launch {
            // The block runs inside the coroutine, so building the params happens off the caller's
            // thread on the injected dispatcher.
            val params = block()
            // The viewer event is saved for every report type; only the notifier call below is
            // filtered.
            reportPayload(type, params)
            // Only tracked events are forwarded to the notifier
            if (shouldReport(type, params.loadResult)) {
                notifierRepository.notify(params)
            }
        }
    }

    override fun reportLoadResult(loadResult: NetworkAdInfo) {
        // Matched and unmatched load results are split so shouldReport can forward only matched
        // ones.
        launchReport(if (loadResult.isMatched()) NotificationRequest.MatchedRequest else NotificationRequest.UnmatchedRequest) {
            payloadFactory.process(loadResult)
        }
    }

    fun reportRequestResult(loadResult: NetworkAdInfo, adError: AdError?) {
        launchReport(if (loadResult.isMatched()) NotificationRequest.MatchedRequest else NotificationRequest.UnmatchedRequest) {
            payloadFactory.process(loadResult, null, adError)
        }
    }

    fun reportImpressionError(loadResult: NetworkAdInfo, timestamp: Long, showError: ShowError, adError: AdError?) {
        launchReport(NotificationRequest.ImpressionError) {
            payloadFactory.process(loadResult, ShowDetails(timestamp, null, showError), adError)
        }
    }

    fun reportImpression(loadResult: NetworkAdInfo, timestamp: Long, adError: AdError?) {
        launchReport(NotificationRequest.Impression) {
            payloadFactory.process(loadResult, ShowDetails(timestamp), adError)
        }
    }

    fun reportClick(loadResult: NetworkAdInfo, timestamp: Long) {
        launchReport(NotificationRequest.Click) {
            payloadFactory.process(loadResult, ShowDetails(timestamp))
        }
    }

    fun reportClosed(loadResult: NetworkAdInfo, timestamp: Long, duration: Long) {
        launchReport(NotificationRequest.Closed) {
            payloadFactory.process(loadResult, ShowDetails(timestamp, duration))
        }
    }

    fun reportEarnedReward(loadResult: NetworkAdInfo, timestamp: Long) {
        launchReport(NotificationRequest.EarnedReward) {
            payloadFactory.process(loadResult, ShowDetails(timestamp))
        }
    }

    private fun reportPayload(type: NotificationRequest, params: MediationParams) {
        saveEvent(sessionId, params.loadResult.lifecycleId, mapEventType(type), eventPayloadFactory.build(params.loadResult, params.showDetails))
    }

    private fun shouldReport(type: NotificationRequest, loadResult: NetworkAdInfo): Boolean {
        // With trackAllEvents off, only a matched request whose success state carries network
        // params is forwarded; && binds tighter than ||.
        return trackAllEvents || type == NotificationRequest.MatchedRequest && loadResult.successState()?.networkInfo?.params != null
    }

    fun reportCreated(uuid: String?) {
        saveEvent(sessionId, uuid, ViewerEvent.Type.Created, eventPayloadFactory.build())
    }

    fun reportLoading(uuid: String?) {
        saveEvent(sessionId, uuid, ViewerEvent.Type.Loading, eventPayloadFactory.build())
    }

    override fun reportFailedRequest(uuid: String?, error: RequestError) {
        saveEvent(sessionId, uuid, ViewerEvent.Type.FailedRequest, eventPayloadFactory.build(null, null, error.reason()))
    }

    fun reportMatchedRequest(uuid: String, loadResult: NetworkAdInfo) {
        // Unlike the other reports, the given uuid takes the session slot and the placement id
        // takes the lifecycle slot.
        saveEvent(uuid, loadResult.placementId(), ViewerEvent.Type.MatchedRequest, eventPayloadFactory.build(loadResult))
    }

    fun reportDestroyed(loadResult: NetworkAdInfo?) {
        saveEvent(sessionId, loadResult?.lifecycleId, ViewerEvent.Type.Destroyed, eventPayloadFactory.build())
    }

    fun saveEvent(uuid: String?, placementId: String?, type: ViewerEvent.Type?, payload: EventPayload?) {
        scope.launch {
            // The toggle is read when the coroutine runs, not when the event is queued.
            if (!XMediatorToggles.isDebuggingSuiteEventViewerEnabled) return@launch
            // Events are stored only on a test device, after the toggle check passes.
            if (testDeviceSettingsRepository.isTestDevice()) {
                saveViewerEvent.execute(uuid, placementId, type, payload)
            }
        }
    }
}
