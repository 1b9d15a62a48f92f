/*
 * Passes app visibility changes on to the banner autoload retry's pause and resume.
 */
package com.weldedor.android.xmediator.core.internal

internal class StateChangeHandler(private val handler: BannerAutoloadRetry) {
  fun handle(state: AppVisibility) {
    when (state) {
      AppVisibility.Foreground -> handler.resume()
      AppVisibility.Background -> handler.pause()
    }
  }
}
