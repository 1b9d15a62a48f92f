/*
 * Acts as an OkHttp interceptor that adds identification headers to each request. The app key
 * gives org and app ids. When waterfall pacing is enabled, a blocking session init runs first, and
 * x3m headers carry the user, xifa, country and session id. Otherwise only a smaller set of eter
 * headers is added.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

internal class UserSessionStore(
    private val appKey: String,
    internal val xIfaProvider: XIfaProvider,
    internal val userPropertiesService: UserPropertiesStore,
    internal val deviceProvider: DeviceInfoSource,
    private val sessionParamsRepository: SessionManager,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // For example, "org1-app2-android" becomes "org1-app2", which splits into org1 and app2,
        // and limit = 2 keeps any further dashes inside the app id. A key with no dash yields the
        // whole key for both ids.
        val split = appKey.replace("-android", "").split("-", limit = 2)
        val orgId = split.first()
        val appId = split.last()

        val newRequest =
            if (XMediatorToggles.isWaterfallPacingEnabled) {
                // runBlocking holds the OkHttp calling thread until the session init coroutine
                // finishes, and only then are the headers built.
                runBlocking { InitSessionCoroutine(this@UserSessionStore).run() }
                chain.request().newBuilder().run {
                    header("x3m-app-id", appId)
                    header("x3m-org-id", orgId)
                    header("x3m-platform", "android")
                    header("x3m-origin", "xmed-1.51.0")
                    header("x3m-xifa", xifa)
                    header("x3m-user-id", userId)
                    header("x3m-country-iso", countryIso)
                    header("x3m-session-id", sessionParamsRepository.getSessionId())
                }
            } else {
                chain.request().newBuilder().run {
                    header("eter-app-id", appId)
                    header("eter-org-id", orgId)
                    header("eter-client-sdk-version", "xmed-1.51.0")
                    header("eter-platform", "android")
                }
            }.build()

        return chain.proceed(newRequest)
    }

    companion object {
        /**
         * These are shared across all instances, so the x3m headers send whatever was last
         * assigned, and they stay empty strings until set.
         */
        var userId: String = ""
        var xifa: String = ""
        var countryIso: String = ""
    }
}
