package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayload
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.internal.SessionManager
import com.weldedor.android.xmediator.core.internal.TimeProvider
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The event viewer's events, kept in memory for the process; every placement's notifier adds to
 * the same one.
 */
internal class EventViewerRepository {
    /**
     * A CopyOnWriteArrayList lets notifiers on any thread add while the viewer iterates. Each add
     * copies the whole list, so the cost of an add grows with the number of stored events.
     */
    val events: MutableList<ViewerEvent> = CopyOnWriteArrayList()
}

/**
 * Records an ad event for the event viewer, stamped with the time and the SDK session.
 */
internal class SaveViewerEvent(
    private val sessionManager: SessionManager,
    private val repository: EventViewerRepository,
    private val timeProvider: TimeProvider,
) {
    fun execute(uuid: String?, lifecycleId: String?, type: ViewerEvent.Type?, payload: EventPayload?) {
        // An event without a type or a payload is dropped. A null uuid or lifecycleId is stored as
        // given.
        if (type == null || payload == null) return
        repository.events += ViewerEvent(
            timeProvider.timeMillis,
            sessionManager.getSessionId(),
            payload.placementId,
            uuid,
            lifecycleId,
            type,
            payload.adType,
            payload.loadResult,
            payload.showDetails,
            payload.appDetails.appKey,
            payload.appDetails.appVersion,
            payload.appDetails.sdkVersion,
            payload.appDetails.bundleId,
        )
    }
}
