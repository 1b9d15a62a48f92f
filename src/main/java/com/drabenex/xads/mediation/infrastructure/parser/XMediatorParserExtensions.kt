/*
 * Translates XMediator instance errors into the mediation layer's MediationError for both the
 * waterfall and the prebid parsers. Load failures become a string built from the code and the
 * name. The JvmName makes Java see these functions on the class XMediatorParserKt.
 */
@file:JvmName("XMediatorParserKt")

package com.drabenex.xads.mediation.infrastructure.parser

import com.drabenex.xads.mediation.infrastructure.waterfall.MediationError
import com.drabenex.xmediator.core.api.entities.InstanceError

fun InstanceError.getMediationError(): MediationError {
    // With no else branch, a new InstanceError subtype needs a mapping here before the code
    // compiles.
    return when (this) {
        is InstanceError.InitializationFailed -> MediationError.Initialization
        is InstanceError.InitTimeout -> MediationError.InitTimeout
        is InstanceError.InvalidConfiguration -> MediationError.Configuration(key = key)
        is InstanceError.InvalidClassname -> MediationError.Classname
        is InstanceError.LoadFailed -> MediationError.Network(getErrorString(adapterCode, errorName))
        is InstanceError.ReinitializationUnsupported -> MediationError.ReInitialization
        is InstanceError.Timeout -> MediationError.Timeout
        is InstanceError.Unexpected -> MediationError.Unexpected
        is InstanceError.UnsupportedType -> MediationError.UnsupportedType
        is InstanceError.Skipped -> MediationError.Skipped(reason = reason)
    }
}

fun getErrorString(adapterCode: Int?, errorName: String?): String {
    // Code 3 with name "NO_FILL" gives "3_NO_FILL", a code alone gives "3", and a name alone gives
    // the name. With neither, the result is the literal text "null".
    return if (adapterCode != null && errorName != null) {
        "${adapterCode}_$errorName"
    } else if (adapterCode != null) {
        "$adapterCode"
    } else if (errorName != null) {
        errorName
    } else {
        "null"
    }
}
