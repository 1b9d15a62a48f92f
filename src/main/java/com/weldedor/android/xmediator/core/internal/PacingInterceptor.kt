/*
 * Applies server-driven pacing to waterfall requests in an OkHttp chain. When a response carries
 * both pacing and placement headers, the pair is stored in pacingTimeTracker. A later waterfall
 * request for a tracked placement is not sent: it sleeps for the configured duration and gets a
 * synthetic 801 response. With the pacing toggle off, every request passes straight through.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

internal class PacingInterceptor(
    private val sessionParamsRepository: SessionParamsProvider,
    private val pacingTimeTracker: PacingTimeTracker,
    private val sleepMillis: SleepMillis
) : Interceptor {
   /**
    * Default wiring for when no collaborators are supplied.
    */
   internal constructor() : this(
        pacingTimeTracker = DefaultPacingTimeTracker(),
        sessionParamsRepository = SessionParamsRepository,
        sleepMillis = DefaultSleepMillis()
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!XMediatorToggles.isWaterfallPacingEnabled){
            return chain.proceed(chain.request())
        }
        val request = chain.request()

        val placementId = request.headers[HEADER_NAME_KEY]
        // Only the last path segment is compared with "waterfall", so any path ending in
        // /waterfall matches, such as /api/v2/waterfall.
        val waterfallPath = request.url.encodedPath.split("/").last() == "xmediator/waterfall".split("/").last()

        // While pacing applies, the request is not sent and a synthetic response is returned
        if (placementId != null && waterfallPath && pacingTimeTracker.contains(placementId)) {
            XMediatorLogger.warning(Category.apiPacingCategory) {
                "Pacing applied sleep duration: ${sessionParamsRepository.getSettings().pacingSleepDuration}"
            }
            sleepMillis.sleep(sessionParamsRepository.getSettings().getPacingSleepDuration())
            // 801 lies outside the standard HTTP status ranges, so it cannot be mistaken for a
            // real server reply.
            val responseCode = 801
            return Response.Builder()
                .code(responseCode)
                .message("pacing")
                .protocol(Protocol.HTTP_2)
                .body("".toResponseBody())
                .request(request)
                .build()
        }

        val response = chain.proceed(request)
        // A non-numeric pacing header gives null and nothing is recorded. With x3m-pacing "30" and
        // x3m-placement-id "p1", putTimestamp("p1", 30) is called. The id is taken from the
        // response headers.
        val pacing = response.headers[HEADER_PACING_KEY]?.toLongOrNull()
        val placementIdResponse = response.headers[HEADER_NAME_KEY]

        if (pacing != null && placementIdResponse != null) {
            XMediatorLogger.warning(Category.apiPacingCategory, PacingDurationMessage(pacing, placementIdResponse))
            placementIdResponse to pacing
        } else {
            null
        }?.apply {
            pacingTimeTracker.putTimestamp(first, second)
        }

        return response
    }

    companion object {
        private const val HEADER_NAME_KEY = "x3m-placement-id"
        private const val HEADER_PACING_KEY = "x3m-pacing"
    }
}
