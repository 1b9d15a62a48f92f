/*
 * Represents every operation's outcome as either Success wrapping data or one of a closed set of
 * Error kinds, so callers can branch with when. T is covariant and Error extends Result<Nothing>,
 * so one Error can be returned as a Result of any type, such as both Result<ByteArray> and
 * Result<Unit>. Fixed failures are single objects. Failures that carry a cause or a detail are
 * classes that build their description from their arguments.
 */
package com.pollfish.internal.core

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

/**
 * The outcome of an operation: its data, or an [Error] with the exception and a description.
 * The asset and file kinds are Error's direct kinds; every other kind is an [Error.Unknown].
 */
sealed class Result<out T> {

    data class Success<out T>(val data: T) : Result<T>()

    /**
     * When no exception is passed, a new Exception with the description as its message is made, so
     * exception is never null. For the objects below this happens once, so every use of one object
     * shares the same exception instance.
     */
    sealed class Error(
        val description: String,
        val exception: Throwable = Exception(description),
    ) : Result<Nothing>() {

        object AssetNotFoundInCache : Error("The asset is not in the cache")
        object AssetDoesNotExist : Error("The asset does not exist on the server")
        object AssetDownloadError : Error("The asset could not be downloaded")
        object FileNotFoundInPath : Error("No file in the given path")
        object FileReadFailed : Error("The file could not be read")
        object ModelCreationError : Error("The model could not be created")
        object NetworkError : Error("The request to the server failed")
        object NoCacheDirectoryExists : Error("The cache directory does not exist")
        object ParseError : Error("The data could not be parsed")

        /**
         * Unknown is open and has default arguments so the objects and classes below can extend
         * it. Unknown() alone gives "Unknown error".
         */
        open class Unknown(
            description: String = "Unknown error",
            exception: Throwable = Exception(description),
        ) : Error(description, exception)

        object WrongOrNullParameters : Unknown("Wrong or null parameters")
        object Interrupted : Unknown("The operation was interrupted")
        object NullContextWeakReference : Unknown("The context is no longer available")
        object NullAdInfo : Unknown("No advertising id")
        object GooglePlayServicesNotIncluded : Unknown("Google Play services are not included")
        class AdvertisingIdRetrieval(e: Exception) : Unknown("The advertising id could not be read", e)
        /**
         * The reason only goes into the text, and the exception is a new Exception carrying that
         * text.
         */
        class GoogleServicesError(reason: String) : Unknown("Google Play services are not available: $reason")
        class RegisterResponseParse(e: Exception, response: String) :
            Unknown("The register response could not be parsed: $response", e)
        class RegisterRequestEncode(e: Exception) : Unknown("The register request could not be encoded", e)
        class EndpointRequestEncode(endpoint: String, params: String) :
            Unknown("The request to $endpoint could not be sent: $params")
        /**
         * The description joins the inner descriptions with joinToString's default ", " separator,
         * and errors keeps the list itself. An empty list gives an empty description.
         */
        class GroupError(val errors: List<Error>) : Unknown(errors.joinToString { it.description })
        class UncaughtException(e: Throwable) : Unknown("Uncaught exception", e)
        class Unspecified(description: String) : Unknown(description)
        /**
         * A null response is shown as "null" in place of the status code. The description holds
         * only the code and the request URL.
         */
        class WebViewHttpError(request: WebResourceRequest, response: WebResourceResponse?) :
            Unknown("HTTP ${response?.statusCode} loading ${request.url}")
        class WebViewReceivedError(request: WebResourceRequest, error: WebResourceError?) :
            Unknown("Error ${error?.errorCode} loading ${request.url}: ${error?.description}")
    }
}
