package com.weldedor.android.xmediator.core.domain.context

import android.app.Activity

/**
 * The activity for ads that load later (the buffer, with `xmediator_use_top_activity_for_buffer`):
 * the one on top when there is one, else [activity].
 */
internal class ToggleableActivityProvider(
    private val activity: Activity?,
    private val topActivityProvider: TopActivityProvider,
) {
    /**
     * Falls back to the given activity only when no top activity is tracked. Both may be null.
     */
    fun provide(): Activity? = topActivityProvider.provide() ?: activity
}
