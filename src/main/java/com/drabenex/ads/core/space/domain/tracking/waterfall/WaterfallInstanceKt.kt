/*
 * Turns a MediationError into a tracking string whose parts are joined with underscores, and most
 * variants are prefixed with the caller's network name. The when has no else branch, so as an
 * expression it compiles only while it covers every MediationError variant, and a new variant
 * needs its own branch here. The JvmName annotation gives Java callers a fixed name for the class
 * that holds this function.
 */
@file:JvmName("WaterfallInstanceKt")

package com.drabenex.ads.core.space.domain.tracking.waterfall

import com.drabenex.ads.core.space.domain.tracking.waterfall.MediationError.Classname
import com.drabenex.ads.core.space.domain.tracking.waterfall.MediationError.Configuration
import com.drabenex.ads.core.space.domain.tracking.waterfall.MediationError.InitTimeout
import com.drabenex.ads.core.space.domain.tracking.waterfall.MediationError.Initialization
import com.drabenex.ads.core.space.domain.tracking.waterfall.MediationError.Network
import com.drabenex.ads.core.space.domain.tracking.waterfall.MediationError.ReInitialization
import com.drabenex.ads.core.space.domain.tracking.waterfall.MediationError.Skipped
import com.drabenex.ads.core.space.domain.tracking.waterfall.MediationError.Timeout
import com.drabenex.ads.core.space.domain.tracking.waterfall.MediationError.Unexpected
import com.drabenex.ads.core.space.domain.tracking.waterfall.MediationError.Unhandled
import com.drabenex.ads.core.space.domain.tracking.waterfall.MediationError.UnsupportedType

/**
 * For networkName "abc", a Network error gives "abc_" plus its networkError, and Skipped gives
 * "abc_skipped_" plus its reason. Unhandled ignores networkName and starts with its messageError.
 */
fun MediationError.getErrorMessageWithNetwork(networkName: String): String =
    when (this) {
        // These variants share one form, the network name, an underscore, then the variant's error
        // value.
        Classname,
        is Configuration,
        InitTimeout,
        Initialization,
        ReInitialization,
        Timeout,
        Unexpected,
        UnsupportedType -> "${networkName}_${error}"
        is Unhandled -> "${messageError}_$error"
        is Network -> "${networkName}_$networkError"
        is Skipped ->  "${networkName}_skipped_$reason"
    }
