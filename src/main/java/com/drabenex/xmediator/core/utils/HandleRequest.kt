/*
 * Turns API calls into Either results and defines the log category their failures are logged
 * under.
 */
package com.drabenex.xmediator.core.utils

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

private val apiRequestCategory = Category("API-REQUEST")

/**
 * Lets callers write Category.apiRequest; each read returns the same instance.
 */
val Category.Companion.apiRequest: Category
    get() = apiRequestCategory

/**
 * Runs an API call: a thrown exception or an unsuccessful HTTP response becomes an [HttpError];
 * cancellation is passed on.
 */
suspend fun <T> handleRequest(request: suspend () -> T): Either<HttpError, T> {
    return try {
        val result = request()
        // Only a Retrofit Response outside 2xx is an error; for example, code 404 with message Not
        // Found gives "404 - Not Found". Any other value succeeds.
        if (result is Response<*> && !result.isSuccessful) {
            error(HttpError("${result.code()} - ${result.message()}"))
        } else {
            success(result)
        }
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: Exception) {
        XMediatorLogger.warning(Category.apiRequest) { warningMessage(exception) }
        XMediatorLogger.debug(Category.apiRequest) { debugMessage(exception) }
        // Uses the class name when the exception has no message.
        error(HttpError(exception.message ?: exception.javaClass.simpleName))
    }
}
