package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

// Pauses or resumes tracking whenever the app visibility changes
internal class ObserveFlowCoroutine(private val owner: BannerViewabilityTracker) {
  /**
   * Suspends as long as the flow emits; cancel the calling coroutine to stop observing.
   */
  suspend fun observe() {
    owner.getVisibilityState().flow
      .onEach { state ->
        when (state) {
          AppVisibility.Visible -> owner.resumeTracking()
          AppVisibility.Hidden -> owner.pauseTracking()
        }
      }.collect()
  }
}
