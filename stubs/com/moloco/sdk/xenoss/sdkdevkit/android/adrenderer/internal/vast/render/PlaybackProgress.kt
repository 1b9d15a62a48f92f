// Stand-in for the Moloco SDK's VAST renderer types
// (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render, not served here).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

data class PlaybackProgress(val positionMillis: Long, val durationMillis: Long)

/** Wraps a value so that setting an equal one still emits from a StateFlow. */
class ValueWrapper<T>(val value: T)
