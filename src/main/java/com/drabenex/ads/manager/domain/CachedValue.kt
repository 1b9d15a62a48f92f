/*
 * Memoizes a suspending provider's result, measuring time with the injected clock. It refetches
 * once the time since the last successful load reaches the TTL.
 */
package com.drabenex.ads.manager.domain

class CachedValue<T>(
    initialTtl: Long,
    private val currentTimeProvider: () -> Long,
    private val valueProvider: suspend () -> T
) {

    private var lastUpdate: Long = 0
    var value: T? = null

    init {
        if (initialTtl <= 0) throw IllegalArgumentException("TTL must be positive")
    }

    var ttl: Long = initialTtl
        set(value) {
            // Non-positive updates are silently dropped, which keeps the TTL positive as the init
            // check requires.
            if (value > 0) field = value
        }

    suspend fun get(): T {
        val now = currentTimeProvider()
        return if (value == null || isExpired(now)) {
            try {
                value = valueProvider()
                // lastUpdate is set only after a successful load, so a failed refresh leaves the
                // entry expired and the next call retries.
                lastUpdate = now
                value!!
            } catch (e: Throwable) {
                // Fall back to the stale value when refreshing fails
                if (value == null) {
                    // With nothing cached there is no fallback, so the failure propagates.
                    throw e
                } else {
                    value!!
                }
            }
        } else {
            value!!
        }
    }

    /**
     * Example: with lastUpdate 100 and ttl 10, a call at 110 is expired but one at 109 is not.
     */
    private fun isExpired(currentTime: Long) = currentTime >= (lastUpdate + ttl)
}
