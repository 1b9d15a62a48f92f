package com.pollfish.internal.domain.usecase

import android.os.Handler
import android.os.Looper
import com.pollfish.internal.core.Result
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs use cases on a pool that grows as needed (use cases run nested blocks on it) and hands
 * their results to the main thread.
 */
internal class UseCaseThreadPoolScheduler : UseCaseScheduler {
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    /**
     * Tied to the main looper, so completions given to post always run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(runnable: Runnable) = executor.execute(runnable)

    /** Success when every block succeeds, else the one error or a GroupError of them all. */
    override fun <R> executeMultiple(blocks: List<Callable<Result<R>>>): Result<Unit> {
        val errors = try {
            // invokeAll waits until every block has finished, and the futures keep the blocks'
            // order.
            executor.invokeAll(blocks).mapNotNull { future ->
                try {
                    // A success maps to null here and is dropped.
                    future.get() as? Result.Error
                } catch (e: ExecutionException) {
                    // A block that throws counts as an error that carries the thrown cause.
                    Result.Error.UncaughtException(e.cause ?: e)
                }
            }
        } catch (e: InterruptedException) {
            // The calling thread was interrupted while waiting, so no block's own result is
            // reported.
            return Result.Error.Interrupted
        }
        return when (errors.size) {
            0 -> Result.Success(Unit)
            1 -> errors[0]
            else -> Result.Error.GroupError(errors)
        }
    }

    override fun <R> post(result: Result<out R>, completion: (result: Result<out R>) -> Unit) {
        handler.post { completion(result) }
    }

    override fun shutdown() = executor.shutdown()
}
