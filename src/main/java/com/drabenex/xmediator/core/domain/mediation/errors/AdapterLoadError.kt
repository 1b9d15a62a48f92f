package com.drabenex.xmediator.core.domain.mediation.errors

/** Why a network could not be started or could not load an ad. */
sealed class AdapterLoadError {
    /**
     * The singleton kinds carry no data; only Skipped and RequestFailed carry details of the
     * failure.
     */
    object Initialization : AdapterLoadError()
    object InitTimeout : AdapterLoadError()
    object ReInitialization : AdapterLoadError()
    object InvalidConfiguration : AdapterLoadError()
    object InvalidClassname : AdapterLoadError()
    object UnsupportedType : AdapterLoadError()
    object Timeout : AdapterLoadError()
    object Unexpected : AdapterLoadError()

    /**
     * Carries a free-text reason instead of a fixed kind.
     */
    data class Skipped(val reason: String) : AdapterLoadError()

    /** The network answered the request with an error: its code, its error name, a message. */
    data class RequestFailed(
        val adapterCode: Int? = null,
        val errorName: String? = null,
        val message: String? = null,
    ) : AdapterLoadError()
}
