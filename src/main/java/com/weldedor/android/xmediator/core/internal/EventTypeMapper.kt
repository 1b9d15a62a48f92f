/*
 * Defines the notifier logging category and maps each ad event type one-to-one onto the event
 * viewer's type.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent

internal val notifierCategory = Category("NOTIFIER")

/**
 * The when is an exhaustive expression with no else branch, so a new AdEventType constant will not
 * compile until it is mapped here.
 */
internal fun AdEventType.toViewerEventType(): ViewerEvent.Type =
    when (this) {
        AdEventType.MatchedRequest -> ViewerEvent.Type.MatchedRequest
        AdEventType.UnmatchedRequest -> ViewerEvent.Type.UnmatchedRequest
        AdEventType.Impression -> ViewerEvent.Type.Impression
        AdEventType.ImpressionError -> ViewerEvent.Type.ImpressionError
        AdEventType.Click -> ViewerEvent.Type.Clicked
        AdEventType.EarnedReward -> ViewerEvent.Type.EarnedReward
        AdEventType.Closed -> ViewerEvent.Type.Closed
    }
