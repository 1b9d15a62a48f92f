package com.weldedor.android.xmediator.core.internal

internal class StateChangeHandler(private val handler: BannerAutoloadRetry) {
  fun handle(state: AppVisibility2) {
    // Retries resume while the app is visible and pause while hidden.
    when (state) {
      AppVisibility2.Foreground -> handler.resume()
      AppVisibility2.Background -> handler.pause()
    }
  }
}
