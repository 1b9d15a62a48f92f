/*
 * Connects the app visibility flow to an impression tracker's pause and resume calls.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

// Pauses or resumes tracking whenever the app visibility changes
internal class ObserveFlowCoroutine(private val owner: ImpressionTracker) {
  /**
   * Suspends for as long as appStateFlow keeps emitting; cancelling the caller stops the
   * observation.
   */
  suspend fun observe() {
    owner.appVisibilityState.appStateFlow
      .onEach { state ->
        when (state) {
          AppVisibility.Foreground -> owner.resumeTracking()
          AppVisibility.Background -> owner.pauseTracking()
        }
      }.collect()
  }
}
