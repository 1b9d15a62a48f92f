/*
 * OkHttp interceptor that returns successful responses unchanged and logs failed ones. For a
 * failure it reads the error body as a string, rebuilds the response with a new body holding the
 * same text so that callers can still read it, and logs the status code together with the fields
 * of the JSON body. logErrorBody is a JvmStatic companion function, so it can also be called
 * directly.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.apiRequest
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONException
import org.json.JSONObject

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val responseBody = response.body
        with(response) {
            if (isSuccessful) {
                return this
            } else {
                val responseCode = code
                // string() consumes the body stream, so the original body cannot be read again
                // after this.
                val errorBody = responseBody?.string()

                // The body can only be read once, so it is put back into the rebuilt response
                val newResponse = newBuilder()
                // The text is re-encoded as UTF-8 and keeps the original content type.
                if (responseBody != null && errorBody != null) {
                    newResponse.body(
                        errorBody.toByteArray(Charsets.UTF_8).toResponseBody(responseBody.contentType())
                    )
                }
                val builtResponse = newResponse.build()

                // A logging failure is swallowed so that the rebuilt response is still returned.
                try {
                    logErrorBody(responseCode, errorBody)
                } catch (e: Exception) {
                    // ignored
                }

                // Closes the consumed original body; the rebuilt response carries its own copy.
                responseBody?.close()

                return builtResponse
            }
        }
    }

    companion object {
        @JvmStatic
        fun logErrorBody(code: Int, errorBody: String?) {
            if (errorBody != null) {
                // A body of {"code":5,"msg":"x"} logs "Error: [code=5,msg=x,]" with a trailing
                // comma; a body that is not JSON logs "no data", and a null body logs nothing.
                val bodyStr = try {
                    val json = JSONObject(errorBody)
                    buildString {
                        append("Error: [")
                        json.keys().forEach { key ->
                            append("$key=${json.get(key)}")
                            append(",")
                        }
                        append("]")
                    }
                } catch (e: JSONException) {
                    "no data"
                }

                XMediatorLogger.info(Category.apiRequest) { "Request failed: code=$code, $bodyStr" }
            }
        }
    }
}
