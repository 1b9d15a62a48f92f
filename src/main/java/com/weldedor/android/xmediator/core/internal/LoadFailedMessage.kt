/*
 * Builds the log text for a failed adapter load only when the message is read.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * Expects an Either.Error result; invoking the message for a success result throws
 * ClassCastException at the cast.
 */
internal class LoadFailedMessage(
  private val result: Either<AdapterLoadError, Pair<Loadable, AdapterLoadInfo>>,
) : () -> String by {
    "Failed to load. Error: ${(result as Either.Error).error}"
  }
