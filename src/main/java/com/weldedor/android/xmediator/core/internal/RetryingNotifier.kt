/*
 * Sends ad event notifications to the waterfall API and retries a failed send once. sendEvent
 * chooses the endpoint by a feature toggle, wraps the work in handleRequest and hands the request
 * to retry. retry makes up to times attempts with a fixed pause between them.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.apiRequest
import com.drabenex.xmediator.core.utils.handleRequest
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import retrofit2.Response

internal class RetryingNotifier(
    private val notifierApi: WaterfallApi,
    uuidGenerator: UuidGenerator,
    private val dispatchers: CoroutineDispatchers = CoroutineDispatchers()
) : NotifierRepository {

    /**
     * Only the name property is read from the generator, once per event.
     */
    private val idGenerator: NamedSource = uuidGenerator

    @Suppress("NestedBlockDepth")
    override suspend fun sendEvent(eventType: AdEventType, payload: NotificationPayload): Either<HttpError, Unit> {
        return handleRequest {
            // The id is taken once, before retry, so every attempt for the same event posts with
            // the same id.
            val id: String = idGenerator.name
            // The toggle only chooses between postWaterfall and postWaterfallEvent; the event name
            // and payload are built the same way on both paths.
            if (XMediatorToggles.isWaterfallPacingEnabled) {
                retry(2, 2000) {
                    // The event name and payload are rebuilt inside the block on every attempt.
                    val notificationType = eventType.toEventName()
                    val waterfallAdEventData = WaterfallRequest.PayloadFactory.fromNotificationPayload(payload)
                    notifierApi.postWaterfall(id, notificationType, waterfallAdEventData)
                }
            } else {
                retry(2, 2000) {
                    val notificationType = eventType.toEventName()
                    val waterfallAdEventData = WaterfallRequest.PayloadFactory.fromNotificationPayload(payload)
                    notifierApi.postWaterfallEvent(id, notificationType, waterfallAdEventData)
                }
            }
            Unit
        }
    }

    private suspend fun retry(
        times: Int,
        delayInMillis: Long,
        block: suspend () -> Response<Unit>
    ): Response<Unit> {
        // With times = 2 this loop runs once: one guarded attempt, then the unguarded final call
        // below. So at most two requests are sent, with at most one 2000 ms pause.
        repeat(times - 1) {
            try {
                val response = block()
                // An unsuccessful HTTP status is not thrown; it falls through to the pause just as
                // an exception does.
                if (response.isSuccessful) return response
            } catch (exception: Exception) {
                XMediatorLogger.error(Category.apiRequest) { "Error: ${exception.message}" }
                XMediatorLogger.debug(Category.apiRequest) {
                    "Stacktrace: ${exception.stackTrace.joinToString(separator = "\n")}"
                }
            }
            // The pause runs on the io dispatcher, and delay suspends without blocking a thread.
            withContext(dispatchers.io()) {
                delay(delayInMillis)
            }
        }
        // This line is reached only when no earlier attempt returned a successful response.
        XMediatorLogger.warning(Category.apiRequest) { "Retrying notification after error." }
        // The last attempt is not caught, so its exception reaches handleRequest; an unsuccessful
        // last response is returned to send, which ends in Unit.
        return block()
    }
}
