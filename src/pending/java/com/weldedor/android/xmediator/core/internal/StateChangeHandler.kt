package com.weldedor.android.xmediator.core.internal

class StateChangeHandler(private val handler: BannerAutoloadRetry) {
  fun handle(state: AppVisibility) {
    // Retries resume while the app is visible and pause while hidden.
    when (state) {
      AppVisibility.Visible -> handler.resume()
      AppVisibility.Hidden -> handler.pause()
    }
  }
}
