/*
 * Fixed log text that ends with a space, so any appended text follows after that space.
 */
package com.weldedor.android.xmediator.core.internal

internal val StartTrackingMessage: () -> String
  get() = { "start tracking " }
