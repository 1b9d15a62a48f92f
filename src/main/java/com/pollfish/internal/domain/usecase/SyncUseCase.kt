package com.pollfish.internal.domain.usecase

import com.pollfish.internal.core.Result

/**
 * Calling a subclass that does not override invoke throws NotImplementedError rather than
 * returning a Result.
 */
internal abstract class SyncUseCase<in P, R> {
    // Subclasses provide the actual work; the base version is not implemented.
    open operator fun invoke(params: P? = null): Result<out R> = throw NotImplementedError()
}
