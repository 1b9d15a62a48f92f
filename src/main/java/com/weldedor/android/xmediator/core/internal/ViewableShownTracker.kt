/*
 * Records whether the viewable's beingShownFlow has ever emitted Shown, collecting the flow in the
 * given scope until cancel() stops that job.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class ViewableShownTracker(private val coroutineScope: CoroutineScope, private val viewable: AdShowController) {
    private var visibilityJob: Job? = null
    /**
     * Only ever set to true, so later non-Shown states never reset it.
     */
    private var shown: Boolean = false

    val isShown: Boolean
        get() = shown

    fun cancel() {
        visibilityJob?.cancel()
        visibilityJob = null
    }

    fun observeBeingShown() {
        // Store the job so that cancel() can stop collection.
        visibilityJob = viewable.beingShownFlow
            .onEach { visibility ->
                if (visibility == VisibilityState.Shown) {
                    shown = true
                }
            }
            .launchIn(coroutineScope)
    }
}
