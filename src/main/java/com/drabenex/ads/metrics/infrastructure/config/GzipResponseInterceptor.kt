/*
 * Asks servers for gzip and, when a reply says Content-Encoding gzip, decompresses its body in
 * memory as UTF-8 text. The rebuilt response drops the encoding and length headers. intercept
 * drives the flow, isGzipped picks the case and unzip rebuilds the response.
 */
package com.drabenex.ads.metrics.infrastructure.config

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okio.GzipSource
import okio.buffer

internal class GzipResponseInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        requestBuilder.addHeader("Accept-Encoding", "gzip")
        val response = chain.proceed(requestBuilder.build())
        return if (isGzipped(response)) {
            unzip(response)
        } else {
            response
        }
    }

    private fun unzip(response: Response): Response {
        // A response without a body passes through unchanged.
        val body = response.body ?: return response
        val source = body.source()
        // The whole decompressed payload is read into one string.
        val content = GzipSource(source).buffer().readUtf8()
        val newBody = ResponseBody.create(body.contentType(), content)
        // Both headers describe the compressed bytes, so they would misdescribe the new plain
        // body.
        val newHeaders = response.headers.newBuilder()
            .removeAll("Content-Encoding")
            .removeAll("Content-Length")
            .build()

        return response.newBuilder()
            .headers(newHeaders)
            .body(newBody)
            .message(response.message)
            .build()
    }

    private fun isGzipped(response: Response) = response.header("Content-Encoding") == "gzip"
}
