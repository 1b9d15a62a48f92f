package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.infrastructure.repository

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent

/**
 * Orders viewer events newest first, so each ad's latest event comes before its older ones.
 */
internal class ViewerEventComparator : Comparator<ViewerEvent> {
    /**
     * The arguments are swapped to sort in descending order. Equal timestamps compare as 0, so a
     * stable sort keeps their order.
     */
    override fun compare(a: ViewerEvent, b: ViewerEvent): Int = b.timestamp.compareTo(a.timestamp)
}
