/*
 * Gzip-compresses a wrapped OkHttp request body as it is written, keeping the wrapped body's
 * content type.
 */
package com.weldedor.android.xmediator.core.internal

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

internal class GzipRequestBody(private val body: RequestBody) : RequestBody() {
    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val gzipSink = GzipSink(sink).buffer()
        body.writeTo(gzipSink)
        // Closing writes the gzip trailer; skipping it would leave the compressed body incomplete.
        gzipSink.close()
    }

    override fun contentType(): MediaType? = body.contentType()

    // The compressed size is not known in advance.
    override fun contentLength(): Long {
        return -1
    }
}
