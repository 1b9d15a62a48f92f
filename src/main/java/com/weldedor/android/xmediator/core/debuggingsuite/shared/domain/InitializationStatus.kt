/*
 * The debugging suite's view of init: not started, ready with its config, or failed with the
 * error.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import com.drabenex.xmediator.core.api.entities.InitResult
import com.weldedor.android.xmediator.core.internal.InitConfig

internal sealed class InitializationStatus {
    object NotInitialized : InitializationStatus()

    data class Ready(val initConfig: InitConfig) : InitializationStatus()

    data class Failed(val error: InitResult.Error) : InitializationStatus()
}
