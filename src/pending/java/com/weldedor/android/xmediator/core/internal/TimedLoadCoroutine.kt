/*
 * Sends the config request built by the placement loader and records how long the repository call
 * took, on both success and failure. It then returns the response or wraps the failure as an HTTP
 * request error.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success

class TimedLoadCoroutine(
    private val manager: PlacementLoader,
    private val placement: String,
    private val options: BidResult?,
    private val extras: Map<String, Any>
) {
    private var startTime: Long = 0

    suspend fun run(): Either<RequestError, HttpResponse> {
        val request: ConfigRequest = manager.load(placement, options, extras)
        // The start stamp is taken after the request is built, so only the repository call is
        // timed.
        startTime = manager.statsRepository.now()

        return when (val result = manager.repository.request(request)) {
            is Either.Success -> {
                (manager.statsRepository.now() - startTime)
                    .also(manager.timeProvider::record)
                result.value.success()
            }
            is Either.Error -> {
                (manager.statsRepository.now() - startTime)
                    .also(manager.timeProvider::record)
                RequestError.Http(result.error).error()
            }
        }
    }
}
