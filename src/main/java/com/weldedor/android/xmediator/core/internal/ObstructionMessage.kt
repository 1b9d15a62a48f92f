/*
 * Lazily formats a log line with a tracker's uuid and task name and, when its viewable is a
 * ViewabilityFrameLayout, the obstructing view info; otherwise null is appended.
 */
package com.weldedor.android.xmediator.core.internal

internal class ObstructionMessage(private val view: ImpressionTracker): () -> String {
    override fun invoke(): String {
        return CharMessageBuilder.newBuilderWith('(').append(view.uuid).append(") ").append(view.taskName)
            .append(": Obstructed by ")
            .append((view.viewable as? ViewabilityFrameLayout)?.obstructingViewInfo)
            .toString()
    }
}
