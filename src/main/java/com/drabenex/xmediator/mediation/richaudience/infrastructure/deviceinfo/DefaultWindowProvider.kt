/*
 * Reads the current orientation and the display height and width in pixels from the context's
 * resources on each call, so every WindowInfo is a new snapshot.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo

import android.content.Context

import com.drabenex.xmediator.mediation.richaudience.domain.WindowInfo
import com.drabenex.xmediator.mediation.richaudience.domain.contract.WindowProvider

class DefaultWindowProvider(private val context: Context) : WindowProvider {
    override fun invoke() = WindowInfo(
        context.resources.configuration.orientation,
        context.resources.displayMetrics.heightPixels,
        context.resources.displayMetrics.widthPixels
    )
}
