/*
 * Wraps a ConfigApi with a circuit breaker for waterfall requests. While the state is Closed or
 * HalfOpen each request goes to the wrapped api: a success resets the error count, closes the
 * circuit and stores the body in the WaterfallCache. A failure whose code is listed in the config
 * raises retryCount. Once that count passes the threshold, or any failure comes back while
 * HalfOpen, the circuit opens and a DelayedTask moves it to HalfOpen after openCircuitTime. While
 * Open, requests are answered from the cache alone.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.short
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response

internal class CircuitBreakerWaterfallApi(
    private val api: ConfigApi,
    private val cache: WaterfallCache,
    coroutineDispatchers: CoroutineDispatchers,
    private val circuitBreakerConfig: CircuitBreakerConfig
) : ConfigApi {
    /**
     * Counts failures with a listed code since the last success; only a successful response sets
     * it back to zero.
     */
    var retryCount = 0
        private set

    enum class CircuitState {
        Open,
        HalfOpen,
        Closed
    }

    init {
        XMediatorLogger.info(Category.circuitBreakerCategory) { "Circuit breaker initialized with errorCountThreshold: ${circuitBreakerConfig.errorCountThreshold}, errorCodes: ${circuitBreakerConfig.errorCodes}, openCircuitTime: ${circuitBreakerConfig.openCircuitTime}" }
    }

    /**
     * Read on every request and written both by the request path and by the timer callback, which
     * runs on the IO dispatcher.
     */
    val circuitState = AtomicReference(CircuitState.Closed)
    private val timer: DelayedTask = DelayedTask(
        CoroutineScope(SupervisorJob() + coroutineDispatchers.getIoDispatcher()).coroutineContext,
        "Circuit breaker timer",
        UUID.randomUUID().short()
    )

    /**
     * The app key and uid are not used here; the call goes through the same state check as the
     * single-argument form.
     */
    override suspend fun fetchWaterfall(
        requestDTO: WaterfallRequestDTO,
        xmAppKey: String,
        uid: String
    ): Response<ConfigResponse> = fetchWaterfall(requestDTO)

    override suspend fun fetchWaterfall(
        requestDTO: WaterfallRequestDTO
    ): Response<ConfigResponse> {
        return when (circuitState.get()) {
            CircuitState.Open -> getCachedWaterfall(requestDTO.placementId)
            CircuitState.HalfOpen, CircuitState.Closed -> callApiWithCircuitBreaker(requestDTO)
            else -> {
                XMediatorLogger.error(Category.circuitBreakerCategory) { "Invalid circuit state" }
                Response.error(998, "Invalid circuit breaker state".toResponseBody())
            }
        }
    }

    private suspend fun callApiWithCircuitBreaker(
        request: WaterfallRequestDTO
    ): Response<ConfigResponse> {
        XMediatorLogger.info(Category.circuitBreakerCategory) { "Retrieving waterfall from api" }
        val response = fetchWithPacing(api, request)

        if (response.isSuccessful) {
            XMediatorLogger.debug(Category.circuitBreakerCategory) { "Circuit breaker closed" }
            retryCount = 0
            circuitState.set(CircuitState.Closed)
            response.body()?.let {
                cache.upsertSettings(request.placementId, it)
            }
        } else {
            val code = response.code()

            if (circuitBreakerConfig.errorCodes.contains(code)) {
                retryCount++
                XMediatorLogger.info(Category.circuitBreakerCategory) { "Error code $code received, error count: $retryCount" }
            }

            // With a threshold of 3, the fourth counted error opens the circuit. In HalfOpen a
            // single failure reopens it, even one whose code is not in errorCodes.
            if (retryCount > circuitBreakerConfig.errorCountThreshold || circuitState.get() == CircuitState.HalfOpen) {
                XMediatorLogger.debug(Category.circuitBreakerCategory) { "Circuit breaker opened" }
                circuitState.set(CircuitState.Open)
                // After the open time elapses the next request probes the api again
                timer.schedule(circuitBreakerConfig.openCircuitTime) { circuitState.set(CircuitState.HalfOpen) }
            }
        }
        return response
    }

    private suspend fun fetchWithPacing(
        api: ConfigApi,
        request: WaterfallRequestDTO
    ): Response<ConfigResponse> {
        return try {
            if (XMediatorToggles.isWaterfallPacingEnabled) {
                // The pacing variant passes the request's placementId and type as the two extra
                // arguments of the three-argument overload.
                api.fetchWaterfall(request, request.placementId, request.type)
            } else {
                api.fetchWaterfall(request)
            }
        } catch (t: UnknownHostException) {
            XMediatorLogger.debug(Category.circuitBreakerCategory) { "Handle Unknown host exception" }
            Response.error(996, "Unknown host catched".toResponseBody())
        } catch (t: SocketTimeoutException) {
            XMediatorLogger.debug(Category.circuitBreakerCategory) { "Handle Socket timeout exception" }
            Response.error(997, "Socket timeout catched".toResponseBody())
        }
    }

    private suspend fun getCachedWaterfall(placementId: String): Response<ConfigResponse> {
        XMediatorLogger.info(Category.circuitBreakerCategory) { "Retrieving waterfall from cache" }
        val dtoResponse = cache.getSettings(placementId)
        // A cache miss yields error 999; this path leaves retryCount and the circuit state
        // unchanged.
        return if (dtoResponse == null) Response.error(999, "Cache not found".toResponseBody()) else Response.success(dtoResponse)
    }
}
