/*
 * Notifies the backend of one ad event. It builds the payload, passes it to the handler, and asks
 * the handler whether the event should be reported. If so, it sends the payload through the
 * handler's repository, and it logs every outcome with the session id.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal suspend fun notifyEventCoroutine(
    block: suspend () -> NotificationPayload,
    handler: NotifierService,
    event: AdEventType,
) {
    // The block runs exactly once, and the same payload feeds both reportPayload and sendEvent.
    val mediationParams = block()

    // This runs before the shouldReport check, so it receives every event, including the ones that
    // are then ignored.
    handler.reportPayload(event, mediationParams)

    // The filter uses the event type and the payload's load result, and an ignored event is logged
    // at info level and never sent.
    if (!handler.shouldReport(event, mediationParams.loadResult)) {
        XMediatorLogger.info(notifierCategory) {
            buildString {
                append('(')
                append(handler.sessionId)
                append(") ")
                append(event.toEventName())
                append(" event ignored")
            }
        }
        return
    }

    val eitherResponse = handler.notifierRepository.sendEvent(event, mediationParams)

    // Neither branch rethrows, so a send failure only produces an error log with the error's
    // message.
    when (eitherResponse) {
        is Either.Error -> {
            XMediatorLogger.error(notifierCategory) {
                buildString {
                    append('(')
                    append(handler.sessionId)
                    append(") Failed to notify ")
                    append(event.toEventName())
                    append(" event.")
                    append(" Message: ")
                    append(eitherResponse.error.message)
                }
            }
        }

        is Either.Success -> {
            XMediatorLogger.info(notifierCategory) {
                buildString {
                    append('(')
                    append(handler.sessionId)
                    append(") ")
                    append(event.toEventName())
                    append(" event notified")
                }
            }
        }
    }
}
