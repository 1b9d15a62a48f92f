/*
 * Base for use cases run off the caller's thread: invoke hands the subclass's execute to
 * UseCaseHandler, which runs it on the scheduler and delivers the Result to the completion
 * callback.
 */
package com.pollfish.internal.domain.usecase

import com.pollfish.internal.core.Result
import java.util.concurrent.Callable

internal abstract class AsyncUseCase<in P, R> constructor(private val useCaseHandler: UseCaseHandler) {

    internal abstract fun execute(params: P? = null): Result<out R>

    open operator fun invoke(params: P, completion: (Result<out R>) -> Unit) =
        useCaseHandler.execute(this, params, completion)

    open operator fun invoke(completion: (Result<out R>) -> Unit) = useCaseHandler.execute(this, completion)

    internal fun <T> executeAll(block: List<Callable<Result<T>>>) = useCaseHandler.executeMultiple(block)

}
