/*
 * Translates internal adapter load errors into the public instance error type; because the when is
 * an expression with no else branch, every AdapterLoadError case must have a mapping here for the
 * code to compile.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

fun AdapterLoadError.toInstanceError(): InstanceError {
    return when (this) {
        AdapterLoadError.Timeout -> InstanceError.Timeout
        AdapterLoadError.Initialization -> InstanceError.InitializationFailed
        AdapterLoadError.InitTimeout -> InstanceError.InitTimeout
        AdapterLoadError.InvalidConfiguration -> InstanceError.InvalidConfiguration("")
        AdapterLoadError.InvalidClassname -> InstanceError.InvalidClassname
        AdapterLoadError.ReInitialization -> InstanceError.ReinitializationUnsupported
        AdapterLoadError.UnsupportedType -> InstanceError.UnsupportedType
        is AdapterLoadError.Skipped -> InstanceError.Skipped(reason)
        AdapterLoadError.Unexpected -> InstanceError.Unexpected
        is AdapterLoadError.RequestFailed -> InstanceError.LoadFailed(
            adapterCode = adapterCode,
            errorName = errorName,
            reason = message,
        )
    }
}
