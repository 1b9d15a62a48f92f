/*
 * Abstracts threading for UseCaseHandler: background execution, running several callables into one
 * Result<Unit>, posting results to completions, and shutdown.
 */
package com.pollfish.internal.domain.usecase

import com.pollfish.internal.core.Result
import java.util.concurrent.Callable

internal interface UseCaseScheduler {
    fun execute(runnable: Runnable)
    fun <R> executeMultiple(blocks: List<Callable<Result<R>>>): Result<Unit>
    fun <R> post(result: Result<out R>, completion: (result: Result<out R>) -> Unit)
    fun shutdown()
}
