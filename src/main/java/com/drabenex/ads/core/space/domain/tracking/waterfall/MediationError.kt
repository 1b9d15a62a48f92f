/*
 * Closed set of mediation failure kinds, each carrying a fixed error code string. The data-class
 * variants add detail beside that code, such as a key, a network message, a skip reason or an
 * unhandled message. The object variants are singletons.
 */
package com.drabenex.ads.core.space.domain.tracking.waterfall

sealed class MediationError(val error: String) {
    object UnsupportedType : MediationError(error = "unsupported")
    object Classname : MediationError(error = "classname")
    object InitTimeout : MediationError(error = "init_timeout")
    object Initialization : MediationError(error = "init")
    object ReInitialization : MediationError(error = "reinit")
    /**
     * The key defaults to null, so any two keyless Configuration values compare equal.
     */
    data class Configuration(val key: String? = null) : MediationError(error = "config")
    data class Network(val networkError: String) : MediationError(error = "network")
    object Timeout : MediationError(error = "timeout")
    data class Skipped(val reason: String) : MediationError(error = "skipped")
    object Unexpected : MediationError(error = "unexpected")
    data class Unhandled(val messageError: String) : MediationError(error = "unhandled")
}
