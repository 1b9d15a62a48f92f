/*
 * Carries the SDK's HTTP traffic to the survey server using HttpURLConnection, blocking the
 * calling thread. Every request goes through open, which resolves the given path or URL against
 * host and sets 15-second timeouts. post writes the JSON body and maps the status code, while
 * downloadFile reads raw bytes. I/O failures are caught: posts turn them into NetworkError, and
 * downloads turn them into AssetDownloadError, or AssetDoesNotExist on a 404.
 */
package com.pollfish.internal.data.api

import com.pollfish.internal.core.Result
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** The survey server's API. */
internal interface ApiService {
    /** The server's answer, or null when it has nothing to offer (HTTP 204). */
    fun registerRequest(json: String): Result<String?>
    fun sendToServer(endpoint: String, json: String): Result<Unit>
    fun reportError(json: String): Result<Unit>
    fun downloadFile(url: String): Result<ByteArray>
}

/** Posts JSON to the survey server at [host]; relative asset URLs resolve against it too. */
internal class ApiServiceImpl(@Volatile var host: String) : ApiService {

    override fun registerRequest(json: String): Result<String?> = post(REGISTER_PATH, json)

    /**
     * The response body is dropped, and only success or the error is passed on.
     */
    override fun sendToServer(endpoint: String, json: String): Result<Unit> = post(endpoint, json).toUnit()

    override fun reportError(json: String): Result<Unit> = post(ERROR_PATH, json).toUnit()

    override fun downloadFile(url: String): Result<ByteArray> = try {
        val connection = open(url)
        when (connection.responseCode) {
            // Only 200 counts as a download; any other 2xx code becomes AssetDownloadError.
            HttpURLConnection.HTTP_OK -> Result.Success(connection.inputStream.use { it.readBytes() })
            HttpURLConnection.HTTP_NOT_FOUND -> Result.Error.AssetDoesNotExist
            else -> Result.Error.AssetDownloadError
        }
    } catch (e: IOException) {
        Result.Error.AssetDownloadError
    }

    private fun post(path: String, json: String): Result<String?> = try {
        val connection = open(path)
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        // The body is written as UTF-8, since toByteArray defaults to UTF-8, which matches the
        // header. Writing it before reading responseCode sends the request, and use closes the
        // stream.
        connection.outputStream.use { it.write(json.toByteArray()) }
        when (connection.responseCode) {
            // 204 is checked before the 2xx range so that an empty answer becomes Success(null)
            // instead of an attempt to read a body from the stream.
            HttpURLConnection.HTTP_NO_CONTENT -> Result.Success(null)
            in 200..299 -> Result.Success(connection.inputStream.bufferedReader().use { it.readText() })
            else -> Result.Error.NetworkError
        }
    } catch (e: IOException) {
        Result.Error.NetworkError
    }

    /**
     * URL(URL(host), url) keeps an absolute url as it is and resolves a relative one against host.
     * A path starting with "/" replaces host's path but keeps its scheme and authority.
     */
    private fun open(url: String) = (URL(URL(host), url).openConnection() as HttpURLConnection).apply {
        connectTimeout = TIMEOUT_MS
        readTimeout = TIMEOUT_MS
    }

    /**
     * An Error is returned as it is, which works because Error extends Result<Nothing>. Any
     * Success becomes Success(Unit).
     */
    private fun Result<*>.toUnit(): Result<Unit> = if (this is Result.Error) this else Result.Success(Unit)

    companion object {
        const val REGISTER_PATH = "/v2/device/register"
        const val ERROR_PATH = "/v2/device/error"
        // This value applies separately to connecting and to each read.
        private const val TIMEOUT_MS = 15_000
    }
}
