/*
 * Bridges use cases to a UseCaseScheduler: each execute queues a Runnable that runs the use case
 * and passes its Result to the scheduler's post, which decides where the completion runs. The
 * singleton is created lazily from the scheduler set by inject.
 */
package com.pollfish.internal.domain.usecase

import com.pollfish.internal.core.Result
import java.util.concurrent.Callable

internal class UseCaseHandler private constructor(private val useCaseScheduler: UseCaseScheduler) {
    fun <P, R> execute(useCase: AsyncUseCase<P, R>, params: P, completion: (Result<out R>) -> Unit) {
        useCaseScheduler.execute(Runnable {
            val r = useCase.execute(params)
            post(r, completion)
        })
    }

    /**
     * Calls execute with no argument, so the use case gets its default null params.
     */
    fun <P, R> execute(useCase: AsyncUseCase<P, R>, completion: (Result<out R>) -> Unit) {
        useCaseScheduler.execute(Runnable {
            val r = useCase.execute()
            post(r, completion)
        })
    }

    fun <R> executeMultiple(blocks: List<Callable<Result<R>>>) = useCaseScheduler.executeMultiple(blocks)

    fun shutdown() = useCaseScheduler.shutdown()

    private fun <R> post(result: Result<out R>, completion: (Result<out R>) -> Unit) {
        useCaseScheduler.post(result, completion)
    }

    companion object {
        private var handler: UseCaseHandler? = null

        private lateinit var scheduler: UseCaseScheduler

        fun inject(scheduler: UseCaseScheduler) {
            this.scheduler = scheduler
        }

        /**
         * inject must come before the first read, or the lateinit scheduler throws; afterwards the
         * cached handler keeps its first scheduler even if inject runs again.
         */
        val instance: UseCaseHandler
            get() {
                if (handler == null) handler = UseCaseHandler(scheduler)
                return handler!!
            }
    }
}
