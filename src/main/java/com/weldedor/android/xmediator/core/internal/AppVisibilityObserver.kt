/*
 * Keeps a banner running only while the app is in the foreground and the banner is being shown,
 * and pauses it otherwise. The app-visibility flow and the banner's shown-state flow are combined
 * into one boolean, and the banner is acted on only when that boolean changes.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AppVisibilityObserver(
  private val appVisibilityState: AppVisibilityState = AppVisibilityState(),
) {
  suspend fun startObserving(banner: Banner): Unit = coroutineScope {
    // Throws if the banner's viewable is null. Because coroutineScope waits for the launched
    // collection, startObserving suspends until both flows end or the caller is cancelled.
    appVisibilityState.appStateFlow.combine(banner.viewable!!.beingShownFlow) { appVisibility: AppVisibility, beingShown: VisibilityState ->
      appVisibility == AppVisibility.Foreground && beingShown == VisibilityState.Shown
    }
      .distinctUntilChanged()
      .onEach {
        if (it) {
          banner.resume()
        } else {
          banner.pause()
        }
      }
      .launchIn(this)
  }
}
