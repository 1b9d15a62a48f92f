/*
 * Returns the WebView default user agent, caching it in a companion field shared by all instances.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo

import android.content.Context
import android.webkit.WebSettings

import com.drabenex.xmediator.mediation.richaudience.domain.contract.UserAgentProvider

class DefaultUserAgentProvider(private val context: Context) : UserAgentProvider {
    override fun invoke(): String {
        // A blank cache means the value has not been fetched yet. A failed lookup returns empty
        // without caching, so the next call tries again.
        if (userAgent.isNotBlank()) return userAgent
        return try {
            val user = WebSettings.getDefaultUserAgent(context)
            userAgent = user
            return user
        } catch (e: RuntimeException) {
            ""
        }
    }

    companion object {
        private var userAgent = ""
    }
}
