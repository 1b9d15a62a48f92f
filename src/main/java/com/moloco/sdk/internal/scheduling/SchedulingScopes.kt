package com.moloco.sdk.internal.scheduling

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The SDK's shared background scope; a failing job does not cancel the others. */
internal object SchedulingScopes {
    /**
     * Dispatchers.IO lets these jobs block on network or disk without holding the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
