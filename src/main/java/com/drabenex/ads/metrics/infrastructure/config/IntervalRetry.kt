/*
 * Runs a publishing call up to retryMaxAttempts times and waits between failures. The wait starts
 * at a random value in [interval, 2*interval) and grows linearly. A non-successful HTTP response
 * counts as a failure, like a thrown exception. After the last attempt the latest exception is
 * rethrown.
 */
package com.drabenex.ads.metrics.infrastructure.config

import com.drabenex.xads.logger.AdsLogger
import kotlin.random.Random
import kotlinx.coroutines.delay
import retrofit2.Response

private const val TAG = "ads-metrics"

internal class IntervalRetry(
    private val publisherConfiguration: PublisherConfiguration,
    private val call: suspend () -> Response<Unit>
) {

    private var count = 0
    private var currentDelay = Random.nextDouble(
        publisherConfiguration.interval.toDouble(),
        2 * publisherConfiguration.interval.toDouble()
    )

    /**
     * Take interval 1000, multiplier 2, a random start of 1500 and 4 attempts. The failures wait
     * 1500, 3500 and 5500, then 0, because count+1 reaches 4 at the last one.
     */
    private fun nextDelay(): Long {
        if (count + 1 >= publisherConfiguration.retryMaxAttempts) {
            return 0
        }
        val interval = publisherConfiguration.interval * publisherConfiguration.intervalMultiplier
        val delay = currentDelay + (interval * count++)
        AdsLogger.debug(TAG, "delay publisher interval: $delay")
        return delay.toLong()
    }

    suspend fun execute() {
        // This default is thrown only when retryMaxAttempts is zero or less, so no attempt runs.
        var lastException: Exception = RuntimeException()
        repeat(publisherConfiguration.retryMaxAttempts) {
            try {
                val response = call()
                AdsLogger.debug(TAG, "Successful request $response")
                if (!response.isSuccessful) {
                    // The catch below handles this, so server errors are retried too.
                    throw RuntimeException("Server error publishing metrics")
                }
                // Because repeat is inline, this returns from execute itself.
                return
            } catch (exception: Exception) {
                lastException = exception
                AdsLogger.error(TAG, "Unexpected request error publishing metrics", exception)
                delay(nextDelay())
            }
        }
        throw lastException
    }
}
