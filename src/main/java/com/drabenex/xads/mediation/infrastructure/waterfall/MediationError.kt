/*
 * A closed set of mediation failures, each carrying a short error code string. Objects cover fixed
 * cases; data classes also carry detail such as the network message, configuration key or skip
 * reason.
 */
package com.drabenex.xads.mediation.infrastructure.waterfall

sealed class MediationError(val error: String) {

    object Initialization : MediationError("init")
    object ReInitialization : MediationError("reinit")
    object InitTimeout : MediationError("init_timeout")
    object Timeout : MediationError("timeout")
    object Classname : MediationError("classname")
    object UnsupportedType : MediationError("unsupported")
    object Unexpected : MediationError("unexpected")
    data class Network(val networkError: String) : MediationError("network")
    data class Configuration(val key: String? = null) : MediationError("config")
    data class Unhandled(val messageError: String) : MediationError("unhandled")
    data class Skipped(val reason: String) : MediationError("skipped")
}
