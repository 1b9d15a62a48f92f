/*
 * Builds a label for a failed instance's error, mostly by prefixing the given network name, with
 * one branch that uses the error's own message instead.
 */
@file:JvmName("WaterfallInstanceKt")

package com.drabenex.xads.mediation.infrastructure.waterfall

fun MediationError.getErrorMessageWithNetwork(networkName: String): String =
    when (this) {

        MediationError.Classname,
        is MediationError.Configuration,
        MediationError.InitTimeout,
        MediationError.Initialization,
        MediationError.ReInitialization,
        MediationError.Timeout,
        MediationError.Unexpected,
        MediationError.UnsupportedType -> "${networkName}_${this.error}"

        is MediationError.Unhandled -> "${this.messageError}_${this.error}"
        is MediationError.Network -> "${networkName}_${this.networkError}"
        is MediationError.Skipped -> "${networkName}_skipped_${this.reason}"

    }
