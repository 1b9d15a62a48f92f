package com.drabenex.ads.metrics.infrastructure.config

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

/**
 * Compresses each request body with gzip and marks it with Content-Encoding; requests without a
 * body or already encoded pass unchanged.
 */
internal class GzipRequestInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body
        // A request that already sets Content-Encoding is left alone, so a body is never
        // compressed twice.
        if (body == null || request.header("Content-Encoding") != null) {
            return chain.proceed(request)
        }
        return chain.proceed(
            request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method, gzip(body))
                .build()
        )
    }

    private fun gzip(body: RequestBody) = object : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()

        // The compressed length is not known in advance.
        override fun contentLength(): Long = -1

        override fun writeTo(sink: BufferedSink) {
            // Closing the gzip sink writes its trailer. Without it the server would get a
            // truncated stream.
            GzipSink(sink).buffer().use { body.writeTo(it) }
        }
    }
}
