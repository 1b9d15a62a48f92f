/*
 * Turns a network's init outcome into a success or a failure, keyed by network name; a failure
 * carries the adapter error converted to an instance error.
 */
package com.drabenex.xmediator.core.api.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.weldedor.android.xmediator.core.internal.toInstanceError

/** How starting one network went. */
sealed class NetworkInitResult {
    abstract val name: String

    data class Success(override val name: String) : NetworkInitResult()

    data class Failure(override val name: String, val error: InstanceError) : NetworkInitResult()

    companion object {
        /**
         * Either.Success of Unit becomes Success(name), and an error is converted through
         * toInstanceError.
         */
        fun create(name: String, result: Either<AdapterLoadError, Unit>): NetworkInitResult = when (result) {
            is Either.Success -> Success(name)
            is Either.Error -> Failure(name, result.error.toInstanceError())
        }
    }
}
