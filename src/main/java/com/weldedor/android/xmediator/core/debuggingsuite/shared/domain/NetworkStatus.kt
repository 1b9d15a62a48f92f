/*
 * One network's status as the debugging suite shows it, either with its versions or as a network
 * whose adapter is missing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

/** Whether a network's adapter is in the app, and its versions. */
internal sealed class NetworkStatus {
    abstract val networkKey: String
    abstract val name: String

    data class Successful(
        override val networkKey: String,
        val networkName: String,
        val version: String,
        val adapterVersion: String,
    ) : NetworkStatus() {
        /**
         * Both variants expose networkName as the shared name field.
         */
        override val name: String get() = networkName
    }

    data class MissingAdapter(
        override val networkKey: String,
        val networkName: String,
        val message: String = "Adapter not found.",
    ) : NetworkStatus() {
        override val name: String get() = networkName
    }
}
